/*
 * Holds one prefecture's name and code plus a mutable selection flag.
 */
package com.taltadex.calendar.setting.weather.response

data class Prefecture(
    val prefecture_name: String="",
    val prefecture_code: Int,
    var isSelectedPoint: Boolean=false
)
