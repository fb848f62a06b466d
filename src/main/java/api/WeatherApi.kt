/*
 * Retrofit calls of the weather host: the prefecture list, the forecast points of a prefecture,
 * and the recent (today, tomorrow) and weekly forecasts of a point, each answered as a JSON array.
 * WeatherActivity, WeatherPointActivity and WeatherUpdateWorkManager create it.
 */
package api

import com.taltadex.calendar.jobScheduler.response.WeatherRecent
import com.taltadex.calendar.jobScheduler.response.WeatherWeekly
import com.taltadex.calendar.setting.weather.response.Prefecture
import com.taltadex.calendar.setting.weather.response.WeatherPoint
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface WeatherApi {
    @GET("prefectures")
    fun prefectures(): Call<List<Prefecture>>

    @GET("points")
    fun getWeatherPoints(
        @Query("prefecture_code") prefectureCode: Int,
        @Query("key") apiKey: String
    ): Call<List<WeatherPoint>>

    @GET("weather/recent")
    fun weatherRecent(
        @Query("point_area_code") areaCode: Int,
        @Query("key") key: String
    ): Call<List<WeatherRecent>>

    @GET("weather/weekly")
    fun weatherWeekly(
        @Query("point_area_code") areaCode: Int,
        @Query("key") key: String
    ): Call<List<WeatherWeekly>>
}
