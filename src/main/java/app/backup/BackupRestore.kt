/*
 * Restores a signed-in user's cloud backup from Firebase Storage into the local Realm database,
 * the app's shared preferences and the custom stamp image folder. restoreBackup first sums the
 * size of the user's backup folder and stops if it is over the limit. It then runs every restore
 * step inside one Realm transaction, bridging the suspending downloads with runBlocking. Stamp
 * sessions must be restored before the custom stamp archive, because unzipCustomStamps reads the
 * just-written sessions to choose which images to extract. Preference writes go to
 * SharedPreferences, outside the transaction, so a later failure does not undo them.
 */
package app.backup

import android.content.SharedPreferences
import app.converter.EntityJsonConverter
import app.dialog.AppLog
import app.dialog.JsonUtils
import app.dialog.PreferenceStore
import app.dialog.StampInfo
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.ListResult
import com.google.firebase.storage.StorageException
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.StorageReference
import com.google.gson.Gson
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.database.PointEntity
import com.taltadex.calendar.database.StampObjectEntity
import com.taltadex.calendar.database.StampSessionEntity
import com.taltadex.calendar.database.TodoEntity
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

// バックアップファイル制御
class BackupRestore {

    /**
     * Packs the whole directory into outputZipFile and then deletes the directory. If the
     * directory does not exist, no zip is written and nothing is deleted.
     */
    private fun zipDirectory(directory: File, outputZipFile: File) {
        if (!directory.exists()) {
            // If the directory does not exist, there is nothing to zip.
            return
        }

        // Both streams are closed by use before the delete below, so the archive is complete on
        // disk when the source files disappear.
        FileOutputStream(outputZipFile).use { fileOutputStream ->
            ZipOutputStream(fileOutputStream).use { zipOutputStream ->
                zipFilesRecursive(directory, directory.name, zipOutputStream)
            }
        }
        // Deleting the folder means the restore that follows rebuilds the custom stamp folder from
        // the downloaded archive alone, not merged with old files.
        directory.deleteRecursively()
    }

    /**
     * Adds every file under directory to the archive, keeping the folder layout. Entry names start
     * with the top folder name, e.g. custom_stamps_user_dir/sub/b.png.
     */
    private fun zipFilesRecursive(directory: File, parentPath: String, zipOutputStream: ZipOutputStream) {
        // listFiles returns null for a non-directory or on an I/O error; that subtree is then
        // skipped silently.
        val files = directory.listFiles() ?: return
        for (file in files) {
            if (file.isDirectory) {
                // Recurses with the extended path, so nested files keep their relative location
                // inside the archive.
                zipFilesRecursive(file, "$parentPath/${file.name}", zipOutputStream)
            } else {
                // A file that cannot be read is logged and left out, and zipping goes on with the
                // remaining files.
                try {
                    FileInputStream(file).use { fileInputStream ->
                        val zipEntry = ZipEntry("$parentPath/${file.name}")
                        zipOutputStream.putNextEntry(zipEntry)
                        fileInputStream.copyTo(zipOutputStream, bufferSize = 16384)
                        AppLog.logDebug("Zipped: $parentPath/${file.name}")
                        zipOutputStream.closeEntry()
                    }
                } catch (e: IOException) {
                    AppLog.logError("Failed to zip file: $parentPath/${file.name} ${e.message}")
                }
            }
        }
    }

    /**
     * Returns the total byte size of every object under storageRef, walking sub-prefixes
     * recursively. Each file costs one metadata request, so a large backup means many network
     * round trips.
     */
    private suspend fun computeStorageSize(storageRef: StorageReference): Long {
        var totalSize: Long = 0

        // List all items and prefixes within the given storage reference
        val listResult: ListResult = storageRef.listAll().await()

        // Process files
        for (item in listResult.items) {
            val metadata: StorageMetadata = item.metadata.await()
            totalSize += metadata.sizeBytes
        }

        // Process "directories" (prefixes)
        for (prefix in listResult.prefixes) {
            // Prefixes act as folders, so their sizes are added by recursion. For example, 2 files
            // of 100 bytes plus a prefix holding 50 bytes gives 250.
            totalSize += computeStorageSize(prefix)
        }

        AppLog.logDebug("")
        return totalSize
    }

