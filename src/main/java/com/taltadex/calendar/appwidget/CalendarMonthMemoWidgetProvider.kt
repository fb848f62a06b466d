package com.taltadex.calendar.appwidget

import app.todo.adapter.ColorUtils
import app.todo.adapter.WidgetConfig
import app.todo.adapter.WidgetConfigLoader
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import com.taltadex.calendar.MainActivity
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.database.StampSessionEntity
import com.taltadex.calendar.database.TodoEntity
import com.taltadex.calendar.jobScheduler.response.WeatherRecent
import com.taltadex.calendar.jobScheduler.response.WeatherWeekly
import com.taltadex.calendar.setting.color.ColorTheme
import app.dialog.AppLog
import app.dialog.DateHelper
import app.dialog.FileStorage
import app.dialog.LocaleUtils as LocaleChecks
import app.dialog.PreferenceStore
import app.dialog.StampImageLoader
import app.dialog.StampInfo
import app.dialog.WidgetRefresher as WidgetSizeHelper
import app.calendar.grid.DateManager
import org.joda.time.DateTime
import app.storage.TodoRepository
import app.widget.ScheduleWidgetUpdater
import java.util.Calendar

/**
 * 月間メモウィジェットプロバイダ
 */
class CalendarMonthMemoWidgetProvider : AppWidgetProvider() {
    /**
     * Today and the seven following days, set at the start of updateWidget. getWeatherForDate
     * gives a cell weather only when its date equals one of these. Example: if today is day 10,
     * the window runs from day 10 to day 17.
     */
    private lateinit var targetDateTime1: DateTime
    private lateinit var targetDateTime2: DateTime
    private lateinit var targetDateTime3: DateTime
    private lateinit var targetDateTime4: DateTime
    private lateinit var targetDateTime5: DateTime
    private lateinit var targetDateTime6: DateTime
    private lateinit var targetDateTime7: DateTime
    private lateinit var targetDateTime8: DateTime
    /**
     * Forecast entries gathered by updateWidget: today's entry built from the recent list comes
     * first, then the stored weekly list. The list is cleared on each update, so entries from an
     * earlier run do not pile up.
     */
    private val weeklyList = ArrayList<WeatherWeekly>()
    /**
     * Day whose schedule fills the lower panel. updateWidget resets it to now and a day-cell tap
     * sets it to the tapped date. updateTodaySchedule reads this field, not its parameter, for the
     * schedule-list button extra, so it must be assigned before that call.
     */
    private lateinit var selectedDateTime: DateTime

    /**
     * Action strings are put on the intents built below and matched with == in onReceive. A click
     * is routed only when the string is exactly equal.
     */
    companion object {
        private val actionWeekMemoSettingClick =
            "com.taltadex.calendar.appwidget.ACTION_WEEK_MEMO_SETTING_CLICK"
        /**
         * Set on the intent that opens MainActivity from the memo layout. onReceive has a branch
         * for it, but that PendingIntent targets the activity rather than this receiver.
         */
        private val actionMonthClick =
            "com.taltadex.calendar.appwidget.ACTION_WIDGET_MONTH_CLICK"
        private val actionMonthUpdateClick =
            "com.taltadex.calendar.appwidget.ACTION_WIDGET_MONTH_UPDATE_CLICK"
        /**
         * Action for a tap on a day cell. It is also set as the action of the MainActivity intent
         * that onReceive starts from the schedule button.
         */
        private val actionMonthMemoDayClick =
            "com.taltadex.calendar.appwidget.ACTION_WIDGET_MONTH_MEMO_DAY_CLICK"
        private val actionMonthDaySchMemoClick =
            "com.taltadex.calendar.appwidget.ACTION_WIDGET_MONTH_DAY_SCH_MEMO_CLICK"

        /**
         * Holds the same string as actionWeekMemoSettingClick, so an intent carrying either value
         * matches the memo branch of onReceive.
         */
        private val actionWeekMemoSettingClick2 =
            "com.taltadex.calendar.appwidget.ACTION_WEEK_MEMO_SETTING_CLICK"

        private val actionUpdate = "com.taltadex.calendar.appwidget.ACTION_UPDATE"

        /**
         * These keys carry a Joda DateTime as a Serializable extra. onReceive reads them with
         * getSerializableExtra and casts the result to DateTime, so whatever is stored under them
         * must be a DateTime.
         */
        private val extraMonthDayClickDatetime =
            "com.taltadex.calendar.appwidget.WIDGET_MONTH_DAY_CLICK_DATETIME"
        private val extraMonthDaySchMemoClickDatetime =
            "com.taltadex.calendar.appwidget.ACTION_WIDGET_MONTH_DAY_SCH_MEMO_CLICK_DATETIME"

        /**
         * Broadcast back to this provider by the calculator button. onReceive turns it into an
         * activity launch.
         */
        private val actionMonthCalcClick = "com.taltadex.calendar.appwidget.WIDGET_MONTH_CALC_CLICK"

        /**
         * From Android 12 (API S) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
         * is added there. FLAG_UPDATE_CURRENT makes a PendingIntent that reuses a request code
         * take the new extras, which lets a fixed request code carry a fresh date on every update.
         */
        private val pendingIntentFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT

        /**
         * Read-only accessors that expose the private constants outside this class.
         */
        val memoDayClickAction: String
            get() = actionMonthMemoDayClick

        val monthUpdateClickAction: String
            get() = actionMonthUpdateClick

        val intentFlags: Int
            get() = pendingIntentFlags

        /**
         * Builds a broadcast PendingIntent aimed at CalendarMonthWidgetProvider, not this class,
         * with no action set. The fixed request code makes repeated calls resolve to the same
         * PendingIntent, updated in place.
         */
        fun getMonthWidgetPendingIntent(context: Context): PendingIntent {
            val intent = Intent(context, CalendarMonthWidgetProvider::class.java)
            val flag = pendingIntentFlags
            return PendingIntent.getBroadcast(context, 35381, intent, flag)
        }
    }

