/*
 * Maps the vertical calendar's cell positions to dates and back. Position 0 is the week start
 * (Calendar day, 1 = Sunday) at or before the base date; each following cell is one day later.
 */
package app.calendar.grid

import app.dialog.PreferenceStore
import com.taltadex.calendar.MyApplication
import org.joda.time.DateTime
import org.joda.time.Days
import java.util.Date

class DateLabelFormatter {

    private fun weekStart(base: Date, startDayIndex: Int): DateTime =
        DateTime(base).withTimeAtStartOfDay().minusDays((DateManager().dayOfWeekOf(base) - startDayIndex + 7) % 7)

    fun dateAt(position: Int, base: Date, startDayIndex: Int): DateTime = weekStart(base, startDayIndex).plusDays(position)

    fun getDateAtPosition(position: Int, base: Date, startDayIndex: Int): DateTime = dateAt(position, base, startDayIndex)

    /** Position of dateTime's cell, with the stored week start. */
    fun getPositionForDateTime(dateTime: DateTime, base: Date): Int {
        val startDay = PreferenceStore(MyApplication.instance.applicationContext).getStartDayOfWeek()
        return Days.daysBetween(weekStart(base, startDay), dateTime.withTimeAtStartOfDay()).days
    }

    /** Position of the first cell of the selected day's week, counted from base. */
    fun getPositionForDate(base: DateTime, startDayIndex: Int): Int {
        val selected = MyApplication.instance.selectedDateTime ?: DateTime()
        val days = Days.daysBetween(weekStart(base.toDate(), startDayIndex), selected.withTimeAtStartOfDay()).days
        return days - days % 7
    }

    /** The day of month, or "M/1" on the first of a month. */
    fun formatDayLabel(position: Int, base: Date, startDayIndex: Int): String {
        val date = dateAt(position, base, startDayIndex)
        return if (date.dayOfMonth == 1) "${date.monthOfYear}/1" else date.dayOfMonth.toString()
    }

    /** The long "M/1" label sits at the start edge beside a weather icon. */
    fun isStartAligned(position: Int, base: Date, startDayIndex: Int): Boolean =
        dateAt(position, base, startDayIndex).dayOfMonth == 1
}
