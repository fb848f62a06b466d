/*
 * Collects a signed-in user's local data and uploads it to Firebase Storage under
 * users/{uid}/backup. The data covers schedules within a twenty-year window, all preferences, the
 * point record, stamp sessions and stamp objects from Realm, plus the custom stamp image folder.
 * backup() reads Realm on the main dispatcher, copies each row into a fresh entity, serializes the
 * copies with Gson to UTF-8 JSON and zips the stamp folder on the IO dispatcher into the cache
 * directory. After a size check it uploads the six objects one after another, awaiting each.
 * zipFolder walks the folder tree recursively into the zip stream, and the outcome is reported as
 * the string "ok", "oversize" or "ng".
 */
package app.backup

import app.dialog.AppLog
import app.dialog.PreferenceStore as CalendarPrefs
import app.storage.PointRepository
import app.storage.StampRepository
import app.storage.TodoRepository
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageMetadata
import com.google.gson.Gson
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.database.PointEntity
import com.taltadex.calendar.database.StampObjectEntity
import com.taltadex.calendar.database.StampSessionEntity
import com.taltadex.calendar.database.TodoEntity
import com.taltadex.calendar.setting.backup.entity.BackupPointEntity
import io.realm.Realm
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

class BackupManager2 {
    /**
     * Returns "ng" at once when no user is signed in, "oversize" when the size check fails, "ok"
     * after all six uploads complete, and "ng" when any step throws; uploads already finished
     * before a failure stay in storage.
     */
    suspend fun backup(): String {
        val ctx = MyApplication.getInstance().applicationContext
        val user = FirebaseAuth.getInstance().currentUser ?: return "ng"
        // Read once before any work starts; it is compared with a byte total just before
        // uploading.
        val maxBackupSize = BackupManager.getMaxBytes()

        // Firebase Storage file names
        val backupCalendarDbFileName = "${BACKUP_CALENDAR_DB_PREFIX}${user.uid}.json"
        // Each object name is prefix + uid + extension, so for uid "abc" the preference file is
        // the preference prefix followed by "abc.json"; names are fixed per user, so each run
        // writes over the previous run's objects.
        val backupPreferenceFileName = "${BACKUP_PREFERENCE_PREFIX}${user.uid}.json"
        val backupPointDbFileName = "${BACKUP_POINT_DB_PREFIX}${user.uid}.json"
        val backupStampSessionDbFileName = "${BACKUP_STAMP_SESSION_DB_PREFIX}${user.uid}.json"
        val backupStampObjectDbFileName = "${BACKUP_STAMP_OBJECT_DB_PREFIX}${user.uid}.json"
        val backupCustomStampFileName = "${BACKUP_CUSTOM_STAMP_PREFIX}${user.uid}.zip"

        // schedule period
        val now = DateTime()
        // The window is twenty years centred on the current moment, e.g. a run at some instant in
        // 2024 selects 2014 to 2034 at that same time of day; schedules outside it are not
        // included.
        val backupPeriodStart = now.minusYears(10)
        val backupPeriodEnd = now.plusYears(10)

        // Firebase Storage path
        val storage = FirebaseStorage.getInstance()
        val storageRef = storage.reference
        // Five JSON objects go directly in users/{uid}/backup, and the zip goes one level deeper
        // in user_custom_stamp.
        val targetRef = storageRef.child("users").child(user.uid).child("backup")
        val customStampRef = targetRef.child("user_custom_stamp")
        // Stays empty when no schedules are found, in which case an empty byte array is uploaded
        // as the schedule file.
        var scheduleJsonString = ""

        // Realm instances are tied to the thread that opened them, so opening, reading and closing
        // all happen inside this one main-dispatcher block.
        return withContext(Dispatchers.Main) {
            try {
                // Realm
                val realm = Realm.getDefaultInstance()

                // This inner try exists so the finally closes the Realm on every path out,
                // including the early "oversize" return and the failing uploads.
                try {
                    // ---- 予定アーカイブ ----
                    val repository = TodoRepository(realm, true)
                    // schedules within the backup period
                    val todolist: List<TodoEntity> =
                        repository.getTodosInRange(backupPeriodStart, backupPeriodEnd)
                    if (todolist.isEmpty()) {
                        AppLog.logDebug("no schedule data")
                    } else {
                        // copy each schedule into a detached entity
                        val list2: MutableList<TodoEntity> = ArrayList<TodoEntity>()
                        // Copies field by field into new entities, so the list handed to Gson
                        // holds plain objects not tied to the open Realm.
                        for (item in todolist) {
                            val list2Parcel = TodoEntity()
                            list2Parcel.id = item.id
                            list2Parcel.stampName = item.stampName
                            list2Parcel.todo = item.todo
                            list2Parcel.todoDetail = item.todoDetail
                            list2Parcel.completeFlg = item.completeFlg

                            list2Parcel.characterCateId = item.characterCateId
                            list2Parcel.characterItemNumber = item.characterItemNumber
                            list2Parcel.autoCarriedForwardStatus = item.autoCarriedForwardStatus

                            list2Parcel.repeatStatus = item.repeatStatus
                            list2Parcel.repeatId = item.repeatId
                            list2Parcel.alarmStartFlg = item.alarmStartFlg
                            list2Parcel.alarmTimesJson = item.alarmTimesJson

                            list2Parcel.dateTime = item.dateTime

                            list2Parcel.scheduleStartDateTime = item.scheduleStartDateTime
                            list2Parcel.scheduleEndDateTime = item.scheduleEndDateTime

                            list2Parcel.sortNumber = item.sortNumber
                            list2.add(list2Parcel)
                        }
                        // Convert schedules to JSON
                        val gson = Gson()
                        scheduleJsonString = gson.toJson(list2)
                        AppLog.logDebug("checkcheck Backup scheduleJsonString: " + scheduleJsonString)
                    }

                    // ---- Preference アーカイブ ----
                    val allPrefs = CalendarPrefs.getInstance(ctx).preferences
                    // Every preference key and its value become one JSON object, with each value
                    // written according to its runtime type.
                    val prefsMap = allPrefs.all  // Map<String, Any?>
                    val prefsJson = Gson().toJson(prefsMap)

                    // ---- PointEntity アーカイブ ----
                    val pointPrimaryKey: Long = 0L
                    val pointRepository = PointRepository(realm, true)
                    var pointEntity = pointRepository.findPoint(pointPrimaryKey)

                    if (pointEntity == null) {
                        pointEntity = PointEntity()
                    }

                    // Only these seven fields are carried into the backup form of the point
                    // record.
                    val bkPointEntity = BackupPointEntity()
                    bkPointEntity.id = pointEntity.id
                    bkPointEntity.point = pointEntity.point
                    bkPointEntity.rewardStamp = pointEntity.rewardStamp
                    bkPointEntity.todayRewardMovieCount = pointEntity.todayRewardMovieCount
                    bkPointEntity.todayLogdIn = pointEntity.todayLogdIn
                    bkPointEntity.updateDateTime = pointEntity.updateDateTime
                    bkPointEntity.createDateTime = pointEntity.createDateTime
                    val pointJsonString = Gson().toJson(bkPointEntity)

                    // Custom stamp
                    // ---- StampSessionEntity アーカイブ ----
                    val stampRepository = StampRepository(realm, true)
                    val stampSessionList = stampRepository.findAllSessions()
                    val stampSessionListCount = stampSessionList?.size
                    AppLog.logDebug("checkcheckSession stampSessionListCount==" + stampSessionListCount)
                    val bkStampSessionEntityList: MutableList<StampSessionEntity> = ArrayList<StampSessionEntity>()
                    // Same detached-copy pattern as the schedules, keeping five session fields.
                    for (item in stampSessionList!!) {
                        val bkStampSessionEntity = StampSessionEntity()
                        bkStampSessionEntity.sessionId = item.sessionId
                        bkStampSessionEntity.words = item.words
                        bkStampSessionEntity.customStampName = item.customStampName
                        bkStampSessionEntity.completed = item.completed
                        bkStampSessionEntity.dateTime = item.dateTime
                        bkStampSessionEntityList.add(bkStampSessionEntity)
                    }
                    // ★ bkStampSessionEntityList を sessionJson として設定
                    val stampSessionJsonString = Gson().toJson(bkStampSessionEntityList)
                    AppLog.logDebug("checkcheckSession bkStampSessionEntityList==" + bkStampSessionEntityList.size)
                    AppLog.logDebug("checkcheckSession stampSessionJsonString==" + stampSessionJsonString)
                    // ---- StampObjectEntity アーカイブ ----
                    val stampObjectList = stampRepository.findAllObjects()
                    val bkStampObjectEntityList: MutableList<StampObjectEntity> = ArrayList<StampObjectEntity>()
                    // Stamp objects are copied the same way, keeping the twelve position, scale,
                    // rotation, text and stamp fields listed below.
                    for (item in stampObjectList) {
                        val item2 = StampObjectEntity()
                        item2.objectId = item.objectId
                        item2.sessionId = item.sessionId
                        item2.xPosition = item.xPosition
                        item2.yPosition = item.yPosition
                        item2.scaleX = item.scaleX
                        item2.scaleY = item.scaleY
                        item2.rotationAngle = item.rotationAngle
                        item2.type = item.type
                        item2.textContent = item.textContent
                        item2.textSize = item.textSize
                        item2.textFontType = item.textFontType
                        item2.stampName = item.stampName
                        bkStampObjectEntityList.add(item2)
                    }
                    // Convert stamp objects to JSON
                    val stampObjectJsonString = Gson().toJson(bkStampObjectEntityList)
                    AppLog.logDebug("checkcheck stampObjectJsonString=" + stampObjectJsonString)

                    // ---- Custom stamp アーカイブ ----
                    val zipFile = withContext(Dispatchers.IO) {
                        val folder = File(ctx.filesDir, "custom_stamps_user_dir")
                        val zip = File(ctx.cacheDir, backupCustomStampFileName)

                        FileOutputStream(zip).use { fos ->
                            ZipOutputStream(fos).use { zos ->
                                zipFolder(folder, folder.name, zos)
                            }
                        }
                        zip
                    }

                    // ---- backup ----

                    // store backup archive to FireBaseStorage
                    val dbBytes: ByteArray = scheduleJsonString.toByteArray(Charsets.UTF_8)

                    // Preference and point
                    val prefBytes = prefsJson.toByteArray(Charsets.UTF_8)
                    val pointBytes = pointJsonString.toByteArray(Charsets.UTF_8)

                    // SessionDB
                    val sessionDBBytes: ByteArray = stampSessionJsonString.toByteArray(Charsets.UTF_8)
                    // ObjectDB
                    val objectDBBytes: ByteArray = stampObjectJsonString.toByteArray(Charsets.UTF_8)

                    // Check fileSize
                    if (dbBytes.size + prefBytes.size + pointBytes.size + sessionDBBytes.size + objectDBBytes.size + zipFile.length() > maxBackupSize) {
                        AppLog.logDebug("checkcheck Backup size is over the limit")
                        return@withContext "oversize"
                    }

                    // One metadata object holding the current epoch milliseconds is shared by all
                    // six uploads, so they carry the same timestamp value.
                    val metadata1 = StorageMetadata.Builder()
                        .setCustomMetadata("timestamp", System.currentTimeMillis().toString())
                        .build()
                    // Each await suspends until that upload finishes and rethrows on failure, so
                    // uploads run strictly in order and a failure skips the rest and lands in the
                    // catch below.
                    targetRef.child(backupCalendarDbFileName).putBytes(dbBytes, metadata1).await()
                    AppLog.logDebug("checkcheck Uploaded schedule backup")
                    // Firebase Preference
                    targetRef.child(backupPreferenceFileName).putBytes(prefBytes, metadata1).await()
                    targetRef.child(backupPointDbFileName).putBytes(pointBytes, metadata1).await()
                    // Firebase SessionDB
                    targetRef.child(backupStampSessionDbFileName).putBytes(sessionDBBytes, metadata1).await()
                    // Firebase ObjectDB
                    targetRef.child(backupStampObjectDbFileName).putBytes(objectDBBytes, metadata1).await()
                    // Firebase CustomStamp
                    customStampRef.child(backupCustomStampFileName).putBytes(zipFile.readBytes(), metadata1).await()

                    return@withContext "ok"
                } catch (e: Exception) {
                    // After the failure is printed and the finally closes Realm, control falls
                    // through to the "ng" return below.
                    e.printStackTrace()
                } finally {
                    realm.close()
                }
                return@withContext "ng"
            } catch (e: Exception) {
                e.printStackTrace()
                return@withContext "ng"
            }
        }
    }