    /**
     * ウィジェット更新
     */
    private fun updateWidget(context: Context, appWidgetId: Int) {
        // Starts the forecast list empty, so calling updateWidget again does not add duplicate
        // days.
        weeklyList.clear()

        // Each date is the previous one plus one day, starting from now with the time of day kept.
        // getWeatherForDate compares only the LocalDate part.
        targetDateTime1 = DateTime()
        targetDateTime2 = targetDateTime1.plusDays(1)
        targetDateTime3 = targetDateTime2.plusDays(1)
        targetDateTime4 = targetDateTime3.plusDays(1)
        targetDateTime5 = targetDateTime4.plusDays(1)
        targetDateTime6 = targetDateTime5.plusDays(1)
        targetDateTime7 = targetDateTime6.plusDays(1)
        targetDateTime8 = targetDateTime7.plusDays(1)

        val preferenceStore =
            PreferenceStore(MyApplication.instance.applicationContext)

        // Text is month/day, for example "3/10"; the year goes separately into text_year.
        val displayYearMonth = "${targetDateTime1.monthOfYear}/${targetDateTime1.dayOfMonth}"

        // The weather layout is used only when weather display is on and the locale check reports
        // Japanese. onReceive makes the same choice for day taps, and the two must agree or a tap
        // would switch layouts.
        val layoutId: Int = if (preferenceStore.isWeatherDisplayOn && LocaleChecks.isJapanese()) {
            R.layout.widget_month_memo
        } else {
            R.layout.widget_month_memo_no_weather
        }

        // A value of 1 shows the Sunday-start header image and any other value shows the
        // Monday-start one. The grid loop below treats 2 as a Monday start and every other value
        // as a Sunday start.
        val weekStartType =
            PreferenceStore(context).startDayOfWeek

        // Config is stored under the key "CalendarMonthMemo"; the settings PendingIntent below
        // passes the same string as WIDGET_TYPE. textColor and todayTextColor later go through
        // Color.parseColor, so they must be color strings such as "#RRGGBB" or parsing throws
        // IllegalArgumentException.
        val widgetSetting =
            WidgetConfigLoader.load(context, "CalendarMonthMemo")
        val transparency = widgetSetting.alpha
        val textColor = widgetSetting.textColor
        val todayBackgroundColor = widgetSetting.todayBackgroundColor
        val todayTextColor = widgetSetting.todayTextColor

        val packageName = context.packageName

        val rv = RemoteViews(packageName, layoutId)

        if (weekStartType == 1) {
            rv.setViewVisibility(R.id.imageView_day_of_week_sun_1, View.VISIBLE)
            rv.setViewVisibility(R.id.imageView_day_of_week_mon_1, View.INVISIBLE)
        } else {
            rv.setViewVisibility(R.id.imageView_day_of_week_sun_1, View.INVISIBLE)
            rv.setViewVisibility(R.id.imageView_day_of_week_mon_1, View.VISIBLE)
        }

        rv.setTextViewText(R.id.text_year, targetDateTime1.year.toString())
        rv.setTextViewText(R.id.text_month_day, displayYearMonth)
        // "and 0xffffff" keeps the RGB of theme_white_500 and "transparency shl 24" puts
        // transparency into the alpha byte. Example: 128 gives alpha 0x80, about half opaque. The
        // value must lie in 0..255 to fit that byte.
        rv.setInt(
            R.id.layout_header, "setBackgroundColor", ContextCompat.getColor(
                context,
                R.color.theme_white_500
            ) and 0xffffff or (transparency shl 24)
        )

        // The stored theme string is mapped through ColorTheme.fromString. Its image resource and
        // isImage flag go to ColorUtils.resolveColor, together with the transparency, to paint the
        // memo background.
        val colorHeader = PreferenceStore(MyApplication.instance.applicationContext).kisekaeColor
        val colorHeaderType = ColorTheme.fromString(colorHeader)
        rv.setInt(
            R.id.layout_memo_bg,
            "setBackgroundColor",
            ColorUtils.resolveColor(
                context,
                transparency,
                colorHeaderType.image,
                colorHeaderType.isImage
            )
        )

        // Local copy with the same value as the companion flag; every PendingIntent in this method
        // uses it.
        val pendingIntentFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT

        val fileStorage = FileStorage()
        // The memo area shows the contents of widget-memo-one.txt read through
        // FileStorage.readFile.
        val memo = fileStorage.readFile("widget-memo-one.txt")
        rv.setTextViewText(R.id.textView_memo, "")
        rv.setTextViewText(R.id.textView_memo, memo)

        // The memo setting button launches WidgetMemoActivity directly as an activity
        // PendingIntent. It shares the appWidgetId request code with the month and settings
        // PendingIntents, but each targets a different component or action, so they stay distinct.
        val intent = Intent(context, WidgetMemoActivity::class.java)
        intent.action = actionWeekMemoSettingClick
        var pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, pendingIntentFlags)
        rv.setOnClickPendingIntent(R.id.button_memo_setting, pendingIntent)

        val pointAreaCode = PreferenceStore(context).weatherPointAreaCode
        val weatherRecentList = PreferenceStore(context).weatherRecentList
        val weatherWeeklyList = PreferenceStore(context).weatherWeeklyList

        // Today's entry is built only when an area code is set and the recent list holds an entry.
        // Its rain is the lowest of the chances that are set, or "" when none is.
        if (pointAreaCode != 0 && !weatherRecentList.isNullOrEmpty()) {
            val rainyListArray = arrayOf(
                    weatherRecentList[0].rainy_percent_0_6,
                    weatherRecentList[0].rainy_percent_6_12,
                    weatherRecentList[0].rainy_percent_12_18,
                    weatherRecentList[0].rainy_percent_18_24
            )
            val rainyList = rainyListArray.filterNotNull().sorted()
            // Today's entry mirrors the WeatherWeekly fields of the first recent entry, including
            // date_and_time, so getWeatherForDate can match today the same way it matches weekly
            // entries.
            val today = WeatherWeekly(
                    weatherRecentList[0].prefecture_name,
                    weatherRecentList[0].point_area_name,
                    weatherRecentList[0].weather,
                    weatherRecentList[0].weather_image_name,
                    rainyList.firstOrNull() ?: "",
                    weatherRecentList[0].max_temperature,
                    weatherRecentList[0].min_temperature,
                    weatherRecentList[0].date_and_time
            )
            // Added before the weekly list, and getWeatherForDate returns the first match. If the
            // weekly list also has today's date, this entry wins.
            weeklyList.add(today)
        }

