/*
 * Reports whether the app may schedule exact alarms, using the application's AlarmManager service.
 */
package app.dialog

import android.app.AlarmManager
import android.content.Context
import android.os.Build
import com.taltadex.calendar.MyApplication

abstract class AlarmUtils {

    companion object {

        fun isExactAlarmAllowed(): Boolean {
            val alarmManager = MyApplication.instance.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            // Before Android 12 (API 31) exact alarms need no grant, so older devices always get
            // true.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                alarmManager.canScheduleExactAlarms()
            } else {
                true
            }
        }
    }
}
