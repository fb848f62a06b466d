/*
 * Runs when a memo alarm fires: it posts a to-do notification and opens MemoAlarmDialogActivity
 * with the same memo id, request code and title. On Android O and later it first moves itself to
 * the foreground, because MemoAlarmScheduler launches it through a foreground-service
 * PendingIntent.
 */
package com.taltadex.calendar.scheduleAlarm

import android.app.IntentService
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import app.notification.NotificationChannels
import app.notify.TodoNotifier
import app.dialog.AppLog

class ScheduleNotificationDialogIntentService : IntentService(ScheduleNotificationDialogIntentService::class.java.simpleName) {
    override fun onHandleIntent(intent: Intent?) {
        if (intent != null) {
            AppLog.logDebug("アラーム実行 => ScheduleNotificationDialogIntentService")
            val sdk = Build.VERSION.SDK_INT
            // A service started through a foreground-service PendingIntent must call
            // startForeground soon after it starts. So the channels are created and a notification
            // is posted before any other work. Android 14 and later also take a foreground service
            // type argument.
            if (sdk >= Build.VERSION_CODES.O) {
                NotificationChannels.createChannels()
                if (sdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    startForeground(2131820575, NotificationCompat.Builder(applicationContext, NotificationChannels.getChannelId()).build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE)
                }else {
                    startForeground(2131820575, NotificationCompat.Builder(applicationContext, NotificationChannels.getChannelId()).build())
                }
            }
            val bundle = intent.extras
            val requestCode = bundle!!.getInt(MemoAlarmScheduler.getRequestCodeKey())
            val notificationTitleKey = bundle.getString(MemoAlarmScheduler.getNotificationTitleKey())
            val memoDbIdKey = bundle.getString(MemoAlarmScheduler.getMemoDbIdKey())

            AppLog.logDebug("schedule alarm act0 from service")
            // Without a memo id, neither the notification nor the dialog is shown.
            if (memoDbIdKey != null) {
                val notifier = TodoNotifier(applicationContext, requestCode, notificationTitleKey!!, "", memoDbIdKey)
                notifier.show()

                // AlertDialog の内容
                val dialogIntent = Intent(this, MemoAlarmDialogActivity::class.java)
                // The extras are copied under the scheduler's keys, and MemoAlarmDialogActivity
                // reads them back from those keys.
                val KeyBundle = Bundle()
                KeyBundle.putString(MemoAlarmScheduler.getMemoDbIdKey(), memoDbIdKey)
                KeyBundle.putInt(MemoAlarmScheduler.getRequestCodeKey(), requestCode)
                KeyBundle.putString(MemoAlarmScheduler.getNotificationTitleKey(), notificationTitleKey)
                dialogIntent.putExtras(KeyBundle)
                // ここを指定しないと正常に働かない
                dialogIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(dialogIntent)
				AppLog.logDebug("schedule alarm act1 from service")
                TextUtils.isEmpty(notificationTitleKey)
            }
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                stopSelf()
            }
        }
    }

    companion object {
		private val TAG: String = ScheduleNotificationDialogIntentService::class.java.simpleName
        private const val MEMO_ALARM_CHANNEL = "MEMO_ALARM"
    }


}
