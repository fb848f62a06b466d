/*
 * Redraws the main calendar in vertical or month layout, chosen by a preference, then always
 * redraws the week calendar.
 */
package com.taltadex.calendar

import app.dialog.PreferenceStore as CalendarPrefs

internal fun MainActivity.refreshCalendar(prefs: CalendarPrefs) {
    if (prefs.getCalendarScroll() == 1) {
        showVerticalCalendar(currentDayIndex, currentPageIndex)
    } else {
        showMonthCalendar()
    }
    showWeekCalendar()
}
