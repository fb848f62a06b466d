/*
 * Waits the given delay, then writes the month and year of the given time into the toolbar title,
 * using a Japanese or English pattern.
 */
package com.taltadex.calendar

import kotlinx.coroutines.delay
import org.joda.time.DateTime

internal suspend fun MainActivity.updateToolbarDateTitle(newDelayMillis: Long, time: DateTime) {
    delay(newDelayMillis)
    toolbarTitle.text = time.toString(if (!LanguageHelper.getLanguageCode().equals("ENGLISH")) "yyyy年MM月" else "MM yyyy")
}