    /**
     * Returns "ok" on success, "ng" when no user is signed in or any step throws, and "oversize"
     * when the backup folder is larger than BackupManager.getMaxBytes().
     */
    suspend fun restoreBackup(): String {
        val user = FirebaseAuth.getInstance().currentUser ?: return "ng"

        val limitRestoreSize = BackupManager.getMaxBytes()

        // The network and database work runs on the IO dispatcher, so callers may invoke this from
        // the main thread.
        return withContext(Dispatchers.IO) {
            var storageDbBackupFileName: String?
            var storagePointDbBackupFileName: String?
            var storagePrefBackupFileName: String?
            val storageStampSessionBackupFileName: String
            val storageStampObjectBackupFileName: String
            val storageCustomStampZipFileName: String

            // The outer catch covers failures before the Realm transaction starts, such as the
            // storage listing in computeStorageSize.
            try {
                val backupManager = BackupManager()
                //バックアップファイル制御
                try {
                    // The calendar, point and preference backups have variable file names resolved
                    // through BackupManager. If that lookup throws, the name is set to null and
                    // only that part of the restore is skipped.
                    storageDbBackupFileName = backupManager.removeBackupFile(
                        user.uid,
                        "nokome-calendar-db-",
                        "nokome-calendar-db-android-",
                    )
                } catch (e:Exception) {
                    storageDbBackupFileName = null
                    AppLog.logError("Failed to get storageDbBackupFileName: ${e.message}")
                }

                try {
                    storagePointDbBackupFileName = backupManager.removeBackupFile(
                        user.uid,
                        "nokome-point-db-",
                        "nokome-point-db-android-",
                    )
                } catch (e:Exception) {
                    storagePointDbBackupFileName = null
                    AppLog.logError("Failed to get storagePointDbBackupFileName: ${e.message}")
                }

                try {
                    storagePrefBackupFileName = backupManager.removeBackupFile(
                        user.uid,
                        "nokome-calendar-preference-",
                        "nokome-calendar-preference-android-",
                    )
                } catch (e:Exception) {
                    storagePrefBackupFileName = null
                    AppLog.logError("Failed to get storagePrefBackupFileName: ${e.message}")
                }

                // The stamp session, stamp object and custom stamp files have fixed names built
                // from the user id, so they are always attempted.
                storageStampSessionBackupFileName = "nokome-stamp-session-db-${user.uid}.json"
                storageStampObjectBackupFileName = "nokome-stamp-object-db-${user.uid}.json"
                storageCustomStampZipFileName = "nokome-custom-stamp-${user.uid}.zip"

                val storage = FirebaseStorage.getInstance()
                val storageRef: StorageReference = storage.getReference()
                val storageBasePath = storageRef.child("users").child(user.uid).child("backup")
                val storageCustomStampPath = storageBasePath.child("user_custom_stamp")

                // The size check covers the whole backup folder, the user_custom_stamp archive
                // included, before anything local is changed.
                val totalSize = computeStorageSize(storageBasePath)
                if (totalSize > limitRestoreSize) {
                    return@withContext "oversize"
                }

                // restore db
                val realm = Realm.getDefaultInstance()
                try {
                    // executeTransaction commits only if the block finishes. An exception thrown
                    // by any restore step cancels every Realm write made so far and reaches the
                    // catch below.
                    realm.executeTransaction { bgRealm ->
                        runBlocking {

                            // runBlocking lets the suspending download helpers run synchronously
                            // on the transaction's thread. The Realm writes then stay on the
                            // thread that opened the transaction.
                            storageDbBackupFileName?.let {
                                // restore db entries
                                val storageDbRef = storageBasePath.child(it)
                                restoreCalendarEntries(storageDbRef, bgRealm)
                            }

                            // restore pref
                            storagePrefBackupFileName?.let {
                                // restore pref entries
                                val storagePrefRef = storageBasePath.child(it)
                                // The preferences are restored before the point and stamp data. If
                                // a later step fails, these preference changes stay applied even
                                // though the Realm writes roll back.
                                restorePreferenceEntries(storagePrefRef)
                            }

                            // restore point db
                            storagePointDbBackupFileName?.let {
                                // restore point db entries
                                val storagePointDbRef = storageBasePath.child(it)
                                restorePointEntry(storagePointDbRef, bgRealm)
                            }

                            // restore stampSession db
                            run {
                                // restore stampSession db entries
                                val storageStampSessionDbRef = storageBasePath.child(storageStampSessionBackupFileName)
                                // This step must come before restoreCustomStampZip. The archive
                                // extraction filters images by the customStampName values written
                                // here, which are visible inside the same open transaction.
                                restoreStampSessionEntries(storageStampSessionDbRef, bgRealm)
                            }

                            // restore stampObject db
                            run {
                                // restore stampObject db entries
                                val storageStampObjectDbRef = storageBasePath.child(storageStampObjectBackupFileName)
                                restoreStampObjectEntries(storageStampObjectDbRef, bgRealm)
                            }

                            // restore custom stamp files
                            restoreCustomStampZip(
                                storageCustomStampPath,
                                storageCustomStampZipFileName,
                                bgRealm,
                            )
                        }
                    }
                } catch (e: Exception) {
                    // The message is logged and "ng" is returned. The transaction has already been
                    // cancelled, so Realm is unchanged.
                    AppLog.logError("Restore error: ${e.message}")
                    e.printStackTrace()

                    return@withContext "ng"
                } finally {
                    // The Realm instance is closed on every path, including the early "ng" return.
                    realm.close()
                }

                return@withContext "ok"
            } catch (e: Exception) {
                AppLog.logError("Restore error: ${e.message}")
                e.printStackTrace()

                return@withContext "ng"
            }

        }

    }

