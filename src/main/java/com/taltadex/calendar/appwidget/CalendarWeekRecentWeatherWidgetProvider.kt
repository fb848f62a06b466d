package com.taltadex.calendar.appwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import app.calendar.grid.DateManager
import app.dialog.AppLog
import app.dialog.DateHelper
import app.dialog.FileStorage
import app.dialog.LocaleUtils as LocaleChecks
import app.dialog.PreferenceStore
import app.dialog.StampImageLoader
import app.dialog.StampInfo
import app.dialog.WidgetRefresher as WidgetSizeHelper
import app.storage.TodoRepository
import app.widget.ScheduleWidgetUpdater
import theme.ThemeStyle
import com.taltadex.calendar.MainActivity
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.database.StampSessionEntity
import com.taltadex.calendar.database.TodoEntity
import com.taltadex.calendar.jobScheduler.response.WeatherWeekly
import com.taltadex.calendar.setting.color.ColorTheme
import org.joda.time.DateTime
import java.util.Calendar

/**
 * The class keeps no instance state. Every render reads preferences, the memo file and the
 * repository again, so a new provider instance created for each broadcast draws the same result.
 */
@Suppress("DEPRECATION")
/**
 * Implementation of App Widget functionality.
 */
class CalendarWeekRecentWeatherWidgetProvider : AppWidgetProvider() {

    private class SortNumberComparator : Comparator<TodoEntity> {
        override fun compare(o1: TodoEntity, o2: TodoEntity): Int {
            return compareValues(
                o1.sortNumber,
                o2.sortNumber
            )
        }
    }

