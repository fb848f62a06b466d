/*
 * Describes a weather point by prefecture, wide-area and point-area name and code, with a mutable
 * selection flag.
 */
package com.taltadex.calendar.setting.weather.response

data class WeatherPoint(
    val prefecture_name: String,
    val prefecture_code: Int,
    val wide_area_name: String,
    val wide_area_code: Int,
    val point_area_name: String,
    val point_area_code: Int,
    var isSelectedPoint: Boolean = false
)