    private suspend fun restoreCalendarEntries(storageRef: StorageReference, realm: Realm) {
        // Long.MAX_VALUE removes the download size cap. This file is bounded only by the earlier
        // folder-size check.
        val jsonData = storageRef.getBytes(Long.MAX_VALUE).await().toString(Charsets.UTF_8)
        // An empty file restores nothing and does not count as an error.
        if (jsonData.isNotEmpty()) {
            AppLog.logDebug("Fetched JSON String: $jsonData")

            val gson = Gson()
            // Parsing into generic maps makes Gson turn every JSON number into a Double.
            val rawJsonList: List<Map<String, Any>> = gson.fromJson( // 取得したJSONを変換
                jsonData,
                object : com.google.gson.reflect.TypeToken<List<Map<String, Any>>>() {}.type,
            )

            AppLog.logDebug("Raw Todo List: $rawJsonList")

            // 修正されたJSONデータ
            val modifiedJsonList = rawJsonList.map { item ->
                // JSONObjectに変換
                val jsonObject = JSONObject(item)

                // 調整
                EntityJsonConverter.convertTodo(jsonObject = jsonObject)
            }

            AppLog.logDebug("Converted Todo List: $modifiedJsonList")
            // The list's toString yields "[a, b]". That text is parsed again as a JSON array, so
            // each converted element's toString must produce JSON.
            val convertedData = modifiedJsonList.toString()
            AppLog.logDebug("Converted JSON Data: $convertedData")
            try {
                val migratedCalendarList = JsonUtils.fromJsonList<TodoEntity>(
                    convertedData,
                    TodoEntity::class.java
                )
                migratedCalendarList.forEach { calendarEntity ->
                    // characterCateIdとcharacterItemNumberをもとにstampNameを再設定
                    if (calendarEntity.stampName == null) {
                        StampInfo.fromCategoryIdAndItemNumber(calendarEntity.characterCateId, calendarEntity.characterItemNumber)?.let {
                            calendarEntity.stampName = it.itemName
                        }
                    }
                    // 変更になったスタンプの名前を最新の名前に置き換え
                    if (calendarEntity.stampName == "stamp_kyuuryoybi") {
                        calendarEntity.stampName = "stamp_kyuuryoubi"
                    }
                    // insertOrUpdate replaces any existing row with the same primary key instead
                    // of adding a duplicate.
                    realm.insertOrUpdate(calendarEntity)
                }
                AppLog.logDebug("restoreCalendarData success")
            } catch (e: Exception) {
                AppLog.logError("Failed to deserialize JSON data to TodoEntity: ${e.localizedMessage}")
                // The error is rethrown so the whole restore transaction rolls back.
                throw e
            }
        }
    }

    /**
     * Restores a single PointEntity from a JSON object, not an array. The object passes through
     * EntityJsonConverter.convertPoint before Gson maps it, and is then upserted by primary key.
     */
    private suspend fun restorePointEntry(storageRef: StorageReference, realm: Realm) {
        try {
            val jsonData = storageRef.getBytes(Long.MAX_VALUE).await().toString(Charsets.UTF_8)
            if (jsonData.isNotEmpty()) {
                val jsonArray = JSONObject(jsonData)
                AppLog.logDebug("jsonDebugData1: $jsonArray")

                // 調整
                val jsonDebugData2 = EntityJsonConverter.convertPoint(jsonArray)
                AppLog.logDebug("jsonDebugData2: $jsonDebugData2")
                val convertedData = jsonDebugData2.toString()
                val entity = Gson().fromJson(convertedData, PointEntity::class.java)
                AppLog.logDebug("entity.point: ${entity.point}")
                realm.insertOrUpdate(entity)
            }
        } catch (e: Exception) {
            AppLog.logError("Failed to restore point data: ${e.localizedMessage}")
            // Rethrowing aborts the surrounding transaction, so no partial point data is kept.
            throw e
        }

    }