        if (weatherWeeklyList != null) {
            weeklyList.addAll(weatherWeeklyList)
        }

        // Every full update drops any previously tapped day and selects today again.
        selectedDateTime = DateTime()

        // In Joda, dayOfWeek().withMinimumValue() moves to Monday of the same ISO week and keeps
        // the time of day. With a Sunday start the Monday of the next day's week is taken, so a
        // Sunday opens the first row instead of closing it a week back.
        val monday = selectedDateTime.plusDays(if (weekStartType == 2) 0 else 1).dayOfWeek().withMinimumValue()

        // One repository serves all 21 cells and is passed into setStampImages.
        val todoRealm = TodoRepository()

        // Its action is overwritten with actionMonthClick before this intent is wrapped in a
        // PendingIntent.
        val mainActivityIntent = Intent(context, MainActivity::class.java)
        mainActivityIntent.action = actionMonthMemoDayClick

        // A value of 0 keeps the grid starting on Monday; a value of 1 steps back one day to the
        // Sunday before it.
        val incrementDate = if (weekStartType == 2) {
            0
        } else {
            1
        }

        // Cells 1 to 21 cover three weeks. Example: with this week's Monday on day 10 and a Sunday
        // start, cell 1 is day 9 and cell 21 (i = 20) is day 29. With a Monday start the cells run
        // from day 10 to day 30.
        for (i in 0..20) {
            // Calling withMinimumValue again on a Monday leaves it unchanged. Cell i is then the
            // first grid day plus i.
            val targetDateTime = monday.dayOfWeek().withMinimumValue().minusDays(incrementDate).plusDays(i)

            val resId = "day_textView_${i + 1}"
            // View ids are looked up by name, so the layout must define day_textView_n,
            // memo_imageView{n}_1 to _4, weather_imageView_n, day_n_oowaku_layout and day_n_layout
            // for n = 1..21. getIdentifier returns 0 for any name it cannot find.
            val dayTextR = context.resources.getIdentifier(resId, "id", context.packageName)
            val resImage1 = "memo_imageView${i + 1}_1"
            val resImage2 = "memo_imageView${i + 1}_2"
            val resImage3 = "memo_imageView${i + 1}_3"
            val resImage4 = "memo_imageView${i + 1}_4"

            val image1 = context.resources.getIdentifier(resImage1, "id", context.packageName)
            val image2 = context.resources.getIdentifier(resImage2, "id", context.packageName)
            val image3 = context.resources.getIdentifier(resImage3, "id", context.packageName)
            val image4 = context.resources.getIdentifier(resImage4, "id", context.packageName)

            rv.setTextViewText(dayTextR, targetDateTime.dayOfMonth.toString())

            setStampImages(context, rv, todoRealm, targetDateTime, image1, image2, image3, image4)

            // 天気
            val weeklyWeather = getWeatherForDate(targetDateTime)
            // Only cells inside the eight-day window that have a matching entry get an icon; other
            // cells keep what the layout defines. The drawable is named "stamp_weather_" plus
            // weather_image_name, and the image is cleared to 0 before the new resource is set.
            if (weeklyWeather != null) {
                val resImageName = "stamp_weather_${weeklyWeather.weather_image_name}"
                val weatherDrawableId = context.resources.getIdentifier(resImageName, "drawable", context.packageName)
                val resImageWeather = "weather_imageView_${i + 1}"
                val weatherImageId = context.resources.getIdentifier(resImageWeather, "id", context.packageName)
                rv.setImageViewResource(weatherImageId ,0)
                rv.setViewVisibility(weatherImageId, View.VISIBLE)
                rv.setImageViewResource(weatherImageId, weatherDrawableId)
                if (!preferenceStore.isWeatherDisplayOn) {
                    rv.setViewVisibility(weatherImageId, View.INVISIBLE)
                }
            }


            val resLayoutName = "day_${i + 1}_oowaku_layout"
            val layoutName = context.resources.getIdentifier(resLayoutName, "id", context.packageName)

            // A tap on a cell broadcasts actionMonthMemoDayClick with the cell's DateTime back to
            // this provider. Extras do not make PendingIntents distinct, so request code i (0..20)
            // gives each cell its own PendingIntent, and FLAG_UPDATE_CURRENT refreshes its date.
            val calendarMonthWidgetIntent = Intent(context, CalendarMonthMemoWidgetProvider::class.java)
            calendarMonthWidgetIntent.action = actionMonthMemoDayClick
            calendarMonthWidgetIntent.putExtra(
                    extraMonthDayClickDatetime,
                    targetDateTime
            )
            pendingIntent = PendingIntent.getBroadcast(
                    context, i, calendarMonthWidgetIntent,
                    pendingIntentFlags
            )
            rv.setOnClickPendingIntent(layoutName, pendingIntent)

            val resLayoutName2 = "day_${i + 1}_layout"
            val layoutName2 = context.resources.getIdentifier(resLayoutName2, "id", context.packageName)
            // Passing null as currentDate applies only weekday, holiday and today colors; no
            // tapped-day highlight is drawn during a full update.
            setDayCellStyle(
                    context, rv, targetDateTime,
                    layoutName2, dayTextR, null, widgetSetting
            )
        }

        mainActivityIntent.action = actionMonthClick

        // A tap on layout_memo opens MainActivity with actionMonthClick. The activity receives
        // that action directly, without going through onReceive.
        pendingIntent = PendingIntent.getActivity(
                context, appWidgetId, mainActivityIntent,
                pendingIntentFlags
        )

        rv.setOnClickPendingIntent(R.id.layout_memo, pendingIntent)

        // 選択中の日付をセット
        updateTodaySchedule(context, rv, selectedDateTime)

        // The schedule button gets a broadcast carrying the selected date. It reuses request code
        // 888, the same as updateTodaySchedule, so FLAG_UPDATE_CURRENT leaves one PendingIntent
        // holding the latest date.
        val sch = Intent(context, CalendarMonthMemoWidgetProvider::class.java)
        sch.action = actionMonthDaySchMemoClick
        sch.putExtra(extraMonthDaySchMemoClickDatetime, selectedDateTime)

        val spCode = 888
        val spIntent = PendingIntent.getBroadcast(context, spCode, sch, pendingIntentFlags)
        rv.setOnClickPendingIntent(R.id.button_month_day_schedule, spIntent)

