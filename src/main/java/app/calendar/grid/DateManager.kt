/*
 * Holds a Calendar set to the moment it was made, and gives the weekday of a Date on the
 * java.util.Calendar scale (1 = Sunday … 7 = Saturday) that callers compare with Calendar.SUNDAY
 * and Calendar.SATURDAY.
 */
package app.calendar.grid

import java.util.Calendar
import java.util.Date

class DateManager {
    val calendar: Calendar = Calendar.getInstance()

    fun dayOfWeekOf(date: Date): Int {
        val cal = Calendar.getInstance()
        cal.time = date
        return cal.get(Calendar.DAY_OF_WEEK)
    }
}
