package com.taltadex.calendar.matomete

import android.app.IntentService
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import app.dialog.AppLog
import app.dialog.DateHelper
import app.dialog.PreferenceStore
import app.notification.NotificationChannels
import app.storage.TodoRepository
import app.widget.NextAlarmScheduler
import app.widget.ScheduleWidgetUpdater
import com.taltadex.calendar.MainActivity
import com.taltadex.calendar.MyApplication
import org.joda.time.DateTime

class MatomeNotificationDialogIntentService :
    IntentService(MatomeNotificationDialogIntentService::class.java.getSimpleName()) {
    override fun onHandleIntent(intent: Intent?) {
        // An intent without an action skips everything below, including the foreground start and
        // the next-alarm scheduling.
        if (intent != null && intent.action != null) {
            AppLog.logDebug("MatometeCheck アラーム実行1 => ScheduleNotificationDialogIntentService")

            // The foreground notification is built empty from the app's channel, and channels are
            // created first so the channel id exists on API 26 and above.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannels.createChannels()
                val channelId = NotificationChannels.getChannelId()
                val notification = NotificationCompat.Builder(applicationContext, channelId)
                    .build()

                // The foreground notification id is a fixed resource number
                if (Build.VERSION.SDK_INT >= 34) {
                    // From API 34 the foreground call also names a service type; the short-service
                    // type is the one used here.
                    startForeground(
                        2131820575,
                        notification,
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE
                    )
                } else {
                    startForeground(
                        2131820575,
                        notification
                    )
                }
            }

            try {
                ScheduleWidgetUpdater(applicationContext, MainActivity::class.java).refreshWidget()

                val action = intent.action
                val nowDate = DateTime()
                var targetDate: DateTime
                // Only the exact action "today" targets the current day; every other action, such
                // as "tomorrow", targets now plus one day.
                targetDate = if (action.equals("today")) {
                    nowDate.plusDays(0)
                } else {
                    nowDate.plusDays(1)
                }
                val todoRepository = TodoRepository()
                // Start and end are the same DateTime, so the query covers a single day.
                val schedules =
                    todoRepository.getTodosInRange(targetDate, targetDate)

                val isMatomeAlarm = PreferenceStore(this).isMatomeAlarmInfoPopup
                if (isMatomeAlarm && schedules.size > 0) {
                    AppLog.logDebug("MatometeCheck アラーム実行3 => ScheduleNotificationDialogIntentService")
                    val dialogShow = Intent(this, MatometeAlarmDialogActivity::class.java)
                    // A service context has no task of its own, so starting an activity from it
                    // needs NEW_TASK.
                    dialogShow.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // The action is passed on so the dialog can query the same day again.
                    dialogShow.action = action
                    this.startActivity(dialogShow)
                }

                AppLog.logDebug("MatometeCheck アラーム実行4 => ScheduleNotificationDialogIntentService")
                val helper = DateHelper()
                val nowDateStr = helper.formatNow("yyyyMMddHHmmss")
                val pref = PreferenceStore(applicationContext)
                pref.setMatomeTodayLaunch(nowDateStr)

                // The next alarm is always one day after the current time, whichever day was
                // shown.
                val workDate = DateTime().plusDays(1)
                val scheduler = NextAlarmScheduler()
                scheduler.schedule(MyApplication.instance.applicationContext, workDate)

                if (Build.VERSION.SDK_INT >= 26) {
                    stopSelf()
                }
            } catch (e: Exception) {
                // Only a fixed message is logged; the exception itself is dropped and the method
                // returns normally.
                AppLog.logDebug("MatomeNotificationDialogIntentService#onHandleIntent error" )
                NextAlarmScheduler().schedule(MyApplication.instance.applicationContext, DateTime().plusDays(1))
            }
        } else {
            AppLog.logDebug("MatomeNotificationDialogIntentService#onHandleIntent else" )
        }
    }

    companion object {
        private val memoAlarmAction = "MEMO_ALARM"
        private val tag = MatomeNotificationDialogIntentService::class.java.getSimpleName()
    }
}