        rv.setTextViewText(R.id.store_name_1, context.getString(R.string.widget_week_info_title_1))
        rv.setTextViewText(R.id.store_name_2, context.getString(R.string.widget_week_info_title_2))

        // The first strip icon is cleared and shown even when no recent weather exists, so stale
        // icons do not remain.
        rv.setImageViewResource(R.id.weather_imageView_1 ,0)
        rv.setViewVisibility(R.id.weather_imageView_1, View.VISIBLE)
        // The strip shows today and the next entry and needs at least two recent entries. With
        // fewer, the temperature and rain texts keep their layout defaults.
        if (weatherRecentList != null && weatherRecentList.size >= 2) {
            val resImageName1 = "stamp_weather_${weatherRecentList[0].weather_image_name}"
            var resId = context.resources.getIdentifier(resImageName1, "drawable", context.packageName)
            rv.setImageViewResource(R.id.weather_imageView_1 ,0)
            rv.setViewVisibility(R.id.weather_imageView_1, View.VISIBLE)
            rv.setImageViewResource(R.id.weather_imageView_1, resId)

            val resImageName2 = "stamp_weather_${weatherRecentList[1].weather_image_name}"
            val resId2 = context.resources.getIdentifier(resImageName2, "drawable", context.packageName)
            rv.setImageViewResource(R.id.weather_imageView_2 ,0)
            rv.setViewVisibility(R.id.weather_imageView_2, View.VISIBLE)
            rv.setImageViewResource(R.id.weather_imageView_2, resId2)

            rv.setTextViewText(R.id.text_max_1, "${weatherRecentList[0].max_temperature}℃")
            rv.setTextViewText(R.id.text_min_1, "${weatherRecentList[0].min_temperature}℃")
            rv.setTextViewText(R.id.text_max_2, "${weatherRecentList[1].max_temperature}℃")
            rv.setTextViewText(R.id.text_min_2, "${weatherRecentList[1].min_temperature}℃")

            // For the first entry the 0–6 slot is left out; for the second all four slots are
            // used. Slots that are not set are dropped. After a numeric ascending sort, element 0
            // is the smallest percent. Example: 30, 100 and 50 display as "30%".
            val rain1Array = arrayOf(
                    weatherRecentList[0].rainy_percent_6_12,
                    weatherRecentList[0].rainy_percent_12_18,
                    weatherRecentList[0].rainy_percent_18_24
            )
            val rainyList1 = rain1Array.filterNotNull().sortedWith(ScheduleWidgetUpdater::compareRain)

            val rain2Array = arrayOf(
                    weatherRecentList[1].rainy_percent_0_6,
                    weatherRecentList[1].rainy_percent_6_12,
                    weatherRecentList[1].rainy_percent_12_18,
                    weatherRecentList[1].rainy_percent_18_24
            )
            val rainyList2 = rain2Array.filterNotNull().sortedWith(ScheduleWidgetUpdater::compareRain)

            rv.setTextViewText(R.id.text_rainy_percent_large_1, rainyList1.firstOrNull()?.plus("%"))
            rv.setTextViewText(R.id.text_rainy_percent_large_2, rainyList2.firstOrNull()?.plus("%"))

        }

        // 電卓
        val calcClickIntent = Intent(context, CalendarMonthMemoWidgetProvider::class.java)
        // The calculator button broadcasts back to this provider, where onReceive decides which
        // activity to start.
        calcClickIntent.action = actionMonthCalcClick
        val clickPendingIntent = PendingIntent.getBroadcast(context, 0, calcClickIntent, pendingIntentFlags)
        rv.setOnClickPendingIntent(R.id.button_calculate, clickPendingIntent)

        // 設定
        val settingIntent = Intent(
            context,
            WidgetSettingsMonthMemoActivity::class.java
        )
        // "CalendarMonthMemo" is the same key updateWidget passes to
        // WidgetConfigLoader.load. The settings PendingIntent uses request code appWidgetId
        // with FLAG_UPDATE_CURRENT, so the extra is refreshed on each update.
        settingIntent.putExtra("WIDGET_TYPE", "CalendarMonthMemo")
        pendingIntent = PendingIntent.getActivity(
            context, appWidgetId, settingIntent,
            pendingIntentFlags
        )
        rv.setOnClickPendingIntent(R.id.imageView_settings, pendingIntent)

        // Sunday and Saturday header cells get their own colors, blended with the config
        // transparency through ColorUtils.resolveColor.
        val colorSunday = ColorUtils.resolveColor(
            context,
            transparency,
            R.color.theme_month_cell_sunday,
            false
        )

        val colorSaturday = ColorUtils.resolveColor(
            context,
            transparency,
            R.color.theme_month_cell_saturday,
            false
        )

        val colorDefault = ColorUtils.resolveColor(context, transparency, R.color.theme_default, false)

        // 曜日見出し（日曜始まり）
        rv.setInt(R.id.day_of_week_sun_1, "setBackgroundColor", colorSunday)
        rv.setInt(R.id.day_of_week_mon_1, "setBackgroundColor", colorDefault)
        rv.setInt(R.id.day_of_week_tue_1, "setBackgroundColor", colorDefault)
        rv.setInt(R.id.day_of_week_wed_1, "setBackgroundColor", colorDefault)
        rv.setInt(R.id.day_of_week_thu_1, "setBackgroundColor", colorDefault)
        rv.setInt(R.id.day_of_week_fri_1, "setBackgroundColor", colorDefault)
        rv.setInt(R.id.day_of_week_sat_1, "setBackgroundColor", colorSaturday)

        // 曜日見出し（月曜始まり）
        rv.setInt(R.id.day_of_week_mon_2, "setBackgroundColor", colorDefault)
        rv.setInt(R.id.day_of_week_tue_2, "setBackgroundColor", colorDefault)
        rv.setInt(R.id.day_of_week_wed_2, "setBackgroundColor", colorDefault)
        rv.setInt(R.id.day_of_week_thu_2, "setBackgroundColor", colorDefault)
        rv.setInt(R.id.day_of_week_fri_2, "setBackgroundColor", colorDefault)
        rv.setInt(R.id.day_of_week_sat_2, "setBackgroundColor", colorSaturday)
        rv.setInt(R.id.day_of_week_sun_2, "setBackgroundColor", colorSunday)

