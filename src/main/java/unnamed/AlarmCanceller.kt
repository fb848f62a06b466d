/*
 * Owns the daily AlarmManager alarm that sends FixbarAndWidgetAlarmReceiver its broadcast, so the
 * pinned toolbar notification and the widgets are refreshed when the day changes. reset and
 * cancelSchedule drop the alarm and arm it again for the next midnight; cancelAlarm only drops it.
 */
package unnamed

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.taltadex.calendar.receiver.FixbarAndWidgetAlarmReceiver
import org.joda.time.DateTime

class AlarmCanceller(private val context: Context) {

    private fun pendingIntent(): PendingIntent {
        val intent = Intent(context, FixbarAndWidgetAlarmReceiver::class.java)
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        return PendingIntent.getBroadcast(context, REQUEST_CODE, intent, flags)
    }

    fun cancelAlarm() {
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        manager.cancel(pendingIntent())
    }

    // 一度キャンセルしてから翌日0時に毎日のアラームをセットする
    fun reset() {
        cancelAlarm()
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val nextMidnight = DateTime().plusDays(1).withTimeAtStartOfDay()
        manager.setRepeating(AlarmManager.RTC, nextMidnight.millis, AlarmManager.INTERVAL_DAY, pendingIntent())
    }

    fun cancelSchedule() = reset()

    companion object {
        private const val REQUEST_CODE = 7310
    }
}