    /**
     * Applies each key/value pair from the backed-up preference map through restorePreference.
     * Unlike the other restores there is no empty check, so empty or invalid JSON throws and
     * aborts the restore.
     */
    private suspend fun restorePreferenceEntries(storageRef: StorageReference) {
        try {
            val jsonData = storageRef.getBytes(Long.MAX_VALUE).await().toString(Charsets.UTF_8)
            val allEntries = JsonUtils.fromJson(jsonData, LinkedHashMap<String, Any>().javaClass)
            val preferenceStore = PreferenceStore.getInstance(
                MyApplication.instance.applicationContext
            )
            // The map comes from JSON, so value types are Gson's: numbers arrive as Double, and
            // toInt converts them back.
            for ((key, value) in allEntries) {
                restorePreference(key, value, preferenceStore)
            }
            AppLog.logDebug("restorePreferences success")
        } catch (e: Exception) {
            AppLog.logError("Failed to restore point data: ${e.localizedMessage}")
            throw e
        }

    }

    /**
     * Replaces all local stamp sessions with the backup's list. The existing rows are deleted
     * first, so the result matches the file exactly, sessions missing from it included.
     */
    private suspend fun restoreStampSessionEntries(storageRef: StorageReference, realm: Realm) {
        try {
            val jsonData = storageRef.getBytes(Long.MAX_VALUE).await().toString(Charsets.UTF_8)
            if (jsonData.isNotEmpty()) {
                // JsonUtilsを使って、JSON文字列をList<StampSessionEntity>に変換
                val stampSessionList = JsonUtils.fromJsonList<StampSessionEntity>(
                    jsonData,
                    StampSessionEntity::class.java
                )
                // The delete runs only when the file has content. An empty file leaves the current
                // sessions untouched.
                realm.where(StampSessionEntity::class.java).findAll().deleteAllFromRealm()
                stampSessionList.forEach { stampSessionEntity ->
                    realm.insertOrUpdate(stampSessionEntity)
                }
                AppLog.logDebug("restoreStampSessionData success")
            }
        } catch (e: Exception) {
            AppLog.logError("Failed to restore point data: ${e.localizedMessage}")
            // A download or parse failure is rethrown, cancelling the transaction along with all
            // earlier restore steps.
            throw e
        }
    }

    /**
     * Like restoreStampSessionEntries, this fully replaces the local stamp objects, but only when
     * the downloaded JSON is non-empty.
     */
    private suspend fun restoreStampObjectEntries(storageRef: StorageReference, realm: Realm) {
        try {
            val jsonData = storageRef.getBytes(Long.MAX_VALUE).await().toString(Charsets.UTF_8)
            if (jsonData.isNotEmpty()) {
                // JsonUtilsを使って、JSON文字列をList<StampObjectEntity>に変換
                val stampObjectList = JsonUtils.fromJsonList<StampObjectEntity>(
                    jsonData,
                    StampObjectEntity::class.java
                )
                realm.where(StampObjectEntity::class.java).findAll().deleteAllFromRealm()
                stampObjectList.forEach { stampObjectEntity ->
                    realm.insertOrUpdate(stampObjectEntity)
                }
                AppLog.logDebug("restoreStampObjectData success")
            }
        } catch (e: Exception) {
            AppLog.logError("Failed to restore point data: ${e.localizedMessage}")
            throw e
        }
    }

