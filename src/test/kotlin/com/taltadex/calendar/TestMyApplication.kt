package com.taltadex.calendar

import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import app.dialog.PreferenceStore
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

/**
 * Robolectric uses Test<ManifestApplicationName> from the same package for every test. Each test
 * gets a new Application, but WorkManager's, EventBus's and PreferenceStore's singletons are static: clear them first.
 */
class TestMyApplication : MyApplication() {
    override fun onCreate() {
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        PreferenceStore::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        super.onCreate()
    }
}

/** Stores a recent forecast dated [date], one day per list of rain chances (0-6 to 18-24; null: already past). */
fun storeRecentWeather(date: DateTime, vararg days: List<String?>) {
    val app = ApplicationProvider.getApplicationContext<MyApplication>()
    PreferenceStore(app).weatherPointAreaCode = 44132
    PreferenceStore(app).setWeatherRecent(days.map { rains ->
        mapOf("prefecture_name" to "東京都", "point_area_name" to "東京", "weather" to "晴れ", "weather_image_name" to "sunny",
            "max_temperature" to "20", "min_temperature" to "10", "date_and_time" to date.toLocalDate().toString()) +
            listOf("0_6", "6_12", "12_18", "18_24").zip(rains).associate { (w, r) -> "rainy_percent_$w" to r }
    })
}
