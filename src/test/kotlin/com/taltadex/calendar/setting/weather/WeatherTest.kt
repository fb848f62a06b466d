/*
 * Robolectric tests run the weather setup screens, the refresh worker, the notification and a
 * widget against a local ReplacementServer whose base URL is written into the app's preferences
 * before each test. pointScreen walks the area list into the point list and picks a point. After
 * done, the test reads the stored codes and cached forecasts back through PreferenceStore.
 * runWorker enqueues WeatherUpdateWorkManager once and reports how it ended. waitFor lets queued
 * main-thread work and background fetches finish before each check, and laidOut binds rows so
 * their view holders can be found.
 */
package com.taltadex.calendar.setting.weather

import android.Manifest
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.calendar.DayAdapter
import app.calendar.month.MonthCalendarFragment
import app.dialog.PreferenceStore
import app.notification.NotificationIds
import com.taltadex.calendar.MainActivity
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.appwidget.CalendarWeekRecentWeatherWidgetProvider
import com.taltadex.calendar.appwidget.ComponentUpdateShadow
import com.taltadex.calendar.jobScheduler.response.WeatherRecent
import com.taltadex.calendar.workManager.WeatherUpdateWorkManager
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAppWidgetManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import server.ReplacementServer
import java.nio.file.Paths
import java.util.Locale

/** Choose an area, cache and show its forecasts, refresh them in the background. */
@RunWith(RobolectricTestRunner::class)
class WeatherTest {
    /**
     * A getter, so each use fetches the context again; prefs also wraps it in a new
     * PreferenceStore on every read.
     */
    private val app get() = ApplicationProvider.getApplicationContext<MyApplication>()
    private val prefs get() = PreferenceStore(app)
    private lateinit var server: ReplacementServer
    /**
     * One recent entry with an old date and "old" names, so a refresh that rewrites the cache
     * shows in point_area_name and date_and_time.
     */
    private val stale = listOf(WeatherRecent("x", "old", "old", "100", "0", "0", "0", "0", "1", "0", "2000-01-01"))

    @Before
    fun startServer() {
        server = ReplacementServer(0, "2.63", Paths.get(ReplacementServer.DEFAULT_DATA)).start()
        // commit() writes synchronously, so the URL is in place before any activity or worker
        // built later reads it.
        app.getSharedPreferences("com.taltadex.calendar", 0).edit()
            .putString(PreferenceStore.SERVER_BASE_URL_KEY, server.baseUrl).commit()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Polls up to 200 times. Each round runs pending main-looper tasks, checks cond, then sleeps
     * 25 ms, giving background work about 5 seconds in all. It returns false rather than throwing,
     * so callers wrap it in assertTrue where it must succeed.
     */
    private fun waitFor(cond: () -> Boolean): Boolean {
        repeat(200) { ShadowLooper.idleMainLooper(); if (cond()) return true; Thread.sleep(25) }
        return false
    }

    /**
     * Without a measure and layout pass the RecyclerView binds no children and
     * findViewHolderForAdapterPosition returns null; the fixed 1000 by 5000 pixel box gives the
     * rows room to bind.
     */
    private fun laidOut(rv: RecyclerView) = rv.apply { measure(0, 0); layout(0, 0, 1000, 5000) }

    /** The area screen, a tap on 東京都, then its point screen with 東京 picked. */
    private fun pointScreen(): WeatherPointActivity {
        val areas = Robolectric.buildActivity(WeatherActivity::class.java).setup().get()
        val list = areas.findViewById<RecyclerView>(R.id.weather_select_point_recycler_view)
        assertTrue(waitFor { list.adapter!!.itemCount > 0 })
        laidOut(list)
        // Searches the bound rows by their shown name; first throws if no row reads 東京都, so a
        // changed area list fails here.
        val position = (0 until list.adapter!!.itemCount).first {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.weather_item_name).text == "東京都"
        }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Under Robolectric the tap only records the intent; it is checked, then handed to
        // buildActivity so the point screen starts with the same extras.
        val next = shadowOf(areas).nextStartedActivity
        assertEquals(13, next.getIntExtra("prefecture_code", 0))
        val points = Robolectric.buildActivity(WeatherPointActivity::class.java, next).setup().get()
        val rv = points.findViewById<RecyclerView>(R.id.rvEventLists)
        assertTrue(waitFor { rv.adapter!!.itemCount > 0 })
        laidOut(rv).findViewHolderForAdapterPosition(0)!!.itemView.performClick() // 東京
        return points
    }