        val scheduleLayoutColor = ContextCompat.getColor(
                context,
                R.color.theme_white_500
        ) and 0xffffff or (transparency shl 24)

        rv.setInt(
                R.id.button_month_day_schedule,
                "setBackgroundColor",
                scheduleLayoutColor
        )

        rv.setInt(
                R.id.footer_schedule_layout,
                "setBackgroundColor",
                scheduleLayoutColor
        )

        // Schedule rows, the memo button and both weather boxes get the cell_unselected_1
        // background on every full update.
        rv.setInt(R.id.schedule_1_layout, "setBackgroundResource", R.drawable.cell_unselected_1)
        rv.setInt(R.id.schedule_2_layout, "setBackgroundResource", R.drawable.cell_unselected_1)
        rv.setInt(R.id.schedule_3_layout, "setBackgroundResource", R.drawable.cell_unselected_1)
        rv.setInt(R.id.schedule_4_layout, "setBackgroundResource", R.drawable.cell_unselected_1)
        rv.setInt(R.id.button_memo_setting, "setBackgroundResource", R.drawable.cell_unselected_1)
        rv.setInt(R.id.weather_1_layout, "setBackgroundResource", R.drawable.cell_unselected_1)
        rv.setInt(R.id.weather_2_layout, "setBackgroundResource", R.drawable.cell_unselected_1)