    /**
     * Entry names are the parent path plus the file name, so a.png in subfolder x of
     * custom_stamps_user_dir becomes custom_stamps_user_dir/x/a.png. Only regular files get
     * entries, so empty directories leave nothing in the zip. A null listFiles result (missing or
     * unreadable folder) adds nothing, and the caller still gets a valid empty zip.
     */
    fun zipFolder(folder: File, parentFolder: String, zos: ZipOutputStream) {
        val files = folder.listFiles() ?: return

        for (file in files) {
            if (file.isDirectory) {
                zipFolder(file, parentFolder + "/" + file.name, zos)
            } else {
                FileInputStream(file).use { fis ->
                    val entry = ZipEntry(parentFolder + "/" + file.name)
                    zos.putNextEntry(entry)
                    // Copies in 1024-byte chunks until read returns -1; a read of zero bytes
                    // writes nothing and the loop continues.
                    val bytes = ByteArray(1024)
                    var length: Int
                    while ((fis.read(bytes).also { length = it }) >= 0) {
                        zos.write(bytes, 0, length)
                    }
                    zos.closeEntry()
                }
            }
        }
    }

    /**
     * Each prefix is joined with the user's uid and a .json or .zip extension to form a storage
     * object name.
     */
    companion object {
        private const val BACKUP_CALENDAR_DB_PREFIX = "nokome-calendar-db-"
        private const val BACKUP_PREFERENCE_PREFIX = "nokome-calendar-preference-"
        private const val BACKUP_POINT_DB_PREFIX = "nokome-point-db-"
        private const val BACKUP_STAMP_SESSION_DB_PREFIX = "nokome-stamp-session-db-"
        private const val BACKUP_STAMP_OBJECT_DB_PREFIX = "nokome-stamp-object-db-"
        private const val BACKUP_CUSTOM_STAMP_PREFIX = "nokome-custom-stamp-"
    }
}
