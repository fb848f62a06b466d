/*
 * Re-registers the app's alarms and jobs after a reboot or after a change of time, time zone or
 * date. Alarms set with AlarmManager are cleared on reboot, so each one must be set again from
 * stored data.
 */
package com.taltadex.calendar.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.workManager.MemoAlarmScheduleWorkManager
import reminder.ReminderRescheduler
import unnamed.AlarmCanceller
import unnamed.FixBarNotificationWorker
import app.dialog.AppLog
import app.dialog.PreferenceStore

class ReSetReceiver : BroadcastReceiver()
{
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED ||
            intent.action == Intent.ACTION_TIME_CHANGED ||
            intent.action == Intent.ACTION_TIMEZONE_CHANGED ||
            intent.action == Intent.ACTION_DATE_CHANGED) {
            val actionName = intent.action ?: "empty"
            AppLog.logDebug("ReSetReceiver actionName:${actionName}")
            // 設定がONの場合、一度キャンセルする
            val isLuck = PreferenceStore.getInstance(context).getBooleanForKey(PreferenceStore.fixToolbarKey, true)
            if (isLuck) {
                WorkManager.getInstance(context).enqueue(OneTimeWorkRequestBuilder<FixBarNotificationWorker>().build())
                AlarmCanceller(context).cancelSchedule()
            }

            // The rest follows the same order as the upgrade receiver: the job scheduler, then the
            // memo alarm work, then the reminders.
            MyApplication.instance.resetMatometeJobScheduler()

            MemoAlarmScheduleWorkManager.enqueue(context)

            ReminderRescheduler().reschedule(context)
        }
    }
}
