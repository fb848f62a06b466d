/*
 * Holds a user-entered font setting: code, color level, size and selection flag.
 */
package com.taltadex.calendar.setting.font

data class UserInputStringFontSetting(
        var code: String? = null,
        var colorLevel: String? = null,
        var size: String? = null,
        var selected: Boolean? = null
)
