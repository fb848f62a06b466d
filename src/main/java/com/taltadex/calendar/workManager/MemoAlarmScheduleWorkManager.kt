package com.taltadex.calendar.workManager

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.dialog.AppLog
import app.dialog.DateHelper
import app.dialog.PreferenceStore
import app.storage.TodoRepository
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltadex.calendar.R
import com.taltadex.calendar.scheduleAlarm.MemoAlarmScheduler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import java.util.concurrent.TimeUnit

/**
 * 今から1か月以内に開始するTodoのアラームをセットするWorker
 */
class MemoAlarmScheduleWorkManager(
    context: Context,
    workerParams: WorkerParameters,
) :
    CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            try {
                scheduleAlarms()
                Result.success()
            } catch (e: Exception) {
                AppLog.logDebug("MemoJobSchedulerForAlarm: " + e.message)
                Result.failure()
            }
        }
    }

    /**
     * The window runs from now to now plus one month; Joda's plusMonths clamps the day, so a run
     * on the 31st ends on the last day of a shorter next month.
     */
    private fun scheduleAlarms() {
        val start = DateTime()
        val end = DateTime().plusMonths(1)

        val repo = TodoRepository()

        val schedules = repo.findAlarmsInRange(start, end) // 期間内のTodo一覧

        // アラームのセット処理
        schedules.forEach { schedule ->
            if (schedule.alarmStartFlg) {
                val now: DateTime = DateTime()
                val rawStartTime = schedule.scheduleStartDateTimes
                @Suppress("IfThenToSafeAccess")
                if (rawStartTime != null && rawStartTime.isAfter(now)) {
                    // スケジュールに設定されている、アラーム時間
                    // json形式でDBに保存されているので変換する
                    // 未設定・空の場合はデフォルトのアラーム時間を使う
                    val alarmTimes: Set<Int> = try {
                        // Offsets fall back to the alarmInfo preference in three cases: null JSON,
                        // JSON that parses to null or to an empty set such as "[]", and JSON Gson
                        // cannot parse, which lands in the catch.
                        val alarmTimesJson = schedule.alarmTimesJson
                        (if (alarmTimesJson != null) {
                            // The TypeToken keeps the Set<Int> element type, so a JSON array like
                            // [10, 30, 30] becomes the set {10, 30}, with the duplicate collapsed.
                            val parsed: Set<Int> = Gson().fromJson<Set<Int>>(
                                alarmTimesJson,
                                object : TypeToken<Set<Int>>() {}.type,
                            ) ?: emptySet()
                            if (parsed.isEmpty()) PreferenceStore(applicationContext).alarmInfo else parsed
                        } else {
                            null
                        }) ?: PreferenceStore(applicationContext).alarmInfo
                    } catch (e: Exception) {
                        AppLog.logDebug(
                            "checkcheck " + "Error parsing alarmTimesJson" + ": " + e.message,
                        )
                        PreferenceStore(applicationContext).alarmInfo
                    }

                    AppLog.logDebug("checkcheck " + "alarmTimes1" + ": " + alarmTimes)

                    // それでもalarmTimesが空の場合は、デフォルトのアラーム時間をログに出す
                    if (alarmTimes.isEmpty()) {
                        AppLog.logDebug(
                            "checkcheck " + "alarmTimes2" + ": " + PreferenceStore(applicationContext).alarmInfo,
                        )
                    }

                    val scheduleTitle =
                        applicationContext.getString(R.string.switch_schedule)

                    MemoAlarmScheduler(applicationContext).scheduleAlarms(
                        schedule.id,
                        rawStartTime.millis,
                        scheduleTitle,
                        schedule.id.toString(),
                        alarmTimes,
                    )
                } else {
                    AppLog.logDebug(
                        "checkcheck " + "対象外として扱われた。アラームはセットしなかった" + ": " +
                            if (rawStartTime == null) {
                                "scheduleStartDateTimeがnull"
                            } else {
                                DateHelper().formatDate(
                                    rawStartTime,
                                    "yyyy" + "年" + "MM" + "月" + "dd" + "日" + "HH" + "時" + "mm" + "分" + "ss" + "秒",
                                )
                            },
                    )
                }
            }
        }
    }

    companion object {
        /**
         * With zero initial delay and no network requirement, the job can run as soon as
         * WorkManager's other conditions allow.
         */
        fun enqueue(context: Context) {
            val cons: Constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                .build()
            val req = OneTimeWorkRequest.Builder(MemoAlarmScheduleWorkManager::class.java)
                .setInitialDelay(0, TimeUnit.MINUTES)
                .setConstraints(cons)
                .build()
            WorkManager
                .getInstance(context)
                .enqueue(req)
        }
    }
}
