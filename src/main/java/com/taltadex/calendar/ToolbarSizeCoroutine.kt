/*
 * Stores the width and height of the given point in CalendarPrefs as the real-size values.
 */
package com.taltadex.calendar

import android.graphics.Point
import app.dialog.PreferenceStore as CalendarPrefs

internal fun MainActivity.saveToolbarSize(newSize: Point) {
    val prefs = CalendarPrefs(this)
    prefs.setSpRealSizeWidth(newSize.x)
    prefs.setSpRealSizeHeight(newSize.y)
}