    private fun done(points: WeatherPointActivity) =
        points.findViewById<LinearLayout>(R.id.llToolbar).findViewById<View>(R.id.tvDone).performClick()

    /** Runs the refresh worker once and returns how it ended. */
    private fun runWorker(): WorkInfo.State {
        val request = OneTimeWorkRequest.Builder(WeatherUpdateWorkManager::class.java).build()
        val wm = WorkManager.getInstance(app)
        wm.enqueue(request)
        waitFor { wm.getWorkInfoById(request.id).get()?.state?.isFinished == true }
        // If the work has not finished within waitFor's limit, this returns an unfinished state
        // and the caller's equality check fails.
        return wm.getWorkInfoById(request.id).get()!!.state
    }

    @Test
    fun choosingAPointStoresCodesCachesTheWeekAndMonthCalendarShowsIcons() {
        val points = pointScreen()
        done(points)
        assertTrue(waitFor { points.isFinishing })

        // The recent list starts with today, while the weekly list covers the seven following days
        // and leaves today out.
        assertEquals(13, prefs.weatherPrefectureCode)
        assertEquals(130010, app.getSharedPreferences("com.taltadex.calendar", 0).getInt(PreferenceStore.weatherWeeklyAreaCodeKey, 0))
        assertEquals(44132, prefs.weatherPointAreaCode)
        val today = LocalDate.now()
        assertEquals(today.toString(), prefs.weatherRecentList!![0].date_and_time)
        assertEquals((1..7).map { today.plusDays(it).toString() }, prefs.weatherWeeklyList!!.map { it.date_and_time })

        // the month calendar draws an icon on today and the seven days after, and on no other day
        prefs.setCalendarScroll(2)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // Several month pages can be alive at once, so this picks the one whose days include the
        // 15th of the current month; single throws if none or more than one match.
        val month = main.supportFragmentManager.fragments.filterIsInstance<MonthCalendarFragment>().single {
            (it.requireView().findViewById<RecyclerView>(R.id.calendar_view).adapter as DayAdapter).days
                .any { d -> d.dateTime.toLocalDate() == today.withDayOfMonth(15) }
        }
        val grid = laidOut(month.requireView().findViewById(R.id.calendar_view))
        val days = (grid.adapter as DayAdapter).days
        for (i in days.indices) {
            val day = days[i].dateTime.toLocalDate()
            val shown = grid.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.weather_imageView).visibility == View.VISIBLE
            // An icon must show exactly from today through today plus 7, eight days. With today on
            // the 10th, the 10th to the 17th show one and the 9th and 18th do not. The day string
            // is the failure message.
            assertEquals(day.toString(), !day.isBefore(today) && !day.isAfter(today.plusDays(7)), shown)
        }
        // a recent list stored empty, or today's entry without rain chances, opens both calendars
        val rainless = mapOf("prefecture_name" to "x", "point_area_name" to "old", "weather" to "old", "weather_image_name" to "100",
            "max_temperature" to "1", "min_temperature" to "0", "date_and_time" to LocalDate.now().toString())
        // The flatMap yields four runs: scroll 1 and 2, each with an empty list and with the
        // rainless entry. The only check is that each MainActivity sets up without throwing.
        for ((scroll, recent) in listOf(1, 2).flatMap { s -> listOf(s to emptyList<Map<String, String>>(), s to listOf(rainless)) }) {
            prefs.setWeatherRecent(recent)
            prefs.setCalendarScroll(scroll)
            Robolectric.buildActivity(MainActivity::class.java).setup()
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    @Config(shadows = [ComponentUpdateShadow::class])
    fun pinnedNotificationAndRecentWeatherWidgetShowTheCachedWeather() {
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.JAPAN) // the notification shows weather in Japanese only
        try {
            // Granting this lets the app post the notification that getNotification reads below.
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            val points = pointScreen()
            done(points)
            assertTrue(waitFor { points.isFinishing })
            val today = prefs.weatherRecentList!![0]

            val n = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(NotificationIds.CALENDAR)
            // contentView is RemoteViews; apply inflates it into real views under a throwaway
            // FrameLayout so its TextViews can be read.
            val bar = n.contentView.apply(app, FrameLayout(app))
            assertEquals(today.weather, bar.findViewById<TextView>(R.id.weather_message).text.toString())
            assertEquals(today.max_temperature + "℃", bar.findViewById<TextView>(R.id.weather_max).text.toString())

            // createWidget makes a widget for the provider with that layout, and getViewFor
            // returns its rendered view.
            val widgets = Shadow.extract<ShadowAppWidgetManager>(AppWidgetManager.getInstance(app))
            val widget = widgets.getViewFor(widgets.createWidget(CalendarWeekRecentWeatherWidgetProvider::class.java,
                R.layout.calendar_week_recent_weather_widget))
            // Ids weather_0 to weather_6 are looked up by name, one per day, and each ImageView
            // must hold a drawable.
            for (day in 0..6) assertTrue("day $day", widget.findViewById<ImageView>(
                app.resources.getIdentifier("weather_$day", "id", app.packageName)).drawable != null)
        } finally {
            // Restored in finally so later tests get the old locale even when an assertion fails.
            Locale.setDefault(locale)
        }
    }

