/*
 * Looks up the color theme saved in preferences and makes its image the application's default
 * color.
 */
package com.taltadex.calendar

import app.dialog.PreferenceStore as CalendarPrefs
import com.taltadex.calendar.setting.color.ColorTheme

internal suspend fun MainActivity.applyColorImage(prefs: CalendarPrefs) {
    MyApplication.instance.defaultColor = ColorTheme.fromCode(prefs.getKisekaeColor()).image
}
