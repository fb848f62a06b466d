/*
 * Holds one weekly forecast row as strings; the location fields are fixed, the forecast values
 * stay mutable.
 */
package com.taltadex.calendar.jobScheduler.response

data class WeatherWeekly (
    val prefecture_name: String,
    val point_area_name: String,
    var weather: String,
    var weather_image_name: String,
    var rainy_percent: String,
    var max_temperature: String,
    var min_temperature: String,
    var date_and_time: String,
) {
}