        // updateAppWidget with a ComponentName pushes these views to every instance of this
        // provider. The appWidgetId therefore only affects PendingIntent request codes, and each
        // pass of the onUpdate loop redraws all instances.
        val widget = ComponentName(context, CalendarMonthMemoWidgetProvider::class.java)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        appWidgetManager.updateAppWidget(widget, rv)
    }

    /**
     * セルのスタンプ概要を設定
     */
    private fun setStampImages(
        context: Context, rv: RemoteViews, todoRealm: TodoRepository,
        targetDateTime: DateTime, resImage1: Int, resImage2: Int, resImage3: Int, resImage4: Int
    ) {
        val todos = todoRealm.findInRange(targetDateTime, targetDateTime)

        var count = 1
        rv.setImageViewResource(resImage1, 0)
        rv.setImageViewResource(resImage2, 0)
        rv.setImageViewResource(resImage3, 0)
        rv.setImageViewResource(resImage4, 0)

        val sortedTodoList = todos.sortedWith(TodoSortComparator())
        for (todo in sortedTodoList) {
            val stampName = todo.stampName ?: continue
            // A StampSessionEntity result is loaded by its customStampName with 0 as the fallback
            // drawable. A StampInfo result is loaded by itemName with its iconDrawableId. Any
            // other result leaves the slot cleared, but it is still made visible and takes a slot.
            val stampInfo = StampInfo.fromByStampName(stampName)

            val resImage = when (count) {
                1 -> resImage1
                2 -> resImage2
                3 -> resImage3
                4 -> resImage4
                else -> null
            }

            if (resImage != null) {
                if (stampInfo is StampSessionEntity) {
                    val customStampName = stampInfo.customStampName
                    if (customStampName != null) {
                        StampImageLoader.loadStampIntoRemoteViews(context, customStampName, rv, resImage, 0)
                    }
                } else if (stampInfo is StampInfo) {
                    StampImageLoader.loadStampIntoRemoteViews(context, stampInfo.itemName, rv, resImage, stampInfo.iconDrawableId)
                }
                rv.setViewVisibility(resImage, View.VISIBLE)
            }

            count++
        }
    }

    class TodoSortComparator : Comparator<Any> {
        override fun compare(o1: Any, o2: Any): Int {
            val todoItem1 = o1 as TodoEntity
            val todoItem2 = o2 as TodoEntity
            return compareValues(todoItem1.sortNumber, todoItem2.sortNumber)
        }
    }

    /**
     * Returns the forecast entry for a cell, or null when no area code is set, weather display is
     * off, or the date lies outside the eight dates set by updateWidget. It reads weeklyList and
     * those fields, so it must run after updateWidget has assigned them.
     */
    private fun getWeatherForDate (targetDateTime: DateTime) : WeatherWeekly? {
        if (PreferenceStore(MyApplication.instance.applicationContext).weatherPointAreaCode == 0) {
            return null
        }

        if (!PreferenceStore(MyApplication.instance.applicationContext).isWeatherDisplayOn) {
            return null
        }

        // Compares LocalDate values, so the time of day of both DateTimes is ignored.
        if (!(
                targetDateTime1.toLocalDate() == targetDateTime.toLocalDate()
                 || targetDateTime2.toLocalDate() == targetDateTime.toLocalDate()
                 || targetDateTime3.toLocalDate() == targetDateTime.toLocalDate()
                 || targetDateTime4.toLocalDate() == targetDateTime.toLocalDate()
                 || targetDateTime5.toLocalDate() == targetDateTime.toLocalDate()
                 || targetDateTime6.toLocalDate() == targetDateTime.toLocalDate()
                 || targetDateTime7.toLocalDate() == targetDateTime.toLocalDate()
                 || targetDateTime8.toLocalDate() == targetDateTime.toLocalDate()
            )
        ) {
            return null
        }

        // The first entry whose date matches wins; entries with an empty date_and_time are
        // skipped.
        for (weekly in weeklyList) {
            if (TextUtils.isEmpty(weekly.date_and_time)) {
                continue
            }

            // The first three dash-separated parts are parsed as year, month and day. A part that
            // is not a plain integer throws NumberFormatException, and fewer than three parts
            // throw IndexOutOfBoundsException. Either one propagates out of updateWidget to the
            // catch in onUpdate, which ends that update.
            val date = weekly.date_and_time.split("-")

            // withDate keeps the current time of day; only the date part is compared afterwards.
            val calc = DateTime()
            .withDate(
                    Integer.parseInt(date[0]),
                    Integer.parseInt(date[1]),
                    Integer.parseInt(date[2])
            )

            // Both dates become ISO yyyy-MM-dd strings, so equal strings mean the same calendar
            // day.
            if (calc.toLocalDate().toString() == targetDateTime.toLocalDate().toString()) {
                return weekly
            }
        }

        return null
    }

    /**
     * A null or empty id array does nothing. Each id is wrapped in try/catch, so a failure is
     * logged and the remaining ids are still processed.
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray?
    ) {
        if (appWidgetIds != null && appWidgetIds.isNotEmpty()) {
            for (appWidgetId in appWidgetIds) {
                try {
                    updateWidget(context, appWidgetId)
                } catch (e: Exception) {
                    AppLog.logDebug("updateWidget error: " + e.message)
                }
            }
        }
    }

    /**
     * Restyles all 21 cells and highlights dayDateTime as the tapped day. The first cell is
     * computed with the same Monday-minus-offset formula as updateWidget, and the two must stay
     * identical or the highlight lands on the wrong cell. Index i = 1..21 here corresponds to i +
     * 1 in the updateWidget loop.
     */
    fun updateAllDayCells(context: Context, rv: RemoteViews, dayDateTime: DateTime) {
        val weekStartType =
            PreferenceStore(context).startDayOfWeek

        val widgetSetting =
            WidgetConfigLoader.load(context, "CalendarMonthMemo")

        val currentMonday = DateTime().plusDays(if (weekStartType == 2) 0 else 1).dayOfWeek().withMinimumValue()
        val incrementDate = if (weekStartType == 2) {
            0
        } else {
            1
        }


        val firstMonDay = currentMonday.dayOfWeek().withMinimumValue().minusDays(incrementDate)
        for (i in 1..21) {
            val target = firstMonDay.plusDays(i - 1)

            val resLayoutName2 = "day_${i}_layout"
            val layoutName2 = context.resources.getIdentifier(resLayoutName2, "id", context.packageName)
            val resDayTextViewName = "day_textView_${i}"
            val dayTextViewName = context.resources.getIdentifier(resDayTextViewName, "id", context.packageName)
            setDayCellStyle(
                    context,
                    rv,
                    target,
                    layoutName2,
                    dayTextViewName,
                    dayDateTime,
                    widgetSetting
            )
        }
    }

    /**
     * Each cell is painted in layers, and every later setInt overrides the earlier one. The order
     * is weekday color, then the Sunday color when findMonthItem has an entry for the date, then
     * the today colors from the config, then the selection colors. Example: if the tapped day is
     * also today, it ends up with a theme_default_text background and theme_white_500 text.
     */
    fun setDayCellStyle(
        context: Context,
        rv: RemoteViews,
        dateTime: DateTime,
        dayLayoutId: Int,
        dayTextViewId: Int,
        currentDate: DateTime?,
        widgetSetting: WidgetConfig
    ) {

        val transparency = widgetSetting.alpha
        val textColor = widgetSetting.textColor
        val todayBackgroundColor = widgetSetting.todayBackgroundColor
        val todayTextColor = widgetSetting.todayTextColor

        val dateManager = DateManager()
        val dayOfWeek = dateManager.dayOfWeekOf(dateTime.toDate())

        // dayOfWeekOf's result is compared with the java.util.Calendar constants. Sunday and
        // Saturday get their own cell colors; every other day gets the default.
        val colorCell = when {
            dayOfWeek == Calendar.SUNDAY -> R.color.theme_month_cell_sunday
            dayOfWeek == Calendar.SATURDAY -> R.color.theme_month_cell_saturday
            else -> R.color.theme_month_cell_default
        }

        rv.setInt(dayLayoutId, "setBackgroundColor", ColorUtils.resolveColor(context, transparency, colorCell))

        // Color.parseColor throws IllegalArgumentException on a malformed color string from the
        // config.
        rv.setTextColor(dayTextViewId, Color.parseColor(textColor))

        // A date with an entry from findMonthItem, looked up by its ISO yyyy-MM-dd string, gets
        // the Sunday cell color.
        if (MyApplication.instance.findMonthItem(dateTime.toLocalDate().toString()) != null) {
            rv.setInt(dayLayoutId, "setBackgroundColor", ColorUtils.resolveColor(context, transparency, R.color.theme_month_cell_sunday))
        }

        if (DateTime().toLocalDate() == dateTime.toLocalDate()) {
            rv.setInt(dayLayoutId, "setBackgroundColor", ColorUtils.resolveColor(context, transparency, todayBackgroundColor))
            rv.setTextColor(dayTextViewId, Color.parseColor(todayTextColor))
        }

        // Applied only when a tapped date is passed, as updateAllDayCells does; updateWidget
        // passes null.
        if (currentDate != null) {
            if (currentDate.toLocalDate() == dateTime.toLocalDate()) {
                rv.setInt(dayLayoutId, "setBackgroundColor", ContextCompat.getColor(context, R.color.theme_default_text))
                rv.setTextColor(dayTextViewId, ContextCompat.getColor(context, R.color.theme_white_500))
            }
        }
    }

    fun updateTodaySchedule(
        context: Context,
        rv: RemoteViews,
        selectedDateTime: DateTime
    ) {
        val todoRealm = TodoRepository()

        val selectedDate = "${selectedDateTime.monthOfYear}/${selectedDateTime.dayOfMonth}"
        // Header text is month/day followed by the weekday name from DateHelper, for example "3/10
        // (…)".
        rv.setTextViewText(R.id.textView_day_of_week, "$selectedDate (${DateHelper().getWeekdayName(selectedDateTime)})")

        // スタンプアイコンを空に
        rv.setImageViewResource(R.id.schedule_1_icon ,0)
        rv.setImageViewResource(R.id.schedule_2_icon ,0)
        rv.setImageViewResource(R.id.schedule_3_icon ,0)
        rv.setImageViewResource(R.id.schedule_4_icon ,0)

        // スケジュール名を空に
        rv.setTextViewText(R.id.text_schedule_1, "")
        rv.setTextViewText(R.id.text_schedule_2, "")
        rv.setTextViewText(R.id.text_schedule_3, "")
        rv.setTextViewText(R.id.text_schedule_4, "")

        // alerm image
        rv.setViewVisibility(R.id.imageView_alerm_1, View.INVISIBLE)
        rv.setViewVisibility(R.id.imageView_alerm_2, View.INVISIBLE)
        rv.setViewVisibility(R.id.imageView_alerm_3, View.INVISIBLE)
        rv.setViewVisibility(R.id.imageView_alerm_4, View.INVISIBLE)

        // schedule time
        rv.setTextViewText(R.id.text_schedule_time_1, "--:--")
        rv.setTextViewText(R.id.text_schedule_time_2, "--:--")
        rv.setTextViewText(R.id.text_schedule_time_3, "--:--")
        rv.setTextViewText(R.id.text_schedule_time_4, "--:--")

        rv.setTextViewText(R.id.text_schedule_time_end_1, "--:--")
        rv.setTextViewText(R.id.text_schedule_time_end_2, "--:--")
        rv.setTextViewText(R.id.text_schedule_time_end_3, "--:--")
        rv.setTextViewText(R.id.text_schedule_time_end_4, "--:--")

        // 選択中画像を非表示に
        rv.setViewVisibility(R.id.imageView_schedule_selected, View.INVISIBLE)
        rv.setViewVisibility(R.id.imageView_event_or_holiday_month_calendar_tile, View.INVISIBLE)
        rv.setImageViewResource(R.id.imageView_event_or_holiday_month_calendar_tile, 0)

        // Both lookups use the ISO date string as key: findDayItem marks an event and
        // findMonthItem marks a holiday.
        val eventItem = MyApplication.instance.findDayItem(
            selectedDateTime.toLocalDate().toString()
        ) != null
        val holidayItem = MyApplication.instance.findMonthItem(
            selectedDateTime.toLocalDate().toString()
        ) != null

        var isEnabledHoliday =
            PreferenceStore(MyApplication.instance.applicationContext).isHolidayEnabled
        var isEnabledEvent =
            PreferenceStore(MyApplication.instance.applicationContext).isEventEnabled

        // The Hong Kong locale disables both the holiday and the event tile, and the Korean locale
        // disables only the event tile.
        if (LocaleChecks.isHongKong()) {
            isEnabledHoliday = false
            isEnabledEvent = false
        } else if (LocaleChecks.isKorean()) {
            isEnabledEvent = false
        }

        if ((holidayItem && isEnabledHoliday) || (eventItem && isEnabledEvent)) {
            // When a date has both an enabled holiday and an enabled event, the holiday image is
            // chosen because its branch comes first.
            val resId = when {
                holidayItem && isEnabledHoliday -> context.resources.getIdentifier(
                    MyApplication.instance.findMonthItem(
                        selectedDateTime.toLocalDate().toString()
                    )!!.imageName, "drawable", context.packageName
                )

                eventItem && isEnabledEvent -> context.resources.getIdentifier(
                    MyApplication.instance.findDayItem(
                        selectedDateTime.toLocalDate().toString()
                    )!!.imageName, "drawable", context.packageName
                )

                else -> 0
            }
            // getIdentifier returns 0 for an unknown image name, so the tile and the selection
            // marker appear only when a drawable was found.
            if (resId >= 1) {
                try {
                    rv.setViewVisibility(
                        R.id.imageView_event_or_holiday_month_calendar_tile,
                        View.VISIBLE
                    )
                    rv.setViewVisibility(R.id.imageView_schedule_selected, View.VISIBLE)
                    rv.setImageViewResource(
                        R.id.imageView_event_or_holiday_month_calendar_tile,
                        resId
                    )
                } catch (_: Exception) {

                }
            }
        }

        // 選択中の日のスケジュール
        val todoItemList = todoRealm.findInRange(selectedDateTime, selectedDateTime)

        // realm must be non-null here, or the !! throws NullPointerException.
        val todoResult = todoRealm.realm!!.copyFromRealm(todoItemList)

        val sorted = todoResult.sortedWith(TodoSortComparator())

        val count = sorted.size

        rv.setViewVisibility(R.id.button_month_day_schedule_more, View.INVISIBLE)
        if (count >= 5) {
            rv.setViewVisibility(R.id.button_month_day_schedule_more, View.VISIBLE)
        }

        val imageIds: List<Pair<Int, Int>> = arrayOf(
                Pair(R.id.schedule_1_icon, R.id.text_schedule_1),
                Pair(R.id.schedule_2_icon, R.id.text_schedule_2),
                Pair(R.id.schedule_3_icon, R.id.text_schedule_3),
                Pair(R.id.schedule_4_icon, R.id.text_schedule_4)
        ).toList()

        val timeViewIds = arrayOf(
                R.id.text_schedule_time_1,
                R.id.text_schedule_time_2,
                R.id.text_schedule_time_3,
                R.id.text_schedule_time_4
        ).toList()

        val endTimeViewIds = arrayOf(
                R.id.text_schedule_time_end_1,
                R.id.text_schedule_time_end_2,
                R.id.text_schedule_time_end_3,
                R.id.text_schedule_time_end_4
        ).toList()

        val imageViewAlermIds = arrayOf(
                R.id.imageView_alerm_1,
                R.id.imageView_alerm_2,
                R.id.imageView_alerm_3,
                R.id.imageView_alerm_4
        ).toList()

        // スタンプ名、スケジュール名、時間など
        Math.min(count, 4).let { repeat(it) { count ->
            val todo = sorted[count]

            // Inside repeat, count is the row index from 0 to min(total, 4) − 1 and shadows the
            // total count above.
            val stampName = todo.stampName
            if (stampName != null) {
                val stampInfo = StampInfo.fromByStampName(stampName)
                if (stampInfo != null) {
                    if (stampInfo is StampSessionEntity) {
                        val customStampName = stampInfo.customStampName
                        if (customStampName != null) {
                    // A custom stamp is loaded by customStampName without a fallback drawable; a
                    // built-in stamp passes its iconDrawableId.
                    StampImageLoader.loadStampIntoRemoteViews(context, customStampName, rv, imageIds[count].first, null)
                        }
                    } else if (stampInfo is StampInfo) {
                    StampImageLoader.loadStampIntoRemoteViews(context, stampInfo.itemName, rv, imageIds[count].first, stampInfo.iconDrawableId)
                    }
                }
            }

            rv.setTextViewText(imageIds[count].second, todo.todo)

            val startTime = todo.scheduleStartDateTimes
            val endTime = todo.scheduleEndDateTimeAsDateTime

            // Times are formatted as "HH:mm", for example 9:05 as "09:05". A null start or end
            // keeps the "--:--" placeholder set during the reset.
            if (startTime != null) {
                rv.setTextViewText(timeViewIds[count], startTime.toString("HH:mm"))
            }

            if (endTime != null) {
                rv.setTextViewText(endTimeViewIds[count], endTime.toString("HH:mm"))
            }

            // The alarm icon shows only when alarmStartFlg is set; otherwise it stays hidden.
            if (todo.alarmStartFlg) {
                rv.setViewVisibility(imageViewAlermIds[count], View.VISIBLE)
            } else {
                rv.setViewVisibility(imageViewAlermIds[count], View.INVISIBLE)
            }
        } }

        // スケジュール一覧ボタン（保持している選択日で開く）
        val sch = Intent(
            MyApplication.instance.applicationContext,
            CalendarMonthMemoWidgetProvider::class.java
        )
        // The date extra comes from this.selectedDateTime, not the parameter. On a day tap,
        // onReceive assigns the field first, so the button opens the tapped day.
        sch.action = actionMonthDaySchMemoClick
        sch.putExtra(extraMonthDaySchMemoClickDatetime, this.selectedDateTime)

        val pendingIntentFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT

        // Request code 888 matches the one in updateWidget, so FLAG_UPDATE_CURRENT replaces the
        // earlier date extra on that single PendingIntent.
        val spCode = 888
        val spIntent = PendingIntent.getBroadcast(MyApplication.instance.applicationContext, spCode, sch, pendingIntentFlags)
        rv.setOnClickPendingIntent(R.id.button_month_day_schedule, spIntent)
    }

    /**
     * Runs when the first instance of this widget is added; the shown flag is stored only when
     * context is non-null.
     */
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        if (context == null) return
        PreferenceStore.from(context).setMonthWidgetShown(true)
    }

    /**
     * Runs when the last instance is removed; the flag is cleared before the superclass call.
     */
    override fun onDisabled(context: Context?) {
        if (context == null) return
        PreferenceStore.from(context).setMonthWidgetShown(false)
        super.onDisabled(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The superclass call comes first, so AppWidgetProvider still dispatches the standard
        // widget broadcasts to onUpdate, onEnabled and onDisabled.
        super.onReceive(context, intent)

        val action = intent.action
        // Branches that fall through must assign nextActivityIntent, which is started at the end.
        // Branches that do their own work return early.
        val nextActivityIntent: Intent?

        if (action == actionMonthClick) {
            nextActivityIntent = Intent(context, MainActivity::class.java)
        } else if (action == actionMonthUpdateClick || action == "com.taltadex.calendar.appwidget.ACTION_WIDGET_WEEK_UPDATE_CLICK") {
            // Delegates to WidgetSizeHelper and returns without starting an activity.
            WidgetSizeHelper().requestWidgetUpdate()
            return
        } else  if (action == actionWeekMemoSettingClick) {
            nextActivityIntent = Intent(context, WidgetMemoActivity::class.java)
        } else if (action == actionMonthMemoDayClick) {
            val preferenceStore =
                PreferenceStore(MyApplication.instance.applicationContext)

            // The layout is chosen by the same rule as in updateWidget: the weather layout only
            // when weather display is on and the locale is Japanese.
            var rv = RemoteViews(
                context.packageName, R.layout.widget_month_memo
            )
            if (!preferenceStore.isWeatherDisplayOn || !LocaleChecks.isJapanese()) {
                rv = RemoteViews(
                    context.packageName, R.layout.widget_month_memo_no_weather
                )
            }

            // The cast throws if the extra is missing or is not a DateTime.
            val datetime = intent.getSerializableExtra(extraMonthDayClickDatetime) as DateTime

            // 全面更新をかける
            updateAllDayCells(context, rv, datetime)
            // Must be assigned before updateTodaySchedule runs, because that method reads the
            // field. In a freshly created receiver it is otherwise uninitialized, and reading a
            // lateinit field then throws.
            selectedDateTime = datetime

            // 選択日のスケジュールに更新
            updateTodaySchedule(context, rv, datetime)

            val widget = ComponentName(context, CalendarMonthMemoWidgetProvider::class.java)
            val appWidgetManager = AppWidgetManager.getInstance(context)
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(widget), rv)

            return
        } else if (action == actionMonthDaySchMemoClick) {
            // Opens MainActivity for the chosen day. The ISO date string goes into the intent data
            // and the DateTime goes under CalendarWeekRecentWeatherWidgetProvider.dayClickAction.
            val dateTime = intent.getSerializableExtra(extraMonthDaySchMemoClickDatetime) as DateTime

            val i = Intent(context, MainActivity::class.java)
            i.action = actionMonthMemoDayClick
            val date = dateTime.toLocalDate().toString()
            i.data = Uri.parse(date)
            i.putExtra(
                CalendarWeekRecentWeatherWidgetProvider.dayClickAction,
                dateTime
            )
            // Starting an activity from a receiver's context, which is not an Activity, needs
            // FLAG_ACTIVITY_NEW_TASK.
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(i)
            return
        } else if (action == AppWidgetManager.ACTION_APPWIDGET_UPDATE) {
            // Whatever ids the broadcast named, all current instances of this provider are looked
            // up and passed to onUpdate.
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val widget = ComponentName(context, CalendarMonthMemoWidgetProvider::class.java)
            val allWidgetIds = appWidgetManager.getAppWidgetIds(widget)
            val intArrays = allWidgetIds.toList()

            onUpdate(context, AppWidgetManager.getInstance(context), intArrays.toIntArray())
            return
        } else if (action == actionMonthCalcClick) {
            // If the package named in the string has no launch intent, the calculator falls back
            // to WidgetCalcActivity with FLAG_ACTIVITY_NEW_TASK. Otherwise that package's launch
            // intent is queried again and used.
            val wkPack = context.packageManager.getLaunchIntentForPackage("net.hundredapps.kawaiicalc")
            nextActivityIntent = if (wkPack == null) {
                val i = Intent(context, WidgetCalcActivity::class.java)
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                i
            } else {
                context.packageManager.getLaunchIntentForPackage("net.hundredapps.kawaiicalc")
            }
        } else {
            // Any action not handled above is only logged, and nothing is started.
            AppLog.logDebug("CalendarWeekMemoWidgetProvider#getAction= else ")
            return
        }
        // Reached only from the branches that assigned nextActivityIntent: month click, memo
        // setting and calculator.
        context.startActivity(nextActivityIntent)
    }
}
