/*
 * Arms the alarm that starts MatomeNotificationDialogIntentService on the given day at the summary
 * time chosen in settings (AlarmNotificationSettings), with action "today" or "tomorrow". A time
 * already past moves to the next day. One alarm at a time: the earlier one is cancelled first.
 */
package app.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import app.dialog.AlarmUtils
import app.dialog.PreferenceStore
import com.taltadex.calendar.matomete.MatomeNotificationDialogIntentService
import org.joda.time.DateTime

class NextAlarmScheduler {

    private fun pendingIntent(context: Context, action: String, flag: Int): PendingIntent? {
        val intent = Intent(context, MatomeNotificationDialogIntentService::class.java).setAction(action)
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) flag or PendingIntent.FLAG_IMMUTABLE else flag
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PendingIntent.getForegroundService(context, REQUEST_CODE, intent, flags)
        } else {
            PendingIntent.getService(context, REQUEST_CODE, intent, flags)
        }
    }

    fun schedule(context: Context, date: DateTime) {
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        for (action in listOf("today", "tomorrow")) {
            pendingIntent(context, action, PendingIntent.FLAG_NO_CREATE)?.let {
                manager.cancel(it)
                it.cancel()
            }
        }
        // "today-07:00" → action "today" at 07:00
        val value = PreferenceStore(context).getStringForKey(
            PreferenceStore.matomeAlarmInfoKey, AlarmNotificationSettings.getDefaultDate())
        val action = value.substringBefore("-")
        val time = value.substringAfter("-").split(":")
        var alarmTime = date.withTime(time[0].toInt(), time[1].toInt(), 0, 0)
        if (!alarmTime.isAfterNow) alarmTime = alarmTime.plusDays(1)
        val pendingIntent = pendingIntent(context, action, PendingIntent.FLAG_UPDATE_CURRENT)!!
        if (AlarmUtils.isExactAlarmAllowed()) {
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime.millis, pendingIntent)
        } else {
            manager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime.millis, pendingIntent)
        }
    }

    companion object {
        private const val REQUEST_CODE = 7320
    }
}
