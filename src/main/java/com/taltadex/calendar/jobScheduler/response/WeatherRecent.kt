package com.taltadex.calendar.jobScheduler.response

/**
 * 直近のお天気データを取得するためのデータクラス
 */


data class WeatherRecent(
    val prefecture_name: String,
    val point_area_name: String,
    var weather: String,
    var weather_image_name: String,
    var rainy_percent_0_6: String,
    var rainy_percent_6_12: String,
    var rainy_percent_12_18: String,
    var rainy_percent_18_24: String,
    var max_temperature: String,
    var min_temperature: String,
    var date_and_time: String
)
