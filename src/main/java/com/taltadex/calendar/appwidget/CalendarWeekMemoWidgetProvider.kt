/*
 * Drives a home-screen widget showing a seven-day strip that starts today, with weekday labels,
 * weather icons, up to four stamp icons per day and a memo text read from a file. Broadcasts reach
 * onReceive, which passes update requests to onUpdate. onUpdate calls updateWidget once per
 * instance id. updateWidget builds a single RemoteViews, fills each day through bindStampIcons and
 * a shared weather list, then pushes it to the AppWidgetManager. onEnabled and onDisabled keep a
 * CalendarPrefs flag in step with whether any instance exists, and click targets are
 * PendingIntents that open an activity or send a reload broadcast.
 */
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
import app.dialog.AppLog
import app.dialog.PreferenceStore as CalendarPrefs
import app.dialog.DateHelper
import app.dialog.FileStorage
import app.dialog.StampImageLoader
import app.dialog.StampInfo
import app.dialog.WidgetRefresher as WidgetSizeHelper
import app.calendar.grid.DateManager
import app.storage.TodoRepository
import com.taltadex.calendar.MainActivity
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.database.StampSessionEntity
import com.taltadex.calendar.database.TodoEntity
import com.taltadex.calendar.jobScheduler.response.WeatherWeekly
import com.taltadex.calendar.setting.color.ColorTheme
import java.util.Comparator
import org.joda.time.DateTime

class CalendarWeekMemoWidgetProvider : AppWidgetProvider() {

    /**
     * Holds the two custom action strings that onReceive matches, and a factory for a broadcast
     * PendingIntent aimed at this provider.
     */
    companion object UpdatePendingIntentFactory {

        private const val weekWidgetClickAction = "com.taltadex.calendar.appwidget.ACTION_WEEK_WIDGET_CLICK"
        private const val weekWidgetUpdateClickAction = "com.taltadex.calendar.appwidget.ACTION_WIDGET_WEEK_UPDATE_CLICK"

        /**
         * Builds an explicit broadcast to this provider under a fixed request code, so every call
         * with FLAG_UPDATE_CURRENT returns the same PendingIntent instead of a new one. From API
         * 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added only there.
         */
        fun getUpdatePendingIntent(context: Context): PendingIntent {
            val flags = if (Build.VERSION.SDK_INT >= 31)
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            else
                PendingIntent.FLAG_UPDATE_CURRENT

            return PendingIntent.getBroadcast(
                context,
                35381,
                Intent(context, CalendarWeekMemoWidgetProvider::class.java).apply {
                    action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                },
                flags
            )
        }
    }

    /**
     * Orders plans by sortNumber ascending. compareValues places a null before any non-null value,
     * so plans without a number come first.
     */
    class TodoSortNumberComparator : Comparator<TodoEntity> {
        override fun compare(item1: TodoEntity, item2: TodoEntity): Int {
            return compareValues(item1.sortNumber, item2.sortNumber)
        }
    }

    /**
     * Fills the four stamp ImageViews of one day from the plans stored for that date. All four
     * slots are first reset to resource 0, so icons from an earlier render are cleared before new
     * ones are drawn. Plans are read with a one-day range and sorted by sortNumber, and that order
     * decides which stamps get a slot.
     */
    private fun bindStampIcons(
        context: Context,
        views: RemoteViews,
        repository: TodoRepository,
        date: DateTime,
        slot1: Int, slot2: Int, slot3: Int, slot4: Int
    ) {
        views.setImageViewResource(slot1, 0)
        views.setImageViewResource(slot2, 0)
        views.setImageViewResource(slot3, 0)
        views.setImageViewResource(slot4, 0)

        val plans = repository.findInRange(date, date).sortedWith(TodoSortNumberComparator())
        // index counts only plans that carry a stamp name, because the continue below skips the
        // increment. Plans sorted as stamped, unstamped, stamped land in slots 1 and 2, not 1 and
        // 3.
        var index = 1
        for (plan in plans) {
            val stampName = plan.stampName ?: continue
            val entry = StampInfo.fromByStampName(stampName)
            // Only the first four stamped plans of the day get a slot
            val targetSlot: Int? = when (index) {
                1    -> slot1
                2    -> slot2
                3    -> slot3
                4    -> slot4
                else -> null
            }
            // Plans after the fourth stamped one still pass through the loop and increment index,
            // but draw nothing.
            if (targetSlot != null) {
                // A StampSessionEntity draws its custom name with 0 as the fallback drawable, and
                // is skipped when that name is null. A StampInfo passes its own iconDrawableId as
                // the fallback. Any other result of StampInfo.fromByStampName loads nothing.
                when (entry) {
                    is StampSessionEntity -> {
                        val customName = entry.customStampName
                        if (customName != null) {
                            StampImageLoader.loadStampIntoRemoteViews(context, customName, views, targetSlot, 0)
                        }
                    }
                    is StampInfo -> {
                        StampImageLoader.loadStampIntoRemoteViews(context, entry.itemName, views, targetSlot, entry.iconDrawableId)
                    }
                }
                // The slot is made visible whenever it was reached, even if no image was loaded
                // into it just above.
                views.setViewVisibility(targetSlot, View.VISIBLE)
            }
            index++
        }
    }

