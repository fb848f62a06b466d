/*
 * The colour themes ("kisekae") the user can pick. code is what PreferenceStore stores; image is a
 * colour resource, picture the drawable shown when isImage. Lookups fall back to ROSE_PINK.
 */
package com.taltadex.calendar.setting.color

import com.taltadex.calendar.R

enum class ColorTheme(val code: String, val title: String, val image: Int, val isImage: Boolean, val picture: Int = 0) {
    ROSE_PINK("rose_pink", "Rose pink", R.color.theme_rose_pink, false),
    SKY_BLUE("sky_blue", "Sky blue", R.color.theme_sky_blue, false),
    MINT_GREEN("mint_green", "Mint green", R.color.theme_mint_green, false),
    SAKURA("sakura", "Sakura", R.color.theme_sakura, true, R.drawable.theme_sakura);

    companion object {
        fun all(): List<ColorTheme> = values().toList()

        fun fromKey(code: String?): ColorTheme = values().firstOrNull { it.code == code } ?: ROSE_PINK
        fun fromValue(code: String?) = fromKey(code)
        fun fromName(code: String?) = fromKey(code)
        fun fromCode(code: String?) = fromKey(code)
        fun fromString(code: String?) = fromKey(code)
        fun of(code: String?) = fromKey(code)
        fun StyleExchange(code: String?) = fromKey(code)
        fun applyColor(code: String?) = fromKey(code)
    }
}
