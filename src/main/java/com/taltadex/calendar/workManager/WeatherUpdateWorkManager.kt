/*
 * Periodically fetches recent and weekly weather for the saved point area code through the
 * Retrofit WeatherApi, stores both bodies in PreferenceStore, and then asks WidgetSizeHelper to
 * refresh widgets. A run ends at once with failure when no point is set or weather display is off.
 * It retries on an unsuccessful HTTP reply and fails on other exceptions. enqueue schedules it as
 * unique periodic work every 480 minutes that runs only while connected.
 */
package com.taltadex.calendar.workManager

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.dialog.PreferenceStore
import app.dialog.WidgetRefresher as WidgetSizeHelper
import api.WeatherApi
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class WeatherUpdateWorkManager(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val prefs = PreferenceStore(applicationContext)
        val areaCode = prefs.weatherPointAreaCode

        // 地点が未設定、または天気表示がオフの場合は取得しない
        if (areaCode == 0 || !prefs.isWeatherDisplayOn) {
            return Result.failure()
        }

        // The Retrofit instance is rebuilt on each run, and Gson converts the JSON bodies into the
        // types WeatherApi declares.
        try {
            // (通信は以下で描かれる)
            val retrofit: Retrofit = Retrofit.Builder()
                .baseUrl(prefs.resolveServerUrl("https://contents-api.weathergift.com/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()

            val api = retrofit.create(WeatherApi::class.java)
            val recent = api.weatherRecent(areaCode, "YOUR_WEATHER_API_KEY")
            val weekly = api.weatherWeekly(areaCode, "YOUR_WEATHER_API_KEY")
            // リクエストと通信の実行
            val recentResponse = recent.execute()
            val weeklyResponse = weekly.execute()
            // Both replies must succeed; if either does not, nothing is saved and retry lets
            // WorkManager run the job again with backoff.
            if (recentResponse.isSuccessful && weeklyResponse.isSuccessful) {
                // A null body on a successful reply only skips its setter, and the run still
                // counts as success.
                recentResponse.body()?.let {
                    prefs.setWeatherRecent(it)
                }

                weeklyResponse.body()?.let {
                    prefs.setWeatherWeekly(it)
                }

            } else {

                   return Result.retry()
            }
            // Widgets are refreshed only after both setters have been called.
            WidgetSizeHelper().requestWidgetUpdate()
            return Result.success()
        } catch (e: HttpException) {
            return Result.retry()
        } catch (e: Exception) {
            return Result.failure()
        }
    }

    // 8時間間隔で実行
    companion object {
        fun enqueue(context: Context) {
            val cons: Constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val req = PeriodicWorkRequest.Builder(
                WeatherUpdateWorkManager::class.java,
                480, // 8時間おきに実行
                TimeUnit.MINUTES,
            )
                .setConstraints(cons)
                .addTag("weather_update_work")
                .build()

            // REPLACE restarts the 8-hour cycle on each enqueue, and the added tag matches the
            // unique work name.
            WorkManager
                .getInstance(context)
                .enqueueUniquePeriodicWork(
                    "weather_update_work",
                    ExistingPeriodicWorkPolicy.REPLACE,
                    req,
                )
        }
    }
}
