/*
 * Lets the user pick a weather point within one prefecture and saves it. onCreate reads the
 * prefecture code from the launching intent and fetches that prefecture's points on a worker
 * thread. It posts them through mHandler to applyPoints, which pre-selects the saved point and
 * fills the list behind the adapter. Row taps keep one item flagged. The done button stores the
 * chosen point's codes, fetches recent and weekly weather off the main thread, and then posts
 * onWeatherLoaded, which sends events and closes the screen.
 */
package com.taltadex.calendar.setting.weather

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.dialog.AppLog
import app.dialog.PreferenceStore as CalendarPrefs
import app.dialog.WidgetRefresher
import app.notification.CalendarNotifier

import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.SplashActivity
import com.taltadex.calendar.setting.weather.response.WeatherPoint
import com.taltadex.calendar.workManager.WeatherUpdateWorkManager

import api.WeatherApi as WeatherPointService
import api.WeatherApi as WeatherInfoService

import app.event.MessageEvent
import app.event.PositionSelectedEvent
import app.event.PrefectureRefreshEvent
import org.greenrobot.eventbus.EventBus

import org.joda.time.DateTime

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import base.BaseActivity

import kotlin.concurrent.thread

class WeatherPointActivity : BaseActivity() {

    private lateinit var mAdapter: WeatherPointAdapter
    private lateinit var mHandler: Handler
    /**
     * Passed to the adapter in onCreate and filled later by applyPoints, which calls
     * notifyDataSetChanged after appending.
     */
    private val pointList = ArrayList<WeatherPoint>()
    private lateinit var pbAreaLists: ProgressBar