    /**
     * Replaces the local custom stamp folder with images from the backup archive. The current
     * folder is first zipped into the cache and removed, then the archive is downloaded and
     * extracted.
     */
    private suspend fun restoreCustomStampZip(
        storageRef: StorageReference,
        fileName: String,
        realm: Realm,
    ) {
        val context = MyApplication.instance.applicationContext
        val customStampsDir = File(context.filesDir, "custom_stamps_user_dir")
        val backupZipPath = File(context.cacheDir, "backup_custom_stamps_user_dir.zip")
        // After this call the folder no longer exists. The mkdirs below recreates it empty before
        // extraction.
        zipDirectory(customStampsDir, backupZipPath)

        val limitSize = BackupManager.getMaxBytes()
        val zipRef = storageRef.child(fileName)

        try {
            // getBytes fails when the object is larger than limitSize. That StorageException is
            // handled below and does not abort the transaction.
            val zipFileData = zipRef.getBytes(limitSize).await()
            // The download is written to the cache under its storage file name so that
            // ZipInputStream can read it from disk.
            val zipFile = File(context.cacheDir, fileName)
            zipFile.writeBytes(zipFileData)

            val destinationDir = customStampsDir
            destinationDir.mkdirs()

            // Unzip I/O errors are logged and the old folder is put back from its cache copy. The
            // Realm restore still commits, and the cache copy of the old folder stays in place.
            try {
                unzipCustomStamps(zipFile, destinationDir, realm)
                // The snapshot of the previous folder is deleted only after a successful
                // extraction.
                if (backupZipPath.exists()) {
                    backupZipPath.delete()
                }
                AppLog.logDebug("restoreCustomStampZip success")
            } catch (e: IOException) {
                AppLog.logError("Failed to unzip file: ${zipFile.name} ${e.message}")
                restoreLocalSnapshot(backupZipPath, customStampsDir)
            }

        } catch (exception: StorageException) {
            restoreLocalSnapshot(backupZipPath, customStampsDir)
            val errorCode = exception.errorCode
            val filePath = zipRef.path
            val errorMessage = exception.message
            val logMessage = StringBuilder().apply {
                append("Failed to download file: ")
                append(filePath)
                // Quota-exceeded errors get a distinct marker in the log text; other codes print
                // only the path and message.
                if (errorCode == StorageException.ERROR_QUOTA_EXCEEDED) {
                    append(" - Quota exceeded: ")
                } else {
                    append(" ")
                }
                append(errorMessage)
            }.toString()
            AppLog.logError(logMessage)
        }
    }

    /**
     * Puts the folder back from the archive written by zipDirectory. Entry names start with the
     * folder name, so they are extracted into the folder's parent.
     */
    private fun restoreLocalSnapshot(snapshotZip: File, directory: File) {
        if (!snapshotZip.exists()) return
        val parentDir = directory.parentFile ?: return
        try {
            directory.deleteRecursively()
            ZipInputStream(FileInputStream(snapshotZip)).use { zis ->
                generateSequence { zis.nextEntry }.forEach { entry ->
                    val outputFile = File(parentDir, entry.name)
                    if (entry.isDirectory) {
                        outputFile.mkdirs()
                    } else {
                        outputFile.parentFile?.mkdirs()
                        FileOutputStream(outputFile).use { fos -> zis.copyTo(fos) }
                    }
                }
            }
        } catch (e: IOException) {
            AppLog.logError("Failed to put back local stamps: ${e.message}")
        }
    }

    /**
     * Extracts only the images whose base file name matches a customStampName held by a stamp
     * session. Images no session references are skipped.
     */
    private fun unzipCustomStamps(zipFile: File, destinationDir: File, realm: Realm) {
        // The query runs inside the open restore transaction, so it sees the sessions just
        // inserted by restoreStampSessionEntries.
        val usedNames = realm.where(StampSessionEntity::class.java).findAll()
            .map { it.customStampName }
            .toSet()

        ZipInputStream(FileInputStream(zipFile)).use { zis ->
            generateSequence { zis.nextEntry }
                .forEach { entry ->
                    val entryName = entry.name.substringAfterLast("/") // フォルダ階層を除去
                    val baseName = File(entryName).nameWithoutExtension // 拡張子除去

                    // An entry is written only when its base name, such as abc, is in usedNames.
                    if (baseName in usedNames) {
                        val outputFile = File(destinationDir, entryName)
                        if (entry.isDirectory) {
                            outputFile.mkdirs()
                        } else {
                            outputFile.parentFile?.mkdirs()
                            // copyTo reads only up to the end of the current entry, so each output
                            // file receives just that entry's bytes.
                            FileOutputStream(outputFile).use { fos ->
                                zis.copyTo(fos)
                            }
                        }
                    } else {
                        AppLog.logDebug("Ignored file: ${entry.name}")
                    }
                }
            zis.closeEntry()
        }
    }

    /**
     * Converts an Int or Double to Int; a Double is truncated toward zero, so 3.0 becomes 3. Any
     * other type throws ClassCastException, which restorePreference catches.
     */
    private fun toInt(value: Any?): Int =
        when (value) {
            is Double -> value.toInt() // Gsonで変換したときにDoubleになるので戻す
            else -> value as Int
        }

