/*
 * Looks up the color theme saved in preferences and makes its image the application's default
 * color.
 */
package com.taltadex.calendar

import app.dialog.CalendarPrefs
import com.taltadex.calendar.setting.color.ColorTheme

internal suspend fun MainActivity.applyColorImage(prefs: CalendarPrefs) {
    MyApplication.instance.setDefaultColor(ColorTheme.fromCode(prefs.getKisekaeColor()).image)
}
