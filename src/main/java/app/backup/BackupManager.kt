/*
 * Counts and deletes the signed-in user's JSON backups stored in Firebase Storage under
 * users/<uid>/backup, and keeps two per-day usage counters in preferences. When counting,
 * removeBackupFile first works out each object's name, preferring the current name and falling
 * back to the legacy "-android-" name. All objects are then downloaded in parallel and their
 * entries tallied with Gson. Deletion starts independent delete tasks for current, legacy and
 * stamp objects without waiting on any of them. The daily counters are stored as "date:count"
 * strings: incrementDailyCount writes them, and the two limit checks read them against a fixed
 * limit of 3.
 */
package app.backup

import app.dialog.AppLog
import app.dialog.PreferenceStore
import app.dialog.PurchaseStatus
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.FirebaseStorage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltadex.calendar.MyApplication
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

class BackupManager {
    /**
     * Receives the number of objects listed by countBackupFiles; it is called from the success
     * listener only.
     */
    interface ItemCountCallback {
        fun onCount(count: Int)
    }

    /**
     * バックアップ内の件数 (予定, ポイント, スタンプセッション) を取得する
     */
    suspend fun checkBackupExists(): Triple<Int, Int, Int> {
        val user = FirebaseAuth.getInstance().currentUser
        // No signed-in user is an error here rather than a zero result, so callers must catch it.
        if (user == null) throw Exception("User not authenticated")
        val userBackupRef = FirebaseStorage.getInstance().reference.child("users").child(user.uid).child("backup")

        var todoItemCount = 0
        var pointCount = 0
        var stampSessionCount = 0
        // removeBackupFile reads no instance state, so calling it on a fresh instance gives the
        // same name as calling it on this one.
        val backupManager = BackupManager()

        try {
            withContext(Dispatchers.IO) {
                // エントリ: (キー, ファイル名接頭辞, 旧ファイル名接頭辞?) — 失敗時は旧（android付き）にフォールバック
                val entries = listOf(
                    Triple("todoData", "nokome-calendar-db-", "nokome-calendar-db-android-"),
                    Triple("pointData", "nokome-point-db-", "nokome-point-db-android-"),
                    Triple("stampSessionData", "nokome-stamp-session-db-", null),
                    Triple("stampObjectData", "nokome-stamp-object-db-", null)
                )
                // Each entry becomes an async child of the withContext scope, so the downloads run
                // concurrently and withContext returns only after every one has finished.
                val tasks = entries.map { (key, prefix, legacyPrefix) ->
                    async {
                        // Both a failed name lookup and a failed download are turned into a null
                        // result, so one missing object leaves its count at 0 instead of failing
                        // the others.
                        try {
                            val filePath = backupManager.removeBackupFile(user.uid, prefix, legacyPrefix)
                            // A limit of Long.MAX_VALUE means the download size is never capped
                            // here.
                            key to userBackupRef.child(filePath).getBytes(Long.MAX_VALUE).await()
                        } catch (t: Exception) {
                            key to null
                        }
                    }
                }
                // awaitAll keeps the order of entries, and the counters are assigned in this
                // single loop after all downloads are done, so no two tasks write them at the same
                // time.
                tasks.awaitAll().forEach { (key, bytes) ->
                    if (bytes == null) return@forEach
                    val content = String(bytes, Charsets.UTF_8)
                    // 内容は活用しないので件数のみ集計
                    when (key) {
                        "todoData" -> if (content.isNotEmpty()) {
                            // The schedule backup is a top-level JSON array, and its count is the
                            // number of elements: "[{},{},{}]" gives 3.
                            val list: List<Map<String, Any>> = Gson().fromJson(content, object : TypeToken<List<Map<String, Any>>>() {}.type)
                            todoItemCount = list.size
                        }
                        "pointData" -> if (content.isNotEmpty()) {
                            val map: Map<String, Any> = Gson().fromJson(content, object : TypeToken<Map<String, Any>>() {}.type)
                            // The point backup is a single JSON object, counted as 1 if it has any
                            // key: "{}" gives 0 and {"total":5} gives 1.
                            pointCount = if (map.isNotEmpty()) 1 else 0
                        }
                        "stampSessionData" -> if (content.isNotEmpty()) {
                            val list: List<Map<String, Any>> = Gson().fromJson(content, object : TypeToken<List<Map<String, Any>>>() {}.type)
                            stampSessionCount = list.size
                        }
                        "stampObjectData" -> if (content.isNotEmpty()) {
                            val list: List<Map<String, Any>> = Gson().fromJson(content, object : TypeToken<List<Map<String, Any>>>() {}.type)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Download errors were already absorbed above, so what reaches this catch is mainly a
            // Gson parse failure or the missing-user path. It is logged and rethrown, so the
            // caller never receives partial counts.
            AppLog.logError("Read error: ${e.message}")
            throw e
        }

        // Order is schedules, points, stamp sessions; the stamp object backup is not part of the
        // result.
        return Triple(todoItemCount, pointCount, stampSessionCount)
    }
    /**
     * Returns "ok" as soon as listAll has started; the count arrives later through the callback.
     * Failures are ignored, so the callback may never fire. Only objects directly under backup are
     * counted, because listAll reports nested folders such as user_custom_stamp as prefixes, not
     * items.
     */
    fun countBackupFiles(callback: ItemCountCallback): String {
        val user = FirebaseAuth.getInstance()
        if (user.uid == null) {
            return "ng"
        }

        try {
            val userBackupRef = FirebaseStorage.getInstance().reference
            val t = userBackupRef.child("users").child(user.uid.toString()).child("backup").listAll()
            
            t.addOnSuccessListener { 
                val fileCount = it.items.size
                callback.onCount(fileCount)
            }.addOnFailureListener { }

            return "ok"
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return "ng"
    }

    fun deleteAllBackups(): String {
        val user = FirebaseAuth.getInstance().currentUser
        if (user == null) {
            return "ng"
        }

        val uid = user.uid
        // Both the current names and the legacy "-android-" names are deleted, because a backup
        // may exist under either.
        val todoObjName = "nokome-calendar-db-${uid}.json"
        val pointObjName = "nokome-point-db-${uid}.json"
        val prefObjName = "nokome-calendar-preference-${uid}.json"
        val todoObjNameAnd = "nokome-calendar-db-android-${uid}.json"
        val pointObjNameAnd = "nokome-point-db-android-${uid}.json"
        val prefObjNameAnd = "nokome-calendar-preference-android-${uid}.json"

        // Stamp Session Object Name
        val stampSessionObjName = "nokome-stamp-session-db-${uid}.json"
        // Stamp Object Object Name
        val stampObjectObjName = "nokome-stamp-object-db-${uid}.json"

        // Zip file for custom stamp images
        val customStampZipObjName = "nokome-custom-stamp-${uid}.zip"

        // This catch sees only synchronous errors. A delete of an object that does not exist
        // reports through its failure listener, which just logs it.
        try {
            // Calendar Data Delete
            FirebaseStorage.getInstance().reference.child("users").child(uid).child("backup").child(todoObjName).delete()
                .addOnSuccessListener {
                    AppLog.logDebug("success schedule data delete.")
                }.addOnFailureListener { e ->
                    AppLog.logDebug("failure schedule data delete: ${e.localizedMessage}")
                }
            // Point Data Delete
            FirebaseStorage.getInstance().reference.child("users").child(uid).child("backup").child(pointObjName).delete()
                .addOnSuccessListener {
                    AppLog.logDebug("success point data delete.")
                }.addOnFailureListener { e ->
                    AppLog.logDebug("failure point data delete: ${e.localizedMessage}")
                }
            // Preference Data Delete
            FirebaseStorage.getInstance().reference.child("users").child(uid).child("backup").child(prefObjName).delete()
                .addOnSuccessListener {
                    AppLog.logDebug("success preference data delete.")
                }.addOnFailureListener { e ->
                    AppLog.logDebug("failure preference data delete: ${e.localizedMessage}")
                }

            // Stamp Session Data Delete
            FirebaseStorage.getInstance().reference.child("users").child(uid).child("backup").child(stampSessionObjName).delete()
                .addOnSuccessListener { 
                    AppLog.logDebug("success stamp session data delete.") 
                }.addOnFailureListener { e ->
                    AppLog.logDebug("failure stamp session data delete: ${e.localizedMessage}")
                }
                
            // Stamp Object Data Delete
            FirebaseStorage.getInstance().reference.child("users").child(uid).child("backup").child(stampObjectObjName).delete()
                .addOnSuccessListener { 
                    AppLog.logDebug("success stamp object data delete.") 
                }.addOnFailureListener { e ->
                    AppLog.logDebug("failure stamp object data delete: ${e.localizedMessage}")
                }

            // Custom Stamp Zip Delete
            FirebaseStorage.getInstance().reference.child("users").child(uid).child("backup").child("user_custom_stamp").child(customStampZipObjName).delete()
                .addOnSuccessListener {
                    AppLog.logDebug("success custom stamp zip data delete.")
                }.addOnFailureListener { e ->
                    AppLog.logDebug("failure custom stamp zip data delete: ${e.localizedMessage}")
                }

            // Old Calendar Data Delete
            FirebaseStorage.getInstance().reference.child("users").child(uid).child("backup").child(todoObjNameAnd).delete()
                .addOnSuccessListener {
                    AppLog.logDebug("success old schedule data delete.")
                }.addOnFailureListener { e ->
                    AppLog.logDebug("failure old schedule data delete: ${e.localizedMessage}")
                }
            // Old Point Data Delete
            FirebaseStorage.getInstance().reference.child("users").child(uid).child("backup").child(pointObjNameAnd).delete()
                .addOnSuccessListener {
                    AppLog.logDebug("success old point data delete.")
                }.addOnFailureListener { e ->
                    AppLog.logDebug("failure old point data delete: ${e.localizedMessage}")
                }
            // Old Preference Data Delete
            FirebaseStorage.getInstance().reference.child("users").child(uid).child("backup").child(prefObjNameAnd).delete()
                .addOnSuccessListener {
                    AppLog.logDebug("success old preference data delete.")
                }.addOnFailureListener { e ->
                    AppLog.logDebug("failure old preference data delete: ${e.localizedMessage}")
                }

            // "ok" is returned before any delete has completed, so it does not confirm that
            // anything was removed.
            return "ok"
        } catch (e: Exception) {
            e.printStackTrace()
            return "ng"
        }
    }

    fun incrementTodoCount(count: Int) {
        // Counts against the backup key.
        incrementDailyCount(PreferenceStore.todayBackupCountKey, count)
    }

    fun incrementPointCount(count: Int) {
        // Counts against the restore key.
        incrementDailyCount(PreferenceStore.todayRestoreCountKey, count)
    }


    /**
     * The stored value looks like "<ISO date>:<n>". If it holds today's date with n=2 and count=1,
     * the new value is "<date>:3"; the next call sees 3 and returns "over" without writing. The
     * limit is checked on the old n, so a larger count can push the total past 3. A value from an
     * earlier day, or an empty one, restarts at "<today>:<count>". Both wrappers discard the
     * returned string.
     */
    private fun incrementDailyCount(todayCountKey: String, count: Int): String {
       val preference = PreferenceStore(MyApplication.instance.applicationContext)
       val todayCountStr = preference.getStringForKey(todayCountKey, "")
       // LocalDate.toString yields yyyy-MM-dd in the default time zone, so the day rolls over at
       // local midnight.
       val today = DateTime().toLocalDate()
       
       var newCountStr: String
       
       if (todayCountStr != null && todayCountStr.startsWith(today.toString())) {
               // The date contains hyphens but no colon, so parts[0] is the date and parts[1] is
               // the count.
               val parts = todayCountStr.split(":")
               if (parts[1].toInt() < 3) {
                   newCountStr = "${parts[0]}:${parts[1].toInt() + count}"
               } else {
                   return "over"
               }
       } else {
           newCountStr = "${today.toString()}:${count}"
       }
       
       preference.putStringForKey(todayCountKey, newCountStr)
       return "ok"
    }

    /**
     * 本日の回数が上限(3回)に達したか否かを判定する
     */
    fun isTodoLimitReached(): Boolean {
        val preference = PreferenceStore(MyApplication.instance.applicationContext)
        val todayCountStr = preference.getStringForKey(PreferenceStore.todayBackupCountKey, "")
        val today = DateTime().toLocalDate()
        
        if (todayCountStr != null && todayCountStr.startsWith(today.toString())) {
            val parts = todayCountStr.split(":")
            return parts[1].toInt() >= 3
        }
        return false
    }

    /**
     * Same rule as isTodoLimitReached, but read from the restore count key.
     */
    fun isPointLimitReached(): Boolean {
        val preference = PreferenceStore(MyApplication.instance.applicationContext)
        val todayCountStr = preference.getStringForKey(PreferenceStore.todayRestoreCountKey, "")
        val today = DateTime().toLocalDate()
        
        if (todayCountStr != null && todayCountStr.startsWith(today.toString())) {
            val parts = todayCountStr.split(":")
            return parts[1].toInt() >= 3
        }
        return false
    }

    // 新しいファイル名が無ければ旧ファイル名を確認し、存在する方のファイル名を返す
    suspend fun removeBackupFile(uid: String, newObjPrefix: String, legacyObjPrefix: String?): String {
        val userBackupRef = FirebaseStorage.getInstance().reference.child("users").child(uid).child("backup")
        val newObjName = "${newObjPrefix}${uid}.json"
        return try {
            userBackupRef.child(newObjName).metadata.await()
            newObjName
        } catch (e: Exception) {
            if (legacyObjPrefix != null) {
                val legacyName = "${legacyObjPrefix}${uid}.json"
                userBackupRef.child(legacyName).metadata.await()
                legacyName
            } else {
                throw e
            }
        }
    }

    companion object {
        /**
         * 500 MiB (524,288,000 bytes) when PurchaseStatus reports a purchase, otherwise 5 MiB
         * (5,242,880 bytes).
         */
        fun getMaxBytes(): Long {
            return if (PurchaseStatus.isPremiumActive()) 500L * 1024 * 1024
            else 5L * 1024 * 1024
        }
    }
}