    /**
     * Writes one restored preference when key is on the known list, using the type that key is
     * stored with. Unknown keys return without writing anything.
     */
    private fun restorePreference(key: String, value: Any, preferenceStore: PreferenceStore) {
        val prefs: SharedPreferences = preferenceStore.preferences
        // A bad value for one key is logged and skipped without stopping the other preferences.
        try {
            val editor = when (key) {
                // Stored as a string set (a JSON array in the backup); older backups hold one int.
                PreferenceStore.alarmInfoKey -> if (value is List<*>) prefs.edit().putStringSet(key, value.map { it.toString() }.toSet()) else prefs.edit().putInt(key, toInt(value))
                // toBoolean is true only for the text "true", ignoring case, so any other value
                // restores as false.
                PreferenceStore.fixToolbarKey -> prefs.edit().putBoolean(key, value.toString().toBoolean())
                PreferenceStore.holidayKey ->  prefs.edit().putBoolean(key, value.toString().toBoolean())
                PreferenceStore.eventKey -> prefs.edit().putBoolean(key, value.toString().toBoolean())
                PreferenceStore.backgroundCharaKey -> prefs.edit().putBoolean(key, value.toString().toBoolean())
                PreferenceStore.matomeAlarmInfoKey -> prefs.edit().putString(key, value.toString())
                PreferenceStore.matomeAlarmInfoPopupKey -> prefs.edit().putBoolean(key, value.toString().toBoolean())
                PreferenceStore.weekWidgetMemoKey -> prefs.edit().putBoolean(key, value.toString().toBoolean())
                PreferenceStore.weekWidgetRecentWeatherKey -> prefs.edit().putBoolean(key, value.toString().toBoolean())
                PreferenceStore.monthWidgetKey -> prefs.edit().putBoolean(key, value.toString().toBoolean())
                PreferenceStore.kisekaeColorKey -> prefs.edit().putString(key, value.toString())
                PreferenceStore.weatherPrefectureCodeKey -> prefs.edit().putInt(key, toInt(value))
                PreferenceStore.weatherWeeklyAreaCodeKey -> prefs.edit().putInt(key, toInt(value))
                PreferenceStore.weatherPointAreaCodeKey -> prefs.edit().putInt(key, toInt(value))
                PreferenceStore.weatherWeeklyKey -> prefs.edit().putString(key, value.toString())
                PreferenceStore.weatherRecentKey -> prefs.edit().putString(key, value.toString())
                PreferenceStore.weatherDisplayOnKey -> prefs.edit().putBoolean(key, value.toString().toBoolean())
                PreferenceStore.stampDropContinueKey -> prefs.edit().putBoolean(key, value.toString().toBoolean())
                PreferenceStore.spRealSizeHeightKey -> prefs.edit().putInt(key, toInt(value))
                PreferenceStore.spRealSizeWidthKey -> prefs.edit().putInt(key, toInt(value))
                PreferenceStore.doneWidgetIntroKey -> prefs.edit().putBoolean(key, value.toString().toBoolean())
                PreferenceStore.startDayOfWeekKey -> prefs.edit().putInt(key, toInt(value))
                PreferenceStore.matomeTodayLaunchKey -> prefs.edit().putString(key, value.toString())
                // Only this one update-dialog key, the prefix plus the fixed suffix, is restored.
                // Other keys with the same prefix fall through to else and are dropped.
                PreferenceStore.updateDialogKeyPrefix + "2.63" -> prefs.edit().putBoolean(PreferenceStore.updateDialogKeyPrefix + "2.63", value.toString().toBoolean())
                PreferenceStore.beginnerDialogKey -> prefs.edit().putBoolean(key, value.toString().toBoolean())
                PreferenceStore.todayBackupCountKey -> prefs.edit().putString(key, value.toString())
                PreferenceStore.todayRestoreCountKey -> prefs.edit().putString(key, value.toString())
                PreferenceStore.pointSettingToRealmDoneKey -> prefs.edit().putBoolean(key, value.toString().toBoolean())
                PreferenceStore.stampMakerSelectFontKey -> prefs.edit().putInt(key, toInt(value))
                else -> return
            }
            // apply writes asynchronously. Each key commits through its own editor, so the
            // preferences restored before a failure stay written.
            editor.apply()
        } catch (e:Exception){
            AppLog.logError("Restore error: ${e.message}")
        }
    }

    companion object

}