    /**
     * The framework calls this when the last instance of this provider is removed, so the
     * week-memo flag is cleared. A null context returns before super is called.
     */
    override fun onDisabled(context: Context?) {
        if (context == null) return
        CalendarPrefs.from(context).setWeekWidgetMemo(false)
        super.onDisabled(context)
    }

    /**
     * Called when the first instance of this provider is added. The flag is set only after super
     * has run and the context is known to be non-null.
     */
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        if (context == null) return
        CalendarPrefs.from(context).setWeekWidgetMemo(true)
    }

    /**
     * super.onReceive runs first, so the base AppWidgetProvider dispatch of its standard callbacks
     * happens before the custom actions below are checked.
     */
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)

        when (intent.action) {
            weekWidgetClickAction -> {
                context.startActivity(Intent(context, WidgetMemoActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            // Hands the refresh to WidgetSizeHelper instead of rebuilding the views in this
            // method.
            weekWidgetUpdateClickAction -> {
                WidgetSizeHelper().requestWidgetUpdate()
            }
            "android.appwidget.action.APPWIDGET_UPDATE" -> {
                // Collects every instance id of this provider, so one update broadcast refreshes
                // all of them through onUpdate.
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val componentName = ComponentName(context, CalendarWeekMemoWidgetProvider::class.java)
                val ids = appWidgetManager.getAppWidgetIds(componentName).toList().toIntArray()
                val instance = AppWidgetManager.getInstance(context)
                onUpdate(context, instance, ids)
            }
            else -> {
                AppLog.logDebug("CalendarWeekMemoWidgetProvider#getAction= else ")
            }
        }
    }

    /**
     * Each id is rendered inside its own try/catch. An exception while building one widget is
     * logged and the loop moves on to the next id. A null or empty id array does nothing.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray?) {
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
     * Builds the full RemoteViews for the seven days starting at now and pushes it. Each day block
     * follows the same order: labels, stamps, background colour, weather icon, then click intent.
     * The id is used only as the request code of the activity PendingIntents.
     */
    private fun updateWidget(context: Context, appWidgetId: Int) {
        // Same mutability rule as the factory above. These flags are reused for every
        // PendingIntent built below.
        val flags = if (Build.VERSION.SDK_INT >= 31)
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        else
            PendingIntent.FLAG_UPDATE_CURRENT

        val preferences = CalendarPrefs(context)
        // now is taken once, and every later day is derived from it through plusDays, so all seven
        // cells agree on which day is first.
        val now = DateTime()
        // Month and day are not zero-padded: monthOfYear 3 and dayOfMonth 5 give "3/5".
        val monthDay = "${now.monthOfYear}/${now.dayOfMonth}"

        val remoteViews = RemoteViews(context.packageName, R.layout.widget_week_memo_grid).apply {
            setTextViewText(R.id.widget_week_title, now.year.toString())
            setTextViewText(R.id.widget_week_next_title, monthDay)
        }

        // The theme comes from the application context's preferences, not from the context passed
        // in. The top area colour is set only for non-image themes, where theme.image is read as a
        // colour resource. Image themes keep the layout's own background.
        val theme = ColorTheme.fromKey(
            CalendarPrefs(MyApplication.instance.applicationContext).kisekaeColor
        )
        if (theme.isImage.not()) {
            remoteViews.setInt(
                R.id.widget_week_top_area,
                "setBackgroundColor",
                ContextCompat.getColor(context, theme.image)
            )
        }

        // A pointAreaCode of 0 skips the recent forecast, so only the weekly list feeds the icons.
        val pointAreaCode = CalendarPrefs(context).weatherPointAreaCode
        val weatherRecent = CalendarPrefs(context).weatherRecentList
        val weatherWeekly = CalendarPrefs(context).weatherWeeklyList
        // Today's entry comes from the recent forecast, the following days from the weekly one
        val weeklyList = ArrayList<WeatherWeekly>()
        // The first entry is built only when an area is set and the recent list exists and is not
        // empty. Otherwise the weekly entries shift down and weeklyList[0], the weekly forecast's
        // first item, appears under day 1.
        if (pointAreaCode != 0 && weatherRecent != null && weatherRecent.isNotEmpty()) {
            // The rainy-percent values that are set go into a mutable list that is sorted in
            // place. Whatever the sort leaves at index 0, or "" when none is set, becomes the
            // single rainy value of the first WeatherWeekly.
            val rainyValues = listOfNotNull(
                weatherRecent[0].rainy_percent_0_6,
                weatherRecent[0].rainy_percent_6_12,
                weatherRecent[0].rainy_percent_12_18,
                weatherRecent[0].rainy_percent_18_24
            ).toMutableList()
            rainyValues.sort()
            val primaryRainy = rainyValues.firstOrNull() ?: ""
            weeklyList.add(
                WeatherWeekly(
                    weatherRecent[0].prefecture_name,
                    weatherRecent[0].point_area_name,
                    weatherRecent[0].weather,
                    weatherRecent[0].weather_image_name,
                    primaryRainy,
                    weatherRecent[0].max_temperature,
                    weatherRecent[0].min_temperature,
                    weatherRecent[0].date_and_time
                )
            )
        }
        // With one recent entry and six weekly entries, the list holds seven items and fills every
        // day. Entries past the seventh are never shown, and a shorter list leaves the remaining
        // days without an icon.
        if (weatherWeekly != null) {
            weeklyList.addAll(weatherWeekly)
        }

        // All seven weather icons are cleared before any are set, so a day whose index is past the
        // end of weeklyList shows no icon instead of a stale one.
        remoteViews.setImageViewResource(R.id.widget_week_next_dateday1_picture, 0)
        remoteViews.setImageViewResource(R.id.widget_week_next_dateday2_picture, 0)
        remoteViews.setImageViewResource(R.id.widget_week_next_dateday3_picture, 0)
        remoteViews.setImageViewResource(R.id.widget_week_next_dateday4_picture, 0)
        remoteViews.setImageViewResource(R.id.widget_week_next_dateday5_picture, 0)
        remoteViews.setImageViewResource(R.id.widget_week_next_dateday6_picture, 0)
        remoteViews.setImageViewResource(R.id.widget_week_next_dateday7_picture, 0)

        // The setting changes only visibility, and icons are still assigned below even when
        // hidden. INVISIBLE keeps each icon's space in the layout, unlike GONE.
        if (preferences.isWeatherDisplayOn) {
            remoteViews.setViewVisibility(R.id.widget_week_next_dateday1_picture, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.widget_week_next_dateday2_picture, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.widget_week_next_dateday3_picture, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.widget_week_next_dateday4_picture, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.widget_week_next_dateday5_picture, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.widget_week_next_dateday6_picture, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.widget_week_next_dateday7_picture, View.VISIBLE)
        } else {
            remoteViews.setViewVisibility(R.id.widget_week_next_dateday1_picture, View.INVISIBLE)
            remoteViews.setViewVisibility(R.id.widget_week_next_dateday2_picture, View.INVISIBLE)
            remoteViews.setViewVisibility(R.id.widget_week_next_dateday3_picture, View.INVISIBLE)
            remoteViews.setViewVisibility(R.id.widget_week_next_dateday4_picture, View.INVISIBLE)
            remoteViews.setViewVisibility(R.id.widget_week_next_dateday5_picture, View.INVISIBLE)
            remoteViews.setViewVisibility(R.id.widget_week_next_dateday6_picture, View.INVISIBLE)
            remoteViews.setViewVisibility(R.id.widget_week_next_dateday7_picture, View.INVISIBLE)
        }

        // Day 1
        val todoRepository = TodoRepository()
        // Joda's dayOfWeek runs from 1 for Monday to 7 for Sunday and is used directly as the
        // index into weekdayNames.
        val weekdayNames = DateHelper().getWeekdayNames()
        val dateManager = DateManager()
        val day1 = weekdayNames[now.dayOfWeek]
        val d1Num = now.dayOfMonth.toString()
        remoteViews.setTextViewText(R.id.widget_week_dateday1_day, day1)
        // The month prefix is written only when the day number is 1, so a strip that crosses a
        // month marks the new month on the day it starts: dayOfMonth 1 of month 2 shows "2/"
        // beside "1".
        if (d1Num == "1") {
            remoteViews.setTextViewText(R.id.widget_week_next_dateday1_month, now.monthOfYear.toString() + "/")
        }
        remoteViews.setTextViewText(R.id.widget_week_next_dateday1_day, d1Num)
        bindStampIcons(context, remoteViews, todoRepository, now,
            R.id.widget_week_next_dateday1_plan1, R.id.widget_week_next_dateday1_plan2,
            R.id.widget_week_next_dateday1_plan3, R.id.widget_week_next_dateday1_plan4)

        // A dayOfWeekOf result of 1 picks the Sunday colour and 7 picks the Saturday colour;
        // anything else gets the default. The chosen colour fills the cell and its three labels.
        var color1 = when (dateManager.dayOfWeekOf(now.toDate())) {
            1    -> ContextCompat.getColor(context, R.color.dim_sunday_text_light)
            7    -> ContextCompat.getColor(context, R.color.dim_saturday_text_light)
            else -> ContextCompat.getColor(context, R.color.dim_default_text_light)
        }
        // findMonthItem is looked up by the ISO yyyy-MM-dd text of the date. Any date for which it
        // returns an item takes the Sunday colour, whatever its weekday.
        if (MyApplication.instance.findMonthItem(now.toLocalDate().toString()) != null) {
            color1 = ContextCompat.getColor(context, R.color.dim_sunday_text_light)
        }
        remoteViews.setInt(R.id.widget_week_next_dateday1, "setBackgroundColor", color1)
        remoteViews.setInt(R.id.widget_week_dateday1_day, "setBackgroundColor", color1)
        remoteViews.setInt(R.id.widget_week_next_dateday1_month, "setBackgroundColor", color1)
        remoteViews.setInt(R.id.widget_week_next_dateday1_day, "setBackgroundColor", color1)

        // getIdentifier looks up a drawable named stamp_weather_ plus the entry's image name and
        // returns 0 when there is none, which leaves the ImageView empty. weeklyList[0] belongs to
        // day 1, [1] to day 2, and so on.
        if (weeklyList.isNotEmpty()) {
            val iconResId = context.resources.getIdentifier(
                "stamp_weather_${weeklyList[0].weather_image_name}", "drawable",
                context.packageName
            )
            remoteViews.setImageViewResource(R.id.widget_week_next_dateday1_picture, 0)
            remoteViews.setImageViewResource(R.id.widget_week_next_dateday1_picture, iconResId)
        }
        // The date is stored both as an extra and as the Intent data. All seven day PendingIntents
        // share the request code appWidgetId, and PendingIntent matching compares data but not
        // extras. The per-day data URI is therefore what keeps each day's PendingIntent separate
        // under FLAG_UPDATE_CURRENT.
        val dayClickIntent = Intent(context, MainActivity::class.java).apply {
            action = CalendarWeekRecentWeatherWidgetProvider.dayClickAction
            putExtra(CalendarWeekRecentWeatherWidgetProvider.dayClickAction, now)
            this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            data = Uri.parse(now.toLocalDate().toString())
        }
        // Using appWidgetId as the request code keeps PendingIntents of different widget instances
        // apart.
        remoteViews.setOnClickPendingIntent(R.id.widget_week_next_dateday1, PendingIntent.getActivity(context, appWidgetId, dayClickIntent, flags))

        // Day 2
        val dt2 = now.plusDays(1)
        // Day 2 repeats day 1's steps for now plus one day. Each later day is built from the
        // previous one, so month and year boundaries roll over through Joda.
        val day2 = weekdayNames[dt2.dayOfWeek]
        val d2Num = dt2.dayOfMonth.toString()
        remoteViews.setTextViewText(R.id.widget_week_dateday2_day, day2)
        if (d2Num == "1") {
            remoteViews.setTextViewText(R.id.widget_week_next_dateday2_month, dt2.monthOfYear.toString() + "/")
        }
        remoteViews.setTextViewText(R.id.widget_week_next_dateday2_day, d2Num)
        bindStampIcons(context, remoteViews, todoRepository, dt2,
            R.id.widget_week_next_dateday2_plan1, R.id.widget_week_next_dateday2_plan2,
            R.id.widget_week_next_dateday2_plan3, R.id.widget_week_next_dateday2_plan4)

        var color2 = when (dateManager.dayOfWeekOf(dt2.toDate())) {
            1    -> ContextCompat.getColor(context, R.color.dim_sunday_text_light)
            7    -> ContextCompat.getColor(context, R.color.dim_saturday_text_light)
            else -> ContextCompat.getColor(context, R.color.dim_default_text_light)
        }
        if (MyApplication.instance.findMonthItem(dt2.toLocalDate().toString()) != null) {
            color2 = ContextCompat.getColor(context, R.color.dim_sunday_text_light)
        }
        remoteViews.setInt(R.id.widget_week_next_dateday2, "setBackgroundColor", color2)
        remoteViews.setInt(R.id.widget_week_dateday2_day, "setBackgroundColor", color2)
        remoteViews.setInt(R.id.widget_week_next_dateday2_month, "setBackgroundColor", color2)
        remoteViews.setInt(R.id.widget_week_next_dateday2_day, "setBackgroundColor", color2)

        // Index 1 of weeklyList is day 2's entry. When the list has one item or none, this day
        // keeps the icon cleared earlier.
        if (weeklyList.size > 1) {
            val iconResId = context.resources.getIdentifier(
                "stamp_weather_${weeklyList[1].weather_image_name}", "drawable",
                context.packageName
            )
            remoteViews.setImageViewResource(R.id.widget_week_next_dateday2_picture, 0)
            remoteViews.setImageViewResource(R.id.widget_week_next_dateday2_picture, iconResId)
        }
        // dayClickIntent is the same object as day 1's, so it keeps day 1's action. putExtra under
        // the same key replaces the earlier date, and the new data URI makes this PendingIntent
        // distinct.
        dayClickIntent.apply {
            putExtra(CalendarWeekRecentWeatherWidgetProvider.dayClickAction, dt2)
            this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            data = Uri.parse(dt2.toLocalDate().toString())
        }
        remoteViews.setOnClickPendingIntent(R.id.widget_week_next_dateday2, PendingIntent.getActivity(context, appWidgetId, dayClickIntent, flags))

        // Day 3
        val dt3 = dt2.plusDays(1)
        val day3 = weekdayNames[dt3.dayOfWeek]
        val d3Num = dt3.dayOfMonth.toString()
        remoteViews.setTextViewText(R.id.widget_week_dateday3_day, day3)
        if (d3Num == "1") {
            remoteViews.setTextViewText(R.id.widget_week_next_dateday3_month, dt3.monthOfYear.toString() + "/")
        }
        remoteViews.setTextViewText(R.id.widget_week_next_dateday3_day, d3Num)
        bindStampIcons(context, remoteViews, todoRepository, dt3,
            R.id.widget_week_next_dateday3_plan1, R.id.widget_week_next_dateday3_plan2,
            R.id.widget_week_next_dateday3_plan3, R.id.widget_week_next_dateday3_plan4)

        var color3 = when (dateManager.dayOfWeekOf(dt3.toDate())) {
            1    -> ContextCompat.getColor(context, R.color.dim_sunday_text_light)
            7    -> ContextCompat.getColor(context, R.color.dim_saturday_text_light)
            else -> ContextCompat.getColor(context, R.color.dim_default_text_light)
        }
        if (MyApplication.instance.findMonthItem(dt3.toLocalDate().toString()) != null) {
            color3 = ContextCompat.getColor(context, R.color.dim_sunday_text_light)
        }
        remoteViews.setInt(R.id.widget_week_next_dateday3, "setBackgroundColor", color3)
        remoteViews.setInt(R.id.widget_week_dateday3_day, "setBackgroundColor", color3)
        remoteViews.setInt(R.id.widget_week_next_dateday3_month, "setBackgroundColor", color3)
        remoteViews.setInt(R.id.widget_week_next_dateday3_day, "setBackgroundColor", color3)

        if (weeklyList.size > 2) {
            val iconResId = context.resources.getIdentifier(
                "stamp_weather_${weeklyList[2].weather_image_name}", "drawable",
                context.packageName
            )
            remoteViews.setImageViewResource(R.id.widget_week_next_dateday3_picture, 0)
            remoteViews.setImageViewResource(R.id.widget_week_next_dateday3_picture, iconResId)
        }
        // Only logs day 3's local date; it has no effect on the views.
        AppLog.logDebug("checkcheckdate3==" + dt3.toLocalDate())
        dayClickIntent.apply {
            putExtra(CalendarWeekRecentWeatherWidgetProvider.dayClickAction, dt3)
            this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            data = Uri.parse(dt3.toLocalDate().toString())
        }
        remoteViews.setOnClickPendingIntent(R.id.widget_week_next_dateday3, PendingIntent.getActivity(context, appWidgetId, dayClickIntent, flags))

        // Day 4
        val dt4 = dt3.plusDays(1)
        // Same 1-to-7 Joda index into weekdayNames as the earlier days.
        val day4 = weekdayNames[dt4.dayOfWeek]
        val d4Num = dt4.dayOfMonth.toString()
        remoteViews.setTextViewText(R.id.widget_week_dateday4_day, day4)
        if (d4Num == "1") {
            remoteViews.setTextViewText(R.id.widget_week_next_dateday4_month, dt4.monthOfYear.toString() + "/")
        }
        remoteViews.setTextViewText(R.id.widget_week_next_dateday4_day, d4Num)
        bindStampIcons(context, remoteViews, todoRepository, dt4,
            R.id.widget_week_next_dateday4_plan1, R.id.widget_week_next_dateday4_plan2,
            R.id.widget_week_next_dateday4_plan3, R.id.widget_week_next_dateday4_plan4)

        var color4 = when (dateManager.dayOfWeekOf(dt4.toDate())) {
            1    -> ContextCompat.getColor(context, R.color.dim_sunday_text_light)
            7    -> ContextCompat.getColor(context, R.color.dim_saturday_text_light)
            else -> ContextCompat.getColor(context, R.color.dim_default_text_light)
        }
        if (MyApplication.instance.findMonthItem(dt4.toLocalDate().toString()) != null) {
            color4 = ContextCompat.getColor(context, R.color.dim_sunday_text_light)
        }
        remoteViews.setInt(R.id.widget_week_next_dateday4, "setBackgroundColor", color4)
        remoteViews.setInt(R.id.widget_week_dateday4_day, "setBackgroundColor", color4)
        remoteViews.setInt(R.id.widget_week_next_dateday4_month, "setBackgroundColor", color4)
        remoteViews.setInt(R.id.widget_week_next_dateday4_day, "setBackgroundColor", color4)

        if (weeklyList.size > 3) {
            val iconResId = context.resources.getIdentifier(
                "stamp_weather_${weeklyList[3].weather_image_name}", "drawable",
                context.packageName
            )
            remoteViews.setImageViewResource(R.id.widget_week_next_dateday4_picture, 0)
            remoteViews.setImageViewResource(R.id.widget_week_next_dateday4_picture, iconResId)
        }
        dayClickIntent.apply {
            putExtra(CalendarWeekRecentWeatherWidgetProvider.dayClickAction, dt4)
            this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            data = Uri.parse(dt4.toLocalDate().toString())
        }
        remoteViews.setOnClickPendingIntent(R.id.widget_week_next_dateday4, PendingIntent.getActivity(context, appWidgetId, dayClickIntent, flags))

        // Day 5
        val dt5 = dt4.plusDays(1)
        val day5 = weekdayNames[dt5.dayOfWeek]
        val d5Num = dt5.dayOfMonth.toString()
        remoteViews.setTextViewText(R.id.widget_week_dateday5_day, day5)
        if (d5Num == "1") {
            remoteViews.setTextViewText(R.id.widget_week_next_dateday5_month, dt5.monthOfYear.toString() + "/")
        }
        remoteViews.setTextViewText(R.id.widget_week_next_dateday5_day, d5Num)
        bindStampIcons(context, remoteViews, todoRepository, dt5,
            R.id.widget_week_next_dateday5_plan1, R.id.widget_week_next_dateday5_plan2,
            R.id.widget_week_next_dateday5_plan3, R.id.widget_week_next_dateday5_plan4)

        var color5 = when (dateManager.dayOfWeekOf(dt5.toDate())) {
            1    -> ContextCompat.getColor(context, R.color.dim_sunday_text_light)
            7    -> ContextCompat.getColor(context, R.color.dim_saturday_text_light)
            else -> ContextCompat.getColor(context, R.color.dim_default_text_light)
        }
        if (MyApplication.instance.findMonthItem(dt5.toLocalDate().toString()) != null) {
            color5 = ContextCompat.getColor(context, R.color.dim_sunday_text_light)
        }
        remoteViews.setInt(R.id.widget_week_next_dateday5, "setBackgroundColor", color5)
        remoteViews.setInt(R.id.widget_week_dateday5_day, "setBackgroundColor", color5)
        remoteViews.setInt(R.id.widget_week_next_dateday5_month, "setBackgroundColor", color5)
        remoteViews.setInt(R.id.widget_week_next_dateday5_day, "setBackgroundColor", color5)

        if (weeklyList.size > 4) {
            val iconResId = context.resources.getIdentifier(
                "stamp_weather_${weeklyList[4].weather_image_name}", "drawable",
                context.packageName
            )
            remoteViews.setImageViewResource(R.id.widget_week_next_dateday5_picture, 0)
            remoteViews.setImageViewResource(R.id.widget_week_next_dateday5_picture, iconResId)
        }
        dayClickIntent.apply {
            putExtra(CalendarWeekRecentWeatherWidgetProvider.dayClickAction, dt5)
            putExtra(CalendarWeekRecentWeatherWidgetProvider.dayClickAction, dt5)
            this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            data = Uri.parse(dt5.toLocalDate().toString())
        }
        remoteViews.setOnClickPendingIntent(R.id.widget_week_next_dateday5, PendingIntent.getActivity(context, appWidgetId, dayClickIntent, flags))

        // Day 6
        val dt6 = dt5.plusDays(1)
        val day6 = weekdayNames[dt6.dayOfWeek]
        val d6Num = dt6.dayOfMonth.toString()
        remoteViews.setTextViewText(R.id.widget_week_dateday6_day, day6)
        if (d6Num == "1") {
            remoteViews.setTextViewText(R.id.widget_week_next_dateday6_month, dt6.monthOfYear.toString() + "/")
        }
        remoteViews.setTextViewText(R.id.widget_week_next_dateday6_day, d6Num)
        bindStampIcons(context, remoteViews, todoRepository, dt6,
            R.id.widget_week_next_dateday6_plan1, R.id.widget_week_next_dateday6_plan2,
            R.id.widget_week_next_dateday6_plan3, R.id.widget_week_next_dateday6_plan4)

        var color6 = when (dateManager.dayOfWeekOf(dt6.toDate())) {
            1    -> ContextCompat.getColor(context, R.color.dim_sunday_text_light)
            7    -> ContextCompat.getColor(context, R.color.dim_saturday_text_light)
            else -> ContextCompat.getColor(context, R.color.dim_default_text_light)
        }
        if (MyApplication.instance.findMonthItem(dt6.toLocalDate().toString()) != null) {
            color6 = ContextCompat.getColor(context, R.color.dim_sunday_text_light)
        }
        remoteViews.setInt(R.id.widget_week_next_dateday6, "setBackgroundColor", color6)
        remoteViews.setInt(R.id.widget_week_dateday6_day, "setBackgroundColor", color6)
        remoteViews.setInt(R.id.widget_week_next_dateday6_month, "setBackgroundColor", color6)
        remoteViews.setInt(R.id.widget_week_next_dateday6_day, "setBackgroundColor", color6)

        if (weeklyList.size > 5) {
            val iconResId = context.resources.getIdentifier(
                "stamp_weather_${weeklyList[5].weather_image_name}", "drawable",
                context.packageName
            )
            remoteViews.setImageViewResource(R.id.widget_week_next_dateday6_picture, 0)
            remoteViews.setImageViewResource(R.id.widget_week_next_dateday6_picture, iconResId)
        }
        dayClickIntent.apply {
            putExtra(CalendarWeekRecentWeatherWidgetProvider.dayClickAction, dt6)
            putExtra(CalendarWeekRecentWeatherWidgetProvider.dayClickAction, dt6)
            this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            data = Uri.parse(dt6.toLocalDate().toString())
        }
        remoteViews.setOnClickPendingIntent(R.id.widget_week_next_dateday6, PendingIntent.getActivity(context, appWidgetId, dayClickIntent, flags))

        // Day 7
        val dt7 = dt6.plusDays(1)
        // Day 7 ends the strip at now plus six days, the last cell the layout provides.
        val day7 = weekdayNames[dt7.dayOfWeek]
        val d7Num = dt7.dayOfMonth.toString()
        remoteViews.setTextViewText(R.id.widget_week_dateday7_day, day7)
        if (d7Num == "1") {
            remoteViews.setTextViewText(R.id.widget_week_next_dateday7_month, dt7.monthOfYear.toString() + "/")
        }
        remoteViews.setTextViewText(R.id.widget_week_next_dateday7_day, d7Num)
        bindStampIcons(context, remoteViews, todoRepository, dt7,
            R.id.widget_week_next_dateday7_plan1, R.id.widget_week_next_dateday7_plan2,
            R.id.widget_week_next_dateday7_plan3, R.id.widget_week_next_dateday7_plan4)

        var color7 = when (dateManager.dayOfWeekOf(dt7.toDate())) {
            1    -> ContextCompat.getColor(context, R.color.dim_sunday_text_light)
            7    -> ContextCompat.getColor(context, R.color.dim_saturday_text_light)
            else -> ContextCompat.getColor(context, R.color.dim_default_text_light)
        }
        if (MyApplication.instance.findMonthItem(dt7.toLocalDate().toString()) != null) {
            color7 = ContextCompat.getColor(context, R.color.dim_sunday_text_light)
        }
        remoteViews.setInt(R.id.widget_week_next_dateday7, "setBackgroundColor", color7)
        remoteViews.setInt(R.id.widget_week_dateday7_day, "setBackgroundColor", color7)
        remoteViews.setInt(R.id.widget_week_next_dateday7_month, "setBackgroundColor", color7)
        remoteViews.setInt(R.id.widget_week_next_dateday7_day, "setBackgroundColor", color7)

        // Index 6 exists only when weeklyList has at least seven items, such as one recent entry
        // plus six weekly ones.
        if (weeklyList.size > 6) {
            val iconResId = context.resources.getIdentifier(
                "stamp_weather_${weeklyList[6].weather_image_name}", "drawable",
                context.packageName
            )
            remoteViews.setImageViewResource(R.id.widget_week_next_dateday7_picture, 0)
            remoteViews.setImageViewResource(R.id.widget_week_next_dateday7_picture, iconResId)
        }
        dayClickIntent.apply {
            putExtra(CalendarWeekRecentWeatherWidgetProvider.dayClickAction, dt7)
            putExtra(CalendarWeekRecentWeatherWidgetProvider.dayClickAction, dt7)
            this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            data = Uri.parse(dt7.toLocalDate().toString())
        }
        remoteViews.setOnClickPendingIntent(R.id.widget_week_next_dateday7, PendingIntent.getActivity(context, appWidgetId, dayClickIntent, flags))

        // Memo text + click handlers
        val memoText = FileStorage().readFile("widget-memo-one.txt")
        // The text view is cleared before the memo is set, and whatever readFile returns for
        // widget-memo-one.txt is shown as is.
        remoteViews.setTextViewText(R.id.widget_week_memo_one_text, "")
        remoteViews.setTextViewText(R.id.widget_week_memo_one_text, memoText)

        // The memo icon and the header also use getActivity with request code appWidgetId. Their
        // Intents differ from the day intents in component or action, so none of these
        // PendingIntents overwrites another.
        remoteViews.setOnClickPendingIntent(R.id.widget_week_memo_one_more_image,
            PendingIntent.getActivity(context, appWidgetId,
                Intent(context, WidgetMemoActivity::class.java), flags))
        remoteViews.setOnClickPendingIntent(R.id.widget_week_header,
            PendingIntent.getActivity(context, appWidgetId,
                Intent(context, MainActivity::class.java).apply { action = weekWidgetClickAction },
                flags))
        // The reload icon uses a fixed broadcast request code instead of appWidgetId, so all
        // instances share one PendingIntent for it.
        remoteViews.setOnClickPendingIntent(R.id.widget_week_reload_img,
            PendingIntent.getBroadcast(context, 18040,
                Intent(context, CalendarWeekMemoWidgetProvider::class.java).apply {
                    action = weekWidgetUpdateClickAction
                }, flags))

        // updateAppWidget with a ComponentName replaces the views of every instance of this
        // provider at once. When onUpdate loops over several ids, each pass overwrites all of
        // them, and the last id built wins.
        val componentName = ComponentName(context, CalendarWeekMemoWidgetProvider::class.java)
        AppWidgetManager.getInstance(context).updateAppWidget(componentName, remoteViews)
    }
}