    /**
     * The platform calls this when the first instance of this widget is placed. It sets the
     * recent-weather week-widget flag so other code can tell that such a widget exists.
     */
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        // A null context returns before the flag is written, so the preference stays unchanged.
        if (context == null) return
        PreferenceStore.getInstance(context).setWeekWidgetRecentWeather(true)
    }

    /**
     * The platform calls this when the last instance is removed. It clears the same flag before
     * super runs.
     */
    override fun onDisabled(context: Context?) {
        if (context == null) return
        PreferenceStore.getInstance(context).setWeekWidgetRecentWeather(false)
        super.onDisabled(context)
    }

    /**
     * super.onReceive runs first so the standard widget broadcasts still reach AppWidgetProvider's
     * own dispatch. After that, this method matches the action against the custom constants. Only
     * the memo-click and calculator branches fall through to startActivity; every other branch
     * returns early.
     */
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        val action = intent.action
        val startIntent: Intent
        // The memo area's tap target built in updateWidget is an activity PendingIntent to
        // MainActivity. This branch therefore runs only when a broadcast with this action is sent
        // to the provider itself.
        if (action == weekWidgetClickAction) {
            startIntent = Intent(
                context,
                WidgetMemoActivity::class.java
            )
            startIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        } else if (action == weekWidgetUpdateClickAction) {
            // The refresh request is passed to WidgetSizeHelper, and nothing is drawn here.
            val widgetSizeHelper = WidgetSizeHelper()
            widgetSizeHelper.requestWidgetUpdate()
            return
        } else {
            // For an update broadcast, the ids are looked up again for this provider's
            // ComponentName. They are copied through a List into an IntArray, and then
            // onUpdate redraws each one.
            startIntent = if (action == AppWidgetManager.ACTION_APPWIDGET_UPDATE) {
                val mgr = AppWidgetManager.getInstance(context)

                val cn = ComponentName(context, CalendarWeekRecentWeatherWidgetProvider::class.java)
                onUpdate(
                    context, AppWidgetManager.getInstance(context),
                    (
                        mgr.getAppWidgetIds(cn)
                    ).toList().toIntArray()
                )
                return
            } else if (action == weekCalcClickAction) {
                // If the package has a launch intent, that app is started. Otherwise the built-in
                // WidgetCalcActivity is started. getLaunchIntentForPackage is called twice; the
                // second call is asserted non-null because the first call already checked it.
                if (context.packageManager.getLaunchIntentForPackage("net.hundredapps.kawaiicalc") != null) {
                    context.packageManager.getLaunchIntentForPackage("net.hundredapps.kawaiicalc")!!
                } else {
                    val intents = Intent(
                        context,
                        WidgetCalcActivity::class.java
                    )
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                    // receiver context, which has no task of its own.
                    intents.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intents
                }
            } else {
                // Any other action, including a broadcast with no action, is only logged and then
                // ignored.
                AppLog.logDebug("CalendarWeekMemoWidgetProvider#getAction= else ")
                return
            }
        }
        context.startActivity(startIntent)
    }

    /**
     * A null or empty id array draws nothing.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray?) {
        if (appWidgetIds == null || appWidgetIds.isEmpty()) {
            return
        }
        // Every id gets the same content, because updateWidget ends by updating all instances
        // through the provider's ComponentName rather than this single id.
        for (appWidgetId in appWidgetIds) {
            updateWidget(context, appWidgetId)
        }
    }

    /**
     * Builds the whole widget in one pass. It sets the header, applies the theme and clears the
     * weather slots. It then renders days 0 to 6 (labels, colour, stamps, weather icon, tap
     * target), then the today/tomorrow weather panel, the memo and the buttons. The order matters
     * only in that the view is pushed once, at the end.
     */
    private fun updateWidget(context: Context, appWidgetId: Int) {
        val pendingFlags: Int
        // Android 12 (API 31) and later require an explicit mutability flag on every
        // PendingIntent, so FLAG_IMMUTABLE is added there. On older versions it is left out.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT
        }

        val preferenceStore = PreferenceStore(context)

        val currentDate = DateTime()
        // The header shows the date as month/day without zero padding, for example 3/7. The year
        // goes in a separate view.
        val todayDate = "${currentDate.monthOfYear}/${currentDate.dayOfMonth}"

        val remoteView = RemoteViews(
            context.packageName,
            R.layout.calendar_week_recent_weather_widget
        )
        remoteView.setTextViewText(R.id.widget_week_calendar_year, currentDate.year.toString())
        remoteView.setTextViewText(R.id.widget_week_calendar_date, todayDate)

        val myApplication = MyApplication.instance
        // The theme name is read through a store built on the application context, while weather
        // settings come from the store built on the caller's context.
        val wPreferenceStore = PreferenceStore(myApplication.applicationContext)
        val settingColor = wPreferenceStore.kisekaeColor

        // ColorTheme and ThemeStyle are both resolved from the same stored name, so the two always
        // match each other.
        val colorTheme = ColorTheme.fromName(settingColor)
        val themeStyle = ThemeStyle.fromName(settingColor)

        // Both tab buttons are drawn in their off state. On non-Taiwan locales they are hidden
        // further down.
        remoteView.setInt(R.id.widget_week_stamp_button, "setBackgroundResource", themeStyle.stampTabButtonOff)
        remoteView.setInt(R.id.widget_week_memo_tab, "setBackgroundResource", themeStyle.memoTodoTabButtonOff)
        // The date header gets a solid colour only for themes that are not image-based. In that
        // case colorTheme.image is used as a colour resource id.
        if(!colorTheme.isImage){
            remoteView.setInt(R.id.widget_week_calendar_date_content, "setBackgroundColor", ContextCompat.getColor(context, colorTheme.image))
        }

        // Either list may be null when no weather has been stored. Every use below checks for null
        // or for the list size first.
        val weatherRecentList = preferenceStore.getWeatherRecentList()
        val weatherWeeklyList = preferenceStore.getWeatherWeeklyList()

        // 天気ありなし
        val widgetWeatherList = ArrayList<WeatherWeekly>()

        // The current-day entry is added only when an area code is set and recent data exists. The
        // weekly list is then appended after it, so list index N feeds day slot N.
        if (preferenceStore.getWeatherPointAreaCode() != 0) {
            // Only element 0 of the recent list is read here. Those of its rain windows from 6–12
            // to 18–24 that are set are put in a list and sorted, and element 0 of that result, or
            // "" when none is set, is used as the probability.
            if(weatherRecentList != null && weatherRecentList.isNotEmpty()){
                // 降水確率
                val probability = (
                    listOfNotNull(
                        weatherRecentList[0].rainy_percent_6_12,
                        weatherRecentList[0].rainy_percent_12_18,
                        weatherRecentList[0].rainy_percent_18_24
                    )
                ).sorted()
                // A WeatherWeekly is built from the recent entry so today's data can sit in the
                // same list as the weekly forecast. Only the probability is computed; every other
                // field is copied from the entry.
                widgetWeatherList.add(
                    WeatherWeekly(
                        weatherRecentList[0].prefecture_name,
                        weatherRecentList[0].point_area_name,
                        weatherRecentList[0].weather,
                        weatherRecentList[0].weather_image_name,
                        probability.firstOrNull() ?: "",
                        weatherRecentList[0].max_temperature,
                        weatherRecentList[0].min_temperature,
                        weatherRecentList[0].date_and_time)
                )
            }
        }

        // Worked example: with an area code, a recent list and six weekly entries, the list holds
        // 7 items and fills slots 0–6. With no area code, the first weekly entry lands in slot 0
        // (today), and any item past index 6 is never shown.
        if(weatherWeeklyList !=null){
            widgetWeatherList.addAll(weatherWeeklyList)
        }

        // clean
        remoteView.setImageViewResource(
            R.id.weather_0,
            0
        )
        // Every weather slot starts blank, so a slot that gets no entry shows no icon.
        remoteView.setImageViewResource(
            R.id.weather_1,
            0
        )
        remoteView.setImageViewResource(
            R.id.weather_2,
            0
        )
        remoteView.setImageViewResource(
            R.id.weather_3,
            0
        )
        remoteView.setImageViewResource(
            R.id.weather_4,
            0
        )
        remoteView.setImageViewResource(
            R.id.weather_5,
            0
        )
        remoteView.setImageViewResource(
            R.id.weather_6,
            0
        )
        // The display setting only toggles visibility. Icons are still assigned while the views
        // are hidden. INVISIBLE is used rather than GONE, so the day cells keep their layout space
        // either way.
        if(preferenceStore.isWeatherDisplayOn()){
            // on
            remoteView.setViewVisibility(R.id.weather_0, View.VISIBLE)
            remoteView.setViewVisibility(R.id.weather_1, View.VISIBLE)
            remoteView.setViewVisibility(R.id.weather_2, View.VISIBLE)
            remoteView.setViewVisibility(R.id.weather_3, View.VISIBLE)
            remoteView.setViewVisibility(R.id.weather_4, View.VISIBLE)
            remoteView.setViewVisibility(R.id.weather_5, View.VISIBLE)
            remoteView.setViewVisibility(R.id.weather_6, View.VISIBLE)
        }else{
            remoteView.setViewVisibility(R.id.weather_0, View.INVISIBLE)
            remoteView.setViewVisibility(R.id.weather_1, View.INVISIBLE)
            remoteView.setViewVisibility(R.id.weather_2, View.INVISIBLE)
            remoteView.setViewVisibility(R.id.weather_3, View.INVISIBLE)
            remoteView.setViewVisibility(R.id.weather_4, View.INVISIBLE)
            remoteView.setViewVisibility(R.id.weather_5, View.INVISIBLE)
            remoteView.setViewVisibility(R.id.weather_6, View.INVISIBLE)
        }

        val databaseManager = TodoRepository()
        // weekdayNames is indexed by Joda's dayOfWeek, where Monday is 1 and Sunday is 7. The list
        // must therefore have entries up to index 7, and index 0 is never read.
        val weekdayNames = DateHelper().getWeekdayNames()
        val dateManager = DateManager()

        // 0 今日
        val positionZero = weekdayNames[currentDate.dayOfWeek]
        // The day number is kept as text so that the check for the first day of the month is a
        // string comparison with "1".
        val positionZeroDate = currentDate.dayOfMonth.toString()
        remoteView.setTextViewText(R.id.date_0, positionZero)
        // The month prefix appears only on the first day of a month. For example, a strip crossing
        // into April shows "4/" above the day 1 cell, and other cells keep the layout's default
        // text.
        if (positionZeroDate == "1"){
            remoteView.setTextViewText(R.id.month_0, "${currentDate.monthOfYear}/")
        }
        remoteView.setTextViewText(R.id.day_0, positionZeroDate)

        // Stamps are filled before the colour is chosen. The two steps touch different views, so
        // their order does not matter.
        setDayStamps(context, remoteView, databaseManager, currentDate, R.id.day_0_0, R.id.day_0_1, R.id.day_0_2, R.id.day_0_3)
        // The weekday index is compared with java.util.Calendar's SUNDAY and SATURDAY constants,
        // so DateManager.dayOfWeekOf must return values on that scale, not Joda's.
        var positionZeroColor = when (dateManager.dayOfWeekOf(currentDate.toDate())) {
            Calendar.SUNDAY -> ContextCompat.getColor(context, R.color.color_calendar_sunday)
            Calendar.SATURDAY -> ContextCompat.getColor(context, R.color.color_calendar_saturday)
            else -> ContextCompat.getColor(context, R.color.color_calendar_day)
        }
        // A non-null result from findMonthItem for the ISO yyyy-MM-dd key paints the day in the
        // Sunday colour, whatever weekday it is.
        if (myApplication.findMonthItem(currentDate.toLocalDate().toString()) != null) {
            positionZeroColor = ContextCompat.getColor(context, R.color.color_calendar_sunday)
        }

        // The same colour is applied to the cell layout and to each of its three text views, so
        // none of them shows a different background.
        remoteView.setInt(R.id.layout_day_0, "setBackgroundColor", positionZeroColor)
        remoteView.setInt(R.id.date_0, "setBackgroundColor", positionZeroColor)
        remoteView.setInt(R.id.month_0, "setBackgroundColor", positionZeroColor)
        remoteView.setInt(R.id.day_0, "setBackgroundColor", positionZeroColor)

        // 天気アイコン
        if(widgetWeatherList.size > 0){
            // The drawable name is built as "stamp_weather_" plus the entry's image name.
            // getIdentifier returns 0 when no drawable has that name, and in that case the slot
            // stays blank.
            val weatherIconResourceIdInt = "stamp_weather_" + widgetWeatherList[0].weather_image_name
            val resId = context.resources.getIdentifier(weatherIconResourceIdInt, "drawable", context.packageName)
            remoteView.setImageViewResource(
                R.id.weather_0,
                0
            )
            // RemoteViews applies its actions in order, so this later resource replaces the 0 set
            // just above.
            remoteView.setImageViewResource(
                R.id.weather_0,
                resId
            )
        }

        // Explicit Intent
        var intent = Intent(
            context,
            MainActivity::class.java
        )
        // week_day_click
        intent.action = weekDayClickAction
        // Both calls write the same extra key, so the DateTime from the second call is the one the
        // intent carries.
        intent.putExtra(weekDayClickAction, currentDate)
        intent.putExtra(weekDayClickAction, currentDate)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The request code and action are the same for all seven day cells. The data URI (the ISO
        // date) is what makes each PendingIntent distinct, because intent matching compares data.
        // Without it, FLAG_UPDATE_CURRENT would collapse all cells into one intent carrying the
        // last day's extra.
        intent.data = Uri.parse(currentDate.toLocalDate().toString())

        // The PendingIntent is created from the intent's current extras and data. The same Intent
        // object is then changed for the next day and registered again.
        var pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, pendingFlags)
        remoteView.setOnClickPendingIntent(R.id.layout_day_0, pendingIntent)

        // 1 明日
        val currentDate1 = currentDate.plusDays(1)
        // Days 1 to 6 repeat day 0's steps, each one day after the last. plusDays carries
        // correctly across month and year ends.
        val positionOne = weekdayNames[currentDate1.dayOfWeek]
        val positionOneDate = currentDate1.dayOfMonth.toString()
        remoteView.setTextViewText(R.id.date_1, positionOne)
        if (positionOneDate == "1"){
            remoteView.setTextViewText(R.id.month_1, "${currentDate1.monthOfYear}/")
        }
        remoteView.setTextViewText(R.id.day_1, positionOneDate)

        setDayStamps(context, remoteView, databaseManager, currentDate1, R.id.day_1_0, R.id.day_1_1, R.id.day_1_2, R.id.day_1_3)
        var positionOneColor = when (dateManager.dayOfWeekOf(currentDate1.toDate())) {
            Calendar.SUNDAY -> ContextCompat.getColor(context, R.color.color_calendar_sunday)
            Calendar.SATURDAY -> ContextCompat.getColor(context, R.color.color_calendar_saturday)
            else -> ContextCompat.getColor(context, R.color.color_calendar_day)
        }
        if (myApplication.findMonthItem(currentDate1.toLocalDate().toString()) != null) {
            positionOneColor = ContextCompat.getColor(context, R.color.color_calendar_sunday)
        }
        remoteView.setInt(R.id.layout_day_1, "setBackgroundColor", positionOneColor)
        remoteView.setInt(R.id.date_1, "setBackgroundColor", positionOneColor)
        remoteView.setInt(R.id.month_1, "setBackgroundColor", positionOneColor)
        remoteView.setInt(R.id.day_1, "setBackgroundColor", positionOneColor)

        // 天気アイコン
        if(widgetWeatherList.size > 1){
            val weatherIconResourceIdInt = "stamp_weather_" + widgetWeatherList[1].weather_image_name
            val resId = context.resources.getIdentifier(weatherIconResourceIdInt, "drawable", context.packageName)
            remoteView.setImageViewResource(
                R.id.weather_1,
                0
            )
            remoteView.setImageViewResource(
                R.id.weather_1,
                resId
            )
        }

        // week_day_click
        intent.putExtra(weekDayClickAction, currentDate1)
        // The same intent object now carries tomorrow's date under the same key, replacing today's
        // value.
        intent.putExtra(weekDayClickAction, currentDate1)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.data = Uri.parse(currentDate1.toLocalDate().toString())

        // This reuses appWidgetId as the request code, as day 0 does. Only the data URI set just
        // above separates this PendingIntent from day 0's.
        pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, pendingFlags)
        remoteView.setOnClickPendingIntent(R.id.layout_day_1, pendingIntent)

        // 2 明後日
        val currentDate2 = currentDate1.plusDays(1)
        // Same steps for the day after tomorrow.
        val positionTwo = weekdayNames[currentDate2.dayOfWeek]
        val positionTwoDate = currentDate2.dayOfMonth.toString()
        remoteView.setTextViewText(R.id.date_2, positionTwo)
        if (positionTwoDate == "1"){
            remoteView.setTextViewText(R.id.month_2, "${currentDate2.monthOfYear}/")
        }
        remoteView.setTextViewText(R.id.day_2, positionTwoDate)

        setDayStamps(context, remoteView, databaseManager, currentDate2, R.id.day_2_0, R.id.day_2_1, R.id.day_2_2, R.id.day_2_3)
        var positionTwoColor = when (dateManager.dayOfWeekOf(currentDate2.toDate())) {
            Calendar.SUNDAY -> ContextCompat.getColor(context, R.color.color_calendar_sunday)
            Calendar.SATURDAY -> ContextCompat.getColor(context, R.color.color_calendar_saturday)
            else -> ContextCompat.getColor(context, R.color.color_calendar_day)
        }
        if (myApplication.findMonthItem(currentDate2.toLocalDate().toString()) != null) {
            positionTwoColor = ContextCompat.getColor(context, R.color.color_calendar_sunday)
        }
        remoteView.setInt(R.id.layout_day_2, "setBackgroundColor", positionTwoColor)
        remoteView.setInt(R.id.date_2, "setBackgroundColor", positionTwoColor)
        remoteView.setInt(R.id.month_2, "setBackgroundColor", positionTwoColor)
        remoteView.setInt(R.id.day_2, "setBackgroundColor", positionTwoColor)

        // 天気アイコン
        if(widgetWeatherList.size > 2){
            val weatherIconResourceIdInt = "stamp_weather_" + widgetWeatherList[2].weather_image_name
            val resId = context.resources.getIdentifier(weatherIconResourceIdInt, "drawable", context.packageName)
            remoteView.setImageViewResource(
                R.id.weather_2,
                0
            )
            remoteView.setImageViewResource(
                R.id.weather_2,
                resId
            )
        }

        // week_day_click
        intent.putExtra(weekDayClickAction, currentDate2)
        intent.putExtra(weekDayClickAction, currentDate2)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.data = Uri.parse(currentDate2.toLocalDate().toString())

        pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, pendingFlags)
        remoteView.setOnClickPendingIntent(R.id.layout_day_2, pendingIntent)

        // 3 3日後
        val currentDate3 = currentDate2.plusDays(1)
        // The same steps for the fourth day in the strip.
        val positionThree = weekdayNames[currentDate3.dayOfWeek]
        val positionThreeDate = currentDate3.dayOfMonth.toString()
        remoteView.setTextViewText(R.id.date_3, positionThree)
        if (positionThreeDate == "1"){
            remoteView.setTextViewText(R.id.month_3, "${currentDate3.monthOfYear}/")
        }
        remoteView.setTextViewText(R.id.day_3, positionThreeDate)

        setDayStamps(context, remoteView, databaseManager, currentDate3, R.id.day_3_0, R.id.day_3_1, R.id.day_3_2, R.id.day_3_3)
        var positionThreeColor = when (dateManager.dayOfWeekOf(currentDate3.toDate())) {
            Calendar.SUNDAY -> ContextCompat.getColor(context, R.color.color_calendar_sunday)
            Calendar.SATURDAY -> ContextCompat.getColor(context, R.color.color_calendar_saturday)
            else -> ContextCompat.getColor(context, R.color.color_calendar_day)
        }
        if (myApplication.findMonthItem(currentDate3.toLocalDate().toString()) != null) {
            positionThreeColor = ContextCompat.getColor(context, R.color.color_calendar_sunday)
        }
        remoteView.setInt(R.id.layout_day_3, "setBackgroundColor", positionThreeColor)
        remoteView.setInt(R.id.date_3, "setBackgroundColor", positionThreeColor)
        remoteView.setInt(R.id.month_3, "setBackgroundColor", positionThreeColor)
        remoteView.setInt(R.id.day_3, "setBackgroundColor", positionThreeColor)

        // 天気アイコン
        if(widgetWeatherList.size > 3){
            val weatherIconResourceIdInt = "stamp_weather_" + widgetWeatherList[3].weather_image_name
            val resId = context.resources.getIdentifier(weatherIconResourceIdInt, "drawable", context.packageName)
            remoteView.setImageViewResource(
                R.id.weather_3,
                0
            )
            remoteView.setImageViewResource(
                R.id.weather_3,
                resId
            )
        }

        // week_day_click
        intent.putExtra(weekDayClickAction, currentDate3)
        intent.putExtra(weekDayClickAction, currentDate3)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.data = Uri.parse(currentDate3.toLocalDate().toString())

        pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, pendingFlags)
        remoteView.setOnClickPendingIntent(R.id.layout_day_3, pendingIntent)

        // 4 4日後
        val currentDate4 = currentDate3.plusDays(1)
        // The same steps for the fifth day.
        val positionFour = weekdayNames[currentDate4.dayOfWeek]
        val positionFourDate = currentDate4.dayOfMonth.toString()
        remoteView.setTextViewText(R.id.date_4, positionFour)
        if (positionFourDate == "1"){
            remoteView.setTextViewText(R.id.month_4, "${currentDate4.monthOfYear}/")
        }
        remoteView.setTextViewText(R.id.day_4, positionFourDate)

        setDayStamps(context, remoteView, databaseManager, currentDate4, R.id.day_4_0, R.id.day_4_1, R.id.day_4_2, R.id.day_4_3)
        var positionFourColor = when (dateManager.dayOfWeekOf(currentDate4.toDate())) {
            Calendar.SUNDAY -> ContextCompat.getColor(context, R.color.color_calendar_sunday)
            Calendar.SATURDAY -> ContextCompat.getColor(context, R.color.color_calendar_saturday)
            else -> ContextCompat.getColor(context, R.color.color_calendar_day)
        }
        if (myApplication.findMonthItem(currentDate4.toLocalDate().toString()) != null) {
            positionFourColor = ContextCompat.getColor(context, R.color.color_calendar_sunday)
        }
        remoteView.setInt(R.id.layout_day_4, "setBackgroundColor", positionFourColor)
        remoteView.setInt(R.id.date_4, "setBackgroundColor", positionFourColor)
        remoteView.setInt(R.id.month_4, "setBackgroundColor", positionFourColor)
        remoteView.setInt(R.id.day_4, "setBackgroundColor", positionFourColor)

        // 天気アイコン
        if(widgetWeatherList.size > 4){
            val weatherIconResourceIdInt = "stamp_weather_" + widgetWeatherList[4].weather_image_name
            val resId = context.resources.getIdentifier(weatherIconResourceIdInt, "drawable", context.packageName)
            remoteView.setImageViewResource(
                R.id.weather_4,
                0
            )
            remoteView.setImageViewResource(
                R.id.weather_4,
                resId
            )
        }

        // week_day_click
        intent.putExtra(weekDayClickAction, currentDate4)
        intent.putExtra(weekDayClickAction, currentDate4)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.data = Uri.parse(currentDate4.toLocalDate().toString())

        pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, pendingFlags)
        remoteView.setOnClickPendingIntent(R.id.layout_day_4, pendingIntent)

        // 5 5日後
        val currentDate5 = currentDate4.plusDays(1)
        // The same steps for the sixth day.
        val positionFive = weekdayNames[currentDate5.dayOfWeek]
        val positionFiveDate = currentDate5.dayOfMonth.toString()
        remoteView.setTextViewText(R.id.date_5, positionFive)
        if (positionFiveDate == "1"){
            remoteView.setTextViewText(R.id.month_5, "${currentDate5.monthOfYear}/")
        }
        remoteView.setTextViewText(R.id.day_5, positionFiveDate)

        setDayStamps(context, remoteView, databaseManager, currentDate5, R.id.day_5_0, R.id.day_5_1, R.id.day_5_2, R.id.day_5_3)
        var positionFiveColor = when (dateManager.dayOfWeekOf(currentDate5.toDate())) {
            Calendar.SUNDAY -> ContextCompat.getColor(context, R.color.color_calendar_sunday)
            Calendar.SATURDAY -> ContextCompat.getColor(context, R.color.color_calendar_saturday)
            else -> ContextCompat.getColor(context, R.color.color_calendar_day)
        }
        if (myApplication.findMonthItem(currentDate5.toLocalDate().toString()) != null) {
            positionFiveColor = ContextCompat.getColor(context, R.color.color_calendar_sunday)
        }
        remoteView.setInt(R.id.layout_day_5, "setBackgroundColor", positionFiveColor)
        remoteView.setInt(R.id.date_5, "setBackgroundColor", positionFiveColor)
        remoteView.setInt(R.id.month_5, "setBackgroundColor", positionFiveColor)
        remoteView.setInt(R.id.day_5, "setBackgroundColor", positionFiveColor)

        // 天気アイコン
        if(widgetWeatherList.size > 5){
            val weatherIconResourceIdInt = "stamp_weather_" + widgetWeatherList[5].weather_image_name
            val resId = context.resources.getIdentifier(weatherIconResourceIdInt, "drawable", context.packageName)
            remoteView.setImageViewResource(
                R.id.weather_5,
                0
            )
            remoteView.setImageViewResource(
                R.id.weather_5,
                resId
            )
        }

        // week_day_click
        intent.putExtra(weekDayClickAction, currentDate5)
        intent.putExtra(weekDayClickAction, currentDate5)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.data = Uri.parse(currentDate5.toLocalDate().toString())

        pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, pendingFlags)
        remoteView.setOnClickPendingIntent(R.id.layout_day_5, pendingIntent)

        // 6 6日後
        val currentDate6 = currentDate5.plusDays(1)
        // The last cell is six days after today. Nothing past this day is drawn, even if the
        // weather list has more entries.
        val positionSix = weekdayNames[currentDate6.dayOfWeek]
        val positionSixDate = currentDate6.dayOfMonth.toString()
        remoteView.setTextViewText(R.id.date_6, positionSix)
        if (positionSixDate == "1"){
            remoteView.setTextViewText(R.id.month_6, "${currentDate6.monthOfYear}/")
        }
        remoteView.setTextViewText(R.id.day_6, positionSixDate)

        setDayStamps(context, remoteView, databaseManager, currentDate6, R.id.day_6_0, R.id.day_6_1, R.id.day_6_2, R.id.day_6_3)
        var positionSixColor = when (dateManager.dayOfWeekOf(currentDate6.toDate())) {
            Calendar.SUNDAY -> ContextCompat.getColor(context, R.color.color_calendar_sunday)
            Calendar.SATURDAY -> ContextCompat.getColor(context, R.color.color_calendar_saturday)
            else -> ContextCompat.getColor(context, R.color.color_calendar_day)
        }
        if (myApplication.findMonthItem(currentDate6.toLocalDate().toString()) != null) {
            positionSixColor = ContextCompat.getColor(context, R.color.color_calendar_sunday)
        }
        remoteView.setInt(R.id.layout_day_6, "setBackgroundColor", positionSixColor)
        remoteView.setInt(R.id.date_6, "setBackgroundColor", positionSixColor)
        remoteView.setInt(R.id.month_6, "setBackgroundColor", positionSixColor)
        remoteView.setInt(R.id.day_6, "setBackgroundColor", positionSixColor)

        // 天気アイコン
        if(widgetWeatherList.size > 6){
            val weatherIconResourceIdInt = "stamp_weather_" + widgetWeatherList[6].weather_image_name
            val resId = context.resources.getIdentifier(weatherIconResourceIdInt, "drawable", context.packageName)
            remoteView.setImageViewResource(
                R.id.weather_6,
                0
            )
            remoteView.setImageViewResource(
                R.id.weather_6,
                resId
            )
        }

        // week_day_click
        intent.putExtra(weekDayClickAction, currentDate6)
        intent.putExtra(weekDayClickAction, currentDate6)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.data = Uri.parse(currentDate6.toLocalDate().toString())

        pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, pendingFlags)
        remoteView.setOnClickPendingIntent(R.id.layout_day_6, pendingIntent)

        // 天気現在時刻・今日・デフォルト値
        remoteView.setTextViewText(R.id.widget_week_weather_current_time, context.getString(R.string.weather_weekly_current_time))
        remoteView.setTextViewText(R.id.widget_week_weather_today, context.getString(R.string.day_Image_today))
        remoteView.setImageViewResource(R.id.weather_today_icon0, 0)
        remoteView.setViewVisibility(R.id.weather_today_icon0, View.VISIBLE)

        // The panel needs both today's and tomorrow's recent entries. With fewer than two, the
        // icons, temperatures and probabilities below keep their layout defaults.
        if(weatherRecentList != null && weatherRecentList.size >= 2){
            // 今日・明日
            val weatherIconResourceTodayIdInt = "stamp_weather_" + weatherRecentList[0].weather_image_name
            val resTodayId = context.resources.getIdentifier(weatherIconResourceTodayIdInt, "drawable", context.packageName)

            remoteView.setImageViewResource(R.id.weather_today_icon0, 0)
            remoteView.setViewVisibility(R.id.weather_today_icon0, View.VISIBLE)
            remoteView.setImageViewResource(R.id.weather_today_icon0, resTodayId)

            val weatherIconResourceTomorrowIdInt = "stamp_weather_" + weatherRecentList[1].weather_image_name
            val resTomorrowId = context.resources.getIdentifier(weatherIconResourceTomorrowIdInt, "drawable", context.packageName)

            remoteView.setImageViewResource(R.id.weather_tomorrow_icon0, 0)
            remoteView.setViewVisibility(R.id.weather_tomorrow_icon0, View.VISIBLE)
            remoteView.setImageViewResource(R.id.weather_tomorrow_icon0, resTomorrowId)

            // Temperature
            remoteView.setTextViewText(R.id.weather_today_max_temperature, weatherRecentList[0].max_temperature + '℃')
            remoteView.setTextViewText(R.id.weather_today_min_temperature, weatherRecentList[0].min_temperature + '℃')
            remoteView.setTextViewText(R.id.weather_tomorrow_max_temperature, weatherRecentList[1].max_temperature + '℃')
            remoteView.setTextViewText(R.id.weather_tomorrow_min_temperature, weatherRecentList[1].min_temperature + '℃')

            // 降水確率: the lowest chance of each day by number, so "20" sorts before "100"
            val todayProbability = (
                listOfNotNull(
                    weatherRecentList[0].rainy_percent_6_12,
                    weatherRecentList[0].rainy_percent_12_18,
                    weatherRecentList[0].rainy_percent_18_24
                )
            ).sortedWith(ScheduleWidgetUpdater::compareRain)
            val tomorrowProbability = (
                listOfNotNull(
                    weatherRecentList[1].rainy_percent_0_6,
                    weatherRecentList[1].rainy_percent_6_12,
                    weatherRecentList[1].rainy_percent_12_18,
                    weatherRecentList[1].rainy_percent_18_24
                )
            ).sortedWith(ScheduleWidgetUpdater::compareRain)
            remoteView.setTextViewText(R.id.weather_today_probability, todayProbability.firstOrNull()?.plus("%"))
            remoteView.setTextViewText(R.id.weather_tomorrow_probability, tomorrowProbability.firstOrNull()?.plus("%"))
        }

        // Memo Widget Content
        val fs = FileStorage()
        // The memo text comes from this file through FileStorage. It is set as is, so an empty
        // read shows an empty memo.
        val readString = fs.readFile("widget-memo-one.txt")

        remoteView.setTextViewText(R.id.widget_week_memo_content, "")
        remoteView.setTextViewText(R.id.widget_week_memo_content, readString)

        // A new Intent is built so the day extras and data URI from the strip do not carry over.
        // The memo tap opens MainActivity with the memo action.
        intent = Intent(
            context,
            MainActivity::class.java
        )
        intent.action = weekWidgetClickAction
        pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, pendingFlags)
        remoteView.setOnClickPendingIntent(R.id.layout_week_calendar_contents, pendingIntent)

        // On locales other than Taiwan, the stamp and memo tabs are removed with GONE and the
        // calculator button is shown. On Taiwan, those views keep the layout's defaults.
        if (!LocaleChecks.isTaiwan()){
            // スタンプ設定 非表示
            remoteView.setViewVisibility(R.id.widget_week_stamp_button, View.GONE)
            remoteView.setViewVisibility(R.id.widget_week_memo_tab, View.GONE)
            // 計算
            remoteView.setViewVisibility(R.id.widget_week_calc, View.VISIBLE)

            // The calculator tap is a broadcast back to this provider, handled by onReceive's
            // calculator branch. Request code 0 keeps it separate from the activity intents
            // because its intent targets a different component.
            val calcIntent = Intent(
                context, CalendarWeekRecentWeatherWidgetProvider::class.java
            )
            calcIntent.action = weekCalcClickAction
            val pendingCalcIntent = PendingIntent.getBroadcast(
                context, 0,
                calcIntent, pendingFlags
            )
            remoteView.setOnClickPendingIntent(R.id.widget_week_calc, pendingCalcIntent)
        }

        // The refresh button broadcasts to CalendarMonthMemoWidgetProvider with the week update
        // action and a fixed request code. It is not delivered to this class's onReceive.
        val intentUpdateButton = Intent(
            context, CalendarMonthMemoWidgetProvider::class.java
        )
        intentUpdateButton.action = weekWidgetUpdateClickAction
        val pendingBtnIntent = PendingIntent.getBroadcast(
            context, 18041,
            intentUpdateButton, pendingFlags
        )
        remoteView.setOnClickPendingIntent(R.id.widget_week_update_button, pendingBtnIntent)

        // Updating by ComponentName replaces the views of every instance of this provider, not
        // only appWidgetId.
        val componentName = ComponentName(context, CalendarWeekRecentWeatherWidgetProvider::class.java)
        AppWidgetManager.getInstance(context).updateAppWidget(componentName, remoteView)

    }

    private fun setDayStamps(
        context: Context,
        remoteView: RemoteViews,
        databaseManager: TodoRepository,
        date: DateTime,
        stampView0: Int,
        stampView1: Int,
        stampView2: Int,
        stampView3: Int,
    ) {
        // Clearing first means a slot left unused today stays empty.
        remoteView.setImageViewResource(stampView0, 0)
        remoteView.setImageViewResource(stampView1, 0)
        remoteView.setImageViewResource(stampView2, 0)
        remoteView.setImageViewResource(stampView3, 0)
        val dayListData = databaseManager.findInRange(date, date)
        val listStampData = dayListData.sortedWith(SortNumberComparator())
        // slot position; entries without a stamp name do not take a slot
        var stampIndex = 1
        for (todoEntity in listStampData) {
            val stampName = todoEntity.stampName
            if (stampName == null) { continue }
            // fromByStampName's result is checked against two types. A result that is neither loads no
            // image, but the slot is still made visible and still counts toward the four.
            val infoData = StampInfo.fromByStampName(stampName)
            val stampView: Int? = when (stampIndex) {
                1 -> stampView0
                2 -> stampView1
                3 -> stampView2
                4 -> stampView3
                else -> null
            }
            if (stampView != null) {

                // A custom stamp is loaded by its customStampName with 0 as the last argument. If
                // that name is null, nothing is loaded but the view is still made visible below.
                if(infoData is StampSessionEntity){
                    val stampName = infoData.customStampName
                    if(stampName != null){
                        StampImageLoader.loadStampIntoRemoteViews(context, stampName, remoteView, stampView, 0)
                    }
                }else if(infoData is StampInfo){
                    // A built-in stamp is loaded by its itemName with its iconDrawableId as the
                    // last argument.
                    StampImageLoader.loadStampIntoRemoteViews(context, infoData.itemName, remoteView, stampView, infoData.iconDrawableId)
                }

                remoteView.setViewVisibility(stampView, View.VISIBLE)
            }
            stampIndex++
        }

    }

    /**
     * The action strings are what onReceive and the PendingIntents match on. They must stay
     * identical wherever an intent with these actions is built.
     */
    companion object {
        private const val weekWidgetClickAction = "com.taltadex.calendar.appwidget.ACTION_WEEK_WIDGET_CLICK"
        private const val weekWidgetUpdateClickAction = "com.taltadex.calendar.appwidget.ACTION_WIDGET_WEEK_UPDATE_CLICK"
        private const val weekDayClickAction = "com.taltadex.calendar.appwidget.ACTION_WIDGET_WEEK_DAY_CLICK"
        private const val weekMemoSettingClickAction = "com.taltadex.calendar.appwidget.ACTION_WEEK_MEMO_SETTING_CLICK"
        private const val updateAction = "com.taltadex.calendar.appwidget.ACTION_UPDATE"
        private const val weekCalcClickAction = "com.taltadex.calendar.appwidget.WIDGET_WEEK_CALC_CLICK"

        /**
         * Lets code outside this class read the private day-click action string, for example to
         * match the intents the day cells send.
         */
        val dayClickAction = weekDayClickAction

        /**
         * Returns a broadcast PendingIntent aimed at this provider with no action set, so
         * onReceive sends it to the logging else branch unless an action is added. The flag choice
         * matches updateWidget's, with FLAG_IMMUTABLE on API 31 and later.
         */
        fun createWidgetPendingIntent(context: Context): PendingIntent {
            var pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingFlags =
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            }
            val appIntent = Intent(
                context,
                CalendarWeekRecentWeatherWidgetProvider::class.java
            )
            // A fixed request code is used here, so repeated calls return the same PendingIntent.
            // FLAG_UPDATE_CURRENT then refreshes its extras in place.
            return PendingIntent.getBroadcast(
                context, 35381,
                appIntent, pendingFlags
            )
        }
    }
}