    @Test
    fun refreshWorkerReplacesCacheWithServersData() {
        prefs.weatherPointAreaCode = 62078 // 大阪
        prefs.setWeatherRecent(stale)
        // The stale entry must give way to the server's data for the stored point: name 大阪,
        // today's date and seven weekly days.
        assertEquals(WorkInfo.State.SUCCEEDED, runWorker())
        val recent = prefs.weatherRecentList!![0]
        assertEquals("大阪", recent.point_area_name)
        assertEquals(LocalDate.now().toString(), recent.date_and_time)
        assertEquals(7, prefs.weatherWeeklyList!!.size)
    }

    @Test
    fun refreshWorkerDoesNothingWithWeatherOff() {
        prefs.weatherPointAreaCode = 62078
        prefs.setWeatherRecent(stale)
        prefs.isWeatherDisplayOn = false
        val before = app.getSharedPreferences("com.taltadex.calendar", 0).getString(PreferenceStore.weatherRecentKey, null)
        // With display off the worker ends FAILED. The raw stored recent string must match the one
        // read before, and the weekly key stays unwritten.
        assertEquals(WorkInfo.State.FAILED, runWorker())
        assertEquals(before, app.getSharedPreferences("com.taltadex.calendar", 0).getString(PreferenceStore.weatherRecentKey, null))
        assertNull(app.getSharedPreferences("com.taltadex.calendar", 0).getString(PreferenceStore.weatherWeeklyKey, null))
    }

    @Test
    fun serverDownLeavesAreaListEmptyAndPointScreenOpenWithoutCache() {
        val points = pointScreen()
        // Stopped after the point list has loaded, so only the fetches after this fail.
        server.stop()
        val areas = Robolectric.buildActivity(WeatherActivity::class.java).setup().get()
        done(points)
        Thread.sleep(1000) // the fetches fail at once: connection refused
        ShadowLooper.idleMainLooper()
        // The new area screen lists nothing, the point screen stays open with its progress bar
        // hidden, and neither forecast list is cached.
        assertEquals(0, areas.findViewById<RecyclerView>(R.id.weather_select_point_recycler_view).adapter!!.itemCount)
        assertTrue(!points.isFinishing)
        assertEquals(View.GONE, points.findViewById<View>(R.id.progressBar).visibility)
        assertNull(prefs.weatherRecentList)
        assertNull(prefs.weatherWeeklyList)
        assertEquals(WorkInfo.State.FAILED, runWorker()) // the point is stored, the fetch fails
    }
}