    /**
     * Linear scan returning the first adapter item flagged as selected, or null when none is; if
     * applyPoints flagged several points sharing the saved code, the earliest in the list is
     * returned.
     */
    private val selectedPoint: WeatherPoint?
        get() {
            for (point in mAdapter.items) {
                if (point.isSelectedPoint) {
                    return point
                }
            }

            return null
        }


    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_weather_point)
        initViews()
        this.mAdapter = WeatherPointAdapter(pointList)
        val linearLayoutManager = LinearLayoutManager(this)

        findViewById<RecyclerView>(R.id.rvEventLists).apply {
            layoutManager = linearLayoutManager
            setHasFixedSize(true)
            adapter = mAdapter
            addItemDecoration(DividerItemDecoration(context, 1))
        }

        // Clears every flag before setting the tapped one, so after a tap at position 2 only
        // items[2] is selected; the full notifyDataSetChanged also redraws the row that lost its
        // highlight.
        mAdapter.setOnItemClickListener(object : WeatherPointAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, extra: Int) {
                for (pointDetail in mAdapter.items) {
                    pointDetail.isSelectedPoint = false
                }
                mAdapter.items[position].isSelectedPoint = true
                mAdapter.notifyDataSetChanged()
            }
        })

        val retrofit = Retrofit.Builder().baseUrl(CalendarPrefs(this).resolveServerUrl("https://contents-api.weathergift.com/"))
            .addConverterFactory(GsonConverterFactory.create()).build()
        val intent = intent
        // Falls back to 0 when the extra is absent, and the request is still sent with that value.
        val pointArea = intent.getIntExtra("prefecture_code", 0)
        AppLog.logDebug("pointArea:$pointArea")
        // Bound to the main looper so worker threads can hand results back to code that touches
        // views; saveSelectedPoint reuses it as well.
        mHandler = Handler(Looper.getMainLooper())
        val weatherPointActivity = this@WeatherPointActivity
        // The blocking execute() runs off the main thread; any failure, including a null body, is
        // logged and shown in a toast, and the list stays empty.
        thread {
            try {
                val pointLists = retrofit.create(WeatherPointService::class.java)
                    .getWeatherPoints(pointArea, "YOUR_API_KEY")
                    .execute()
                    .body() ?: throw IllegalStateException("bodyがnullだよ！")
                AppLog.logDebug("pointLists:$pointLists")
                // Adapter and list changes are posted back to the main thread instead of being
                // made on this worker thread.
                mHandler.post { applyPoints(pointLists, weatherPointActivity) }
            } catch (e: Exception) {
                AppLog.logWithTag("mopi", "debug $e")
                mHandler.post { Toast.makeText(weatherPointActivity, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show() }
            }
        }

        pbAreaLists = findViewById(R.id.progressBar)

    }


    /**
     * The close button finishes without saving anything, while the done text runs
     * saveSelectedPoint; both start out made visible here.
     */
    private fun initViews() {
        val findViewById = findViewById<LinearLayout>(R.id.llToolbar)
        val button = findViewById.findViewById<Button>(R.id.btnClose)
        val textView = findViewById.findViewById<TextView>(R.id.tvDone)
        button.visibility = View.VISIBLE
        button.setOnClickListener { v -> closeOnClick(this, v) }
        textView.visibility = View.VISIBLE
        textView.setOnClickListener{ v -> saveSelectedPoint(this, v) }
        (findViewById.findViewById<View>(R.id.tvTitle) as TextView).text =
            getString(R.string.weather_point)
    }

    /**
     * A saved point code of 0 means none is stored, so nothing is pre-selected; with a saved code
     * of 4410, every fetched point whose point_area_code is 4410 is flagged before the points are
     * appended.
     */
    private fun applyPoints(pointList: List<WeatherPoint>, activity: WeatherPointActivity) {
        val pointAreaPref =
            CalendarPrefs(MyApplication.instance.applicationContext).getWeatherPointAreaCode()
        if (pointAreaPref != 0 && pointList.size > 0) {
            for (point in pointList) {
                if (point.point_area_code == pointAreaPref) {
                    point.isSelectedPoint = true
                }
            }
        }
        val list = this.pointList
        list.addAll(pointList)
        mAdapter.notifyDataSetChanged()
        // Refresh widgets only when one of the weather widgets is enabled
        val instance = CalendarPrefs.getInstance(activity)
        val requestWidgetUpdate: WidgetRefresher
        // Every branch builds the same refresher, so one update is requested if any of the three
        // widget settings is on, and the method returns early otherwise.
        when {
            instance.isWeekWidgetMemo -> {
                requestWidgetUpdate = WidgetRefresher()
            }
            instance.isWeekWidgetRecentWeather -> {
                requestWidgetUpdate = WidgetRefresher()
            }
            instance.isMonthWidget -> {
                requestWidgetUpdate = WidgetRefresher()
            }
            else -> return
        }
        requestWidgetUpdate.requestWidgetUpdate()
    }

    companion object {

        private fun closeOnClick(activity: WeatherPointActivity, view: View) {
            activity.finish()
        }

        /**
         * Shows the progress bar first, so every exit path that ends the work must decide whether
         * to hide it again.
         */
        private fun saveSelectedPoint(
            activity: WeatherPointActivity,
            view: View
        ) {
            activity.pbAreaLists.visibility = View.VISIBLE
            val selectedPoint = activity.selectedPoint
            // With nothing selected, a toast asks for an area and the progress bar is hidden
            // again, so no preferences are written and the screen stays open.
            if (selectedPoint == null) {
                AppLog.logDebug("地域を設定してください。")
                val toast = Toast.makeText(activity, "地域を設定してください。", Toast.LENGTH_LONG)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
                activity.pbAreaLists.visibility = View.GONE
                return
            }

            // These codes are written before the worker starts; the worker reads the point area
            // code back from preferences rather than from selectedPoint.
            CalendarPrefs(MyApplication.instance.applicationContext).setWeatherPrefectureCode(selectedPoint.prefecture_code)
            CalendarPrefs(MyApplication.instance.applicationContext).setWeatherWeeklyAreaCode(selectedPoint.wide_area_code)
            CalendarPrefs(MyApplication.instance.applicationContext).setWeatherPointAreaCode(selectedPoint.point_area_code)
            WeatherUpdateWorkManager.enqueue(activity)

            thread {

                try {
                    val service = Retrofit.Builder().baseUrl(CalendarPrefs(activity).resolveServerUrl("https://contents-api.weathergift.com/"))
                        .addConverterFactory(GsonConverterFactory.create()).build()
                        .create(WeatherInfoService::class.java)
                    val pointAreaCode = CalendarPrefs(
                        MyApplication.instance.applicationContext
                    ).getWeatherPointAreaCode()

                    // Recent and weekly data are fetched in sequence and stored only after both
                    // succeed, so a null body in either skips both stores, the widget refresh, the
                    // notification and onWeatherLoaded.
                    val recentList = service
                        .weatherRecent(pointAreaCode, "YOUR_API_KEY")
                        .execute().body() ?: throw IllegalStateException("bodyがnullだよ！")

                    val weeklyList = service
                        .weatherWeekly(pointAreaCode, "YOUR_API_KEY")
                        .execute().body() ?: throw IllegalStateException("bodyがnullだよ！")

                    val context = MyApplication.instance.applicationContext

                    CalendarPrefs(context).setWeatherRecent(recentList)

                    CalendarPrefs(context).setWeatherWeekly(weeklyList)

                    val instance = CalendarPrefs.getInstance(context)

                    // The same widget test as in applyPoints, evaluated against the application
                    // context after the new weather data is saved.
                    if ( instance.isWeekWidgetMemo
                        || instance.isWeekWidgetRecentWeather
                        || instance.isMonthWidget
                    ) {
                        WidgetRefresher().requestWidgetUpdate()
                    }
                    CalendarNotifier(
                        activity.applicationContext,
                        SplashActivity::class.java
                    ).showNotification()

                    // Posting to the main looper lets onWeatherLoaded change views and finish the
                    // activity.
                    val handler = activity.mHandler
                    handler.post{ onWeatherLoaded(activity) }
                } catch (e: Exception) {
                    AppLog.logError("天気情報取得失敗 " + e.message)
                    activity.mHandler.post {
                        activity.pbAreaLists.visibility = View.GONE
                        Toast.makeText(activity, "天気情報の取得に失敗しました。", Toast.LENGTH_LONG).show()
                    }
                }

            }
        }

        /**
         * Runs on the main thread once both forecasts are stored; it dispatches a prefecture
         * refresh, a PositionSelectedEvent built from the current time, 0 and true, and a
         * MessageEvent with 1, then hides the progress bar and closes the screen.
         */
        private fun onWeatherLoaded(activity: WeatherPointActivity) {
            val selectedDate = DateTime()
            EventBus.getDefault().post(PrefectureRefreshEvent())
            EventBus.getDefault().post(PositionSelectedEvent(selectedDate, 0, true))
            EventBus.getDefault().post(MessageEvent(1))
            activity.pbAreaLists.visibility = View.GONE
            activity.finish()
        }
    }
}
