package com.taltadex.calendar.appwidget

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
import app.calendar.grid.DateManager
import app.dialog.AppLog
import app.dialog.PreferenceStore as CalendarPrefs
import app.dialog.StampImageLoader
import app.dialog.StampInfo
import app.dialog.WidgetRefresher as WidgetSizeHelper
import app.storage.TodoRepository
import app.todo.adapter.ColorUtils
import app.todo.adapter.WidgetConfigLoader
import com.taltadex.calendar.MainActivity
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.database.StampSessionEntity
import com.taltadex.calendar.jobScheduler.response.WeatherWeekly
import com.taltadex.calendar.setting.color.ColorTheme
import org.joda.time.DateTime
import java.util.Calendar

class CalendarMonthWidgetProvider : AppWidgetProvider() {
    /**
     * Rebuilt on each updateWidget call. First comes an entry made from today's recent weather,
     * then the weekly list. findWeeklyWeather returns the first date match, so the recent entry
     * wins over a weekly entry for the same day.
     */
    private var weeklyWeathers: MutableList<WeatherWeekly> = ArrayList()
    /**
     * Together with the next seven fields, holds eight consecutive days starting now, assigned at
     * the top of updateWidget. Being lateinit, reading any of them before updateWidget has run
     * throws UninitializedPropertyAccessException.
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
     * 最近の天気の1件以降から対象日付の天気を取得する
     * @param targetDateTime DateTime
     */
    private fun findWeeklyWeather(targetDateTime: DateTime): WeatherWeekly? {
        // An area code of 0 means no weather point is set, so no cell gets weather even if cached
        // lists exist.
        val prefs = CalendarPrefs(MyApplication.instance.applicationContext)
        if (prefs.weatherPointAreaCode == 0) return null
        // Only cells dated today through today+7 are searched. For example, on the 10th the cells
        // for the 10th to the 17th can show weather, and every other grid cell returns null
        // without scanning the list.
        if (targetDateTime1.toLocalDate()
                .equals(targetDateTime.toLocalDate()) || targetDateTime2.toLocalDate()
                .equals(targetDateTime.toLocalDate()) || targetDateTime3.toLocalDate()
                .equals(targetDateTime.toLocalDate()) || targetDateTime4.toLocalDate()
                .equals(targetDateTime.toLocalDate()) || targetDateTime5.toLocalDate()
                .equals(targetDateTime.toLocalDate()) || targetDateTime6.toLocalDate()
                .equals(targetDateTime.toLocalDate()) || targetDateTime7.toLocalDate()
                .equals(targetDateTime.toLocalDate()) || targetDateTime8.toLocalDate()
                .equals(targetDateTime.toLocalDate())
        ) {
            for (weather in weeklyWeathers) {
                if (!TextUtils.isEmpty(weather.date_and_time)) {
                    // date_and_time must begin with year-month-day separated by "-", and the first
                    // three parts must be plain integers. Otherwise toInt or the index throws,
                    // which ends this updateWidget pass and is logged by onUpdate.
                    val d = weather.date_and_time.split("-")
                    // withDate keeps the current time of day, but only the LocalDate is compared
                    // below, so the time part never matters.
                    val compareDateTime = DateTime().withDate(d[0].toInt(), d[1].toInt(), d[2].toInt())
                    if (compareDateTime.toLocalDate().toString().equals(targetDateTime.toLocalDate().toString())) {
                        return weather
                    }
                }
            }
        }
        return null
    }

    private fun fillDayStamps(
        context: Context,
        remoteViews: RemoteViews,
        todoDao: TodoRepository,
        targetDateTime: DateTime,
        targetResourceId1: Int,
        targetResourceId2: Int,
        targetResourceId3: Int,
        targetResourceId4: Int
    ) {
        var number = 1

        // Resets every slot to no image first, so a slot without a stamp this pass shows nothing.
        remoteViews.setImageViewResource(targetResourceId1, 0)
        remoteViews.setImageViewResource(targetResourceId2, 0)
        remoteViews.setImageViewResource(targetResourceId3, 0)
        remoteViews.setImageViewResource(targetResourceId4, 0)

        val view = todoDao.findInRange(
            targetDateTime,
            targetDateTime
        ).sortedBy { it.sortNumber }
        for (todoEntityItem in view) {
            var clicked_view_id: Int? = null
            val stampName = todoEntityItem.stampName ?: continue
            when (number) {
                1 -> clicked_view_id = targetResourceId1
                2 -> clicked_view_id = targetResourceId2
                3 -> clicked_view_id = targetResourceId3
                4 -> clicked_view_id = targetResourceId4
                else -> {}
            }
            // fromByStampName may return a StampSessionEntity, which is drawn by its customStampName
            // with 0 as the last argument. It may also return a StampInfo, drawn by itemName with
            // its iconDrawableId. A session entity with a null customStampName leaves the slot
            // without an image.
            val entityStamp = StampInfo.fromByStampName(stampName)
            if (clicked_view_id != null) {
                if (entityStamp is StampSessionEntity) {
                    val stampSessionEntity = entityStamp as StampSessionEntity
                    val customStampName = stampSessionEntity.customStampName
                    if (customStampName != null) {
                        StampImageLoader.loadStampIntoRemoteViews(
                            context,
                            customStampName, remoteViews, clicked_view_id, 0
                        )
                    }
                } else {
                    if (entityStamp is StampInfo) {
                        val stampInfo = entityStamp as StampInfo
                        StampImageLoader.loadStampIntoRemoteViews(
                            context,
                            stampInfo.itemName, remoteViews, clicked_view_id, stampInfo.iconDrawableId
                        )
                    }
                }
                // Runs whenever a slot was assigned, even if neither loader branch ran for this
                // stamp.
                remoteViews.setViewVisibility(clicked_view_id, View.VISIBLE)
            }
            number++
        }
    }

    /**
     * Renders the whole widget. appWidgetId is used only as the request code of the header
     * PendingIntents, because the final update goes to every instance of this provider.
     */
    private fun updateWidget(context: Context, appWidgetId: Int) {
        // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there. FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent.
        val PENDING_INTENT_FLAGS =
            if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        // onUpdate calls this method once per widget id on the same instance, so without this
        // clear, weather entries would pile up and repeat.
        weeklyWeathers.clear()
        this.targetDateTime1 = DateTime()
        this.targetDateTime2 = targetDateTime1.plusDays(1)
        this.targetDateTime3 = targetDateTime2.plusDays(1)
        this.targetDateTime4 = targetDateTime3.plusDays(1)
        this.targetDateTime5 = targetDateTime4.plusDays(1)
        this.targetDateTime6 = targetDateTime5.plusDays(1)
        this.targetDateTime7 = targetDateTime6.plusDays(1)
        this.targetDateTime8 = targetDateTime7.plusDays(1)
        val monthOfYear = targetDateTime1.monthOfYear //今月
        // Today's month and day, such as "3/15", shown in the month text view.
        val month_string = "$monthOfYear/" + targetDateTime1.dayOfMonth // 今日

        val sizeCategory = WidgetSizeHelper().getSizeCategory(context)
        val prefs = CalendarPrefs(MyApplication.instance.applicationContext)
        if (sizeCategory != null) {
            // the result of this comparison is not used
            sizeCategory == WidgetSizeHelper.getSmallSizeName()
        }
        val widgetType = "CalendarMonth"
        val startMode = CalendarPrefs(context).getStartDayOfWeek()
        val widgetConfig = WidgetConfigLoader.load(context, widgetType)
        val transparency = widgetConfig.alpha
        val textColor = widgetConfig.textColor
        val todayBackgroundColor = widgetConfig.todayBackgroundColor
        val todayTextColor = widgetConfig.todayTextColor
        val packageName = context.packageName

        val remoteViews = RemoteViews(packageName, R.layout.calendar_app_widget_month)
        // startMode 1 shows the top_sun_special header row, and any other value shows
        // top_mon_begin instead.
        if (startMode == 1) {
            remoteViews.setViewVisibility(R.id.top_sun_special, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.top_mon_begin, View.INVISIBLE)
        } else {
            remoteViews.setViewVisibility(R.id.top_sun_special, View.INVISIBLE)
            remoteViews.setViewVisibility(R.id.top_mon_begin, View.VISIBLE)
        }
        remoteViews.setTextViewText(R.id.appwidget_year_text, targetDateTime1.year.toString())
        remoteViews.setTextViewText(R.id.appwidget_month_text, month_string)
        // Puts the transparency into the alpha byte. For example, 128 gives 0x80000000, and ORing
        // it with white's RGB 0xFFFFFF gives 0x80FFFFFF. Bits of values above 255 are shifted out
        // of the Int.
        val transparencyColorNumber = transparency shl 24
        val bitMaskColorNumber =
            transparencyColorNumber or (ContextCompat.getColor(context, R.color.colorWhite) and 0xffffff)
        remoteViews.setInt(R.id.month_widget_layout, "setBackgroundColor", bitMaskColorNumber)

        // The themed colour goes on a separate layer view behind the same layout, using the same
        // transparency.
        val kisekaeColor = CalendarPrefs(MyApplication.instance.applicationContext).kisekaeColor
        val kisekae = ColorTheme.fromName(kisekaeColor)
        val bitMaskImageColorNumber = ColorUtils.resolveColor(context, transparency,
            kisekae.image, kisekae.isImage)
        remoteViews.setInt(R.id.month_widget_layout_kisekae_color, "setBackgroundColor", bitMaskImageColorNumber)

        val weatherPointAreaCode = CalendarPrefs(context).weatherPointAreaCode
        val weatherPointRecents = CalendarPrefs(context).weatherRecentList
        val weatherPointWeeklies = CalendarPrefs(context).weatherWeeklyList
        // Makes a WeatherWeekly for the first recent entry. An empty recent list adds nothing.
        if (weatherPointAreaCode != 0 && weatherPointRecents != null && weatherPointRecents.isNotEmpty()) {
            val rainyPercents = listOfNotNull(
                weatherPointRecents[0].rainy_percent_0_6,
                weatherPointRecents[0].rainy_percent_6_12,
                weatherPointRecents[0].rainy_percent_12_18,
                weatherPointRecents[0].rainy_percent_18_24
            ).toMutableList()
            // An ascending sort followed by element 0 takes the lowest of the period rain chances
            // that are set. For example, 30, 10, 50 and 20 give 10.
            rainyPercents.sort()
            val rainyPercent = rainyPercents.firstOrNull() ?: ""

            val weatherWeekly = WeatherWeekly(
                weatherPointRecents[0].prefecture_name,
                weatherPointRecents[0].point_area_name,
                weatherPointRecents[0].weather,
                weatherPointRecents[0].weather_image_name,
                rainyPercent,
                weatherPointRecents[0].max_temperature,
                weatherPointRecents[0].min_temperature,
                weatherPointRecents[0].date_and_time,
            )
            weeklyWeathers.add(weatherWeekly)
        }
        // Weekly entries are appended even when the area code is 0, but findWeeklyWeather then
        // returns null for every cell anyway.
        if (weatherPointWeeklies != null) {
            weeklyWeathers.addAll(weatherPointWeeklies)
        }
        // Takes the 1st of the current month (one day later unless startMode is 2), moves to the
        // Monday of its week (Joda weeks start on Monday), and subtracts one day unless startMode
        // is 2. If the 1st is a Wednesday,
        // startMode 2 starts the grid two days before it, and other modes start it three days
        // before.
        var firstDayOfMonth = DateTime().dayOfMonth().withMinimumValue()
        val dayOfWeek =
            if (startMode == 2) 0 else 1
        firstDayOfMonth = firstDayOfMonth.plusDays(dayOfWeek).dayOfWeek().withMinimumValue()
            .minusDays(dayOfWeek)
        val todoDao = TodoRepository()
        val dateManager = DateManager()
        val mainIntent = Intent(context, MainActivity::class.java)
        mainIntent.setAction(monthDayClickAction)
        // 42 cells make six weeks of seven days. View ids are resolved by name with the 1-based
        // number i, and getIdentifier returns 0 for a name the layout lacks.
        for (index in 0..41) {
            val targetDateTime = firstDayOfMonth.plusDays(index)
            val i = index + 1
            val dateViewId = "day_textView_" + i
            val DATE: Int = context.resources.getIdentifier(
                dateViewId,
                "id",
                context.packageName
            )
            val StampView1Id = "memo_imageView" + i + "_1"
            val StampView2Id = "memo_imageView" + i + "_2"
            val StampView3Id = "memo_imageView" + i + "_3"
            val StampView4Id = "memo_imageView" + i + "_4"

            val resourceId1: Int = context.resources.getIdentifier(
                StampView1Id,
                "id",
                context.packageName
            )
            val resourceId2: Int = context.resources.getIdentifier(
                StampView2Id,
                "id",
                context.packageName
            )
            val resourceId3: Int = context.resources.getIdentifier(
                StampView3Id,
                "id",
                context.packageName
            )
            val resourceId4: Int = context.resources.getIdentifier(
                StampView4Id,
                "id",
                context.packageName
            )
            remoteViews.setTextViewText(DATE, targetDateTime.dayOfMonth.toString())
            fillDayStamps(
                context,
                remoteViews,
                todoDao,
                targetDateTime,
                resourceId1,
                resourceId2,
                resourceId3,
                resourceId4
            )
            // Resolves the drawable "stamp_weather_" plus weather_image_name. The icon is set and
            // then hidden when weather display is off, and INVISIBLE keeps the icon's space in the
            // cell.
            val weeklyWeather = findWeeklyWeather(targetDateTime)
            if (weeklyWeather != null) {
                val imageWeatherTitle = "stamp_weather_" + weeklyWeather.weather_image_name
                val imageDrawable: Int = context.resources.getIdentifier(
                    imageWeatherTitle,
                    "drawable",
                    context.packageName
                )
                val weatherImageViewId = "weather_imageView_" + i
                val resourceViewId: Int = context.resources.getIdentifier(
                    weatherImageViewId,
                    "id",
                    context.packageName
                )
                remoteViews.setImageViewResource(resourceViewId, 0)
                remoteViews.setViewVisibility(resourceViewId, View.VISIBLE)
                remoteViews.setImageViewResource(resourceViewId, imageDrawable)
                // 天気表示がoffの場合は欠損
                if (!prefs.isWeatherDisplayOn) {
                    remoteViews.setViewVisibility(resourceViewId, View.INVISIBLE)
                }
            }
            val layoutId = "day_" + i + "_stamp_layout"
            val layoutId2: Int = context.resources.getIdentifier(
                layoutId,
                "id",
                context.packageName
            )
            // Each cell gets its own broadcast with request code index, 0 to 41. Intents that
            // differ only in extras count as the same PendingIntent, so a shared code with
            // FLAG_UPDATE_CURRENT would give all cells the last cell's date.
            val monthClickIntent =
                Intent(context, CalendarMonthWidgetProvider::class.java)
            monthClickIntent.action = monthDayClickAction
            // The DateTime is sent as a Serializable extra, and onReceive casts it back when the
            // cell is tapped.
            monthClickIntent.putExtra(monthDayClickDateTimeExtra, targetDateTime)
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                index,
                monthClickIntent,
                PENDING_INTENT_FLAGS
            )
            remoteViews.setOnClickPendingIntent(layoutId2, pendingIntent)
            val layoutValue = "day_" + i + "_layout"
            val layoutId3: Int =
                context.resources.getIdentifier(layoutValue, "id", context.packageName)

            val appWidgetIds = R.color.colorLightBlack
            // dayOfWeekOf is compared with java.util.Calendar constants. Sunday uses light red,
            // Saturday light blue, and other days the colour held in appWidgetIds.
            val weekdayColorResourceId =
                when (dateManager.dayOfWeekOf(targetDateTime.toDate())) {
                    Calendar.SUNDAY -> {
                        R.color.colorLightRed
                    }
                    Calendar.SATURDAY -> {
                        R.color.colorLightBlue
                    }
                    else -> {
                        appWidgetIds
                    }
                }
            remoteViews.setInt(
                layoutId3,
                "setBackgroundColor",
                ColorUtils.resolveColor(
                    context,
                    transparency,
                    weekdayColorResourceId
                )
            )
            // textColor must be a string Color.parseColor accepts, or it throws
            // IllegalArgumentException and the pass ends.
            remoteViews.setTextColor(DATE, Color.parseColor(textColor))
            val todoPlusItem =
                MyApplication.instance.findMonthItem(targetDateTime.toLocalDate().toString())
            if (todoPlusItem != null) {
                remoteViews.setInt(
                    layoutId3,
                    "setBackgroundColor",
                    ColorUtils.resolveColor(context, transparency, R.color.colorLightRed)
                )
            }
            if (DateTime().toLocalDate() == targetDateTime.toLocalDate()) {
                remoteViews.setInt(
                    layoutId3,
                    "setBackgroundColor",
                    ColorUtils.resolveColor(context, transparency, todayBackgroundColor)
                )
                remoteViews.setTextColor(DATE, Color.parseColor(todayTextColor))
            }
        }
        // Replaces the monthDayClickAction set before the loop. Only this value reaches the
        // PendingIntent, which is created right after.
        mainIntent.action = monthClickAction
        remoteViews.setOnClickPendingIntent(
            R.id.month_head_layout,
            PendingIntent.getActivity(context, appWidgetId, mainIntent, PENDING_INTENT_FLAGS)
        )
        // The settings PendingIntent uses the same request code as the header one but targets
        // another activity, so the two do not match and stay separate.
        val monthWeekClickIntent = Intent(context, WidgetSettingsMonthActivity::class.java)
        monthWeekClickIntent.putExtra("WIDGET_TYPE", widgetType)
        remoteViews.setOnClickPendingIntent(
            R.id.month_head_settings,
            PendingIntent.getActivity(context, appWidgetId, monthWeekClickIntent, PENDING_INTENT_FLAGS)
        )
        // These header colours pass false as a fourth argument, unlike the per-cell calls above.
        val sunColorResourceId =
            ColorUtils.resolveColor(context, transparency, R.color.colorLightRed, false)
        val saturdayColorResourceId =
            ColorUtils.resolveColor(context, transparency, R.color.colorLightBlue, false)
        val otherColorResourceId =
            ColorUtils.resolveColor(context, transparency, R.color.colorMediumGraylight, false)

        remoteViews.setInt(R.id.sun_top, "setBackgroundColor", sunColorResourceId)

        // The di_8 to di_17 views get the neutral grey, and di_18 and di_19 get the Saturday blue.
        remoteViews.setInt(R.id.di_8, "setBackgroundColor", otherColorResourceId)
        remoteViews.setInt(R.id.di_10, "setBackgroundColor", otherColorResourceId)
        remoteViews.setInt(R.id.di_12, "setBackgroundColor", otherColorResourceId)
        remoteViews.setInt(R.id.di_14, "setBackgroundColor", otherColorResourceId)
        remoteViews.setInt(R.id.di_16, "setBackgroundColor", otherColorResourceId)
        remoteViews.setInt(R.id.di_18, "setBackgroundColor", saturdayColorResourceId)

        remoteViews.setInt(R.id.di_9, "setBackgroundColor", otherColorResourceId)
        remoteViews.setInt(R.id.di_11, "setBackgroundColor", otherColorResourceId)
        remoteViews.setInt(R.id.di_13, "setBackgroundColor", otherColorResourceId)
        remoteViews.setInt(R.id.di_15, "setBackgroundColor", otherColorResourceId)
        remoteViews.setInt(R.id.di_17, "setBackgroundColor", otherColorResourceId)
        remoteViews.setInt(R.id.di_19, "setBackgroundColor", saturdayColorResourceId)

        remoteViews.setInt(R.id.sun_start, "setBackgroundColor", sunColorResourceId)

        // UPDATE Appwidget
        val thisWidget = ComponentName(context, CalendarMonthWidgetProvider::class.java)
        // Updating by ComponentName sends these same views to every instance of this provider, so
        // each loop pass in onUpdate refreshes all of them.
        val appWidgetManager = AppWidgetManager.getInstance(context)
        appWidgetManager.updateAppWidget(thisWidget, remoteViews)
    }

    /**
     * Called when the last instance is removed, and it clears the shown flag before delegating.
     */
    override fun onDisabled(context: Context?) {
        if (context == null) {
            return
        }
        CalendarPrefs.getInstance(context).isMonthWidgetShown = false
        super.onDisabled(context)
    }

    /**
     * Called when the first instance is added, and it sets the shown flag after delegating.
     */
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        if (context == null) {
            return
        }
        CalendarPrefs.getInstance(context).isMonthWidgetShown = true
    }

    override fun onReceive(context: Context, intent: Intent) {
        // super.onReceive first sends the standard widget broadcasts to onUpdate, onEnabled and
        // onDisabled, and then the custom actions below are matched.
        super.onReceive( context, intent )
        val action = intent.action
        if (action == monthClickAction) {
            val intentDate = Intent(context, MainActivity::class.java)
            context.startActivity(intentDate)
        } else if (action == monthUpdateClickAction) {
            WidgetSizeHelper().requestWidgetUpdate()
        } else if (action == monthDayClickAction) {
            // The extra must hold a DateTime, because a missing or different value makes this cast
            // throw.
            val obj = intent.getSerializableExtra(monthDayClickDateTimeExtra)
            val dateTime = obj as DateTime
            val dateIntent = Intent(context, MainActivity::class.java)
            dateIntent.setAction(monthDayClickAction)
            // The ISO date, such as "2024-03-15" in shape, becomes the intent data. Besides giving
            // the date, it makes intents for different days distinct.
            dateIntent.data = Uri.parse(dateTime.toLocalDate().toString())
            // The DateTime is also passed under the key that
            // CalendarWeekRecentWeatherWidgetProvider.dayClickAction holds, so receivers
            // can read the same extra for either widget.
            dateIntent.putExtra(CalendarWeekRecentWeatherWidgetProvider.dayClickAction, dateTime)
            dateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(dateIntent)
        } else if (action == AppWidgetManager.ACTION_APPWIDGET_UPDATE) {
            // Reads the current ids of every instance of this provider and runs onUpdate over
            // them.
            val bundleWidget = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(ComponentName(context, CalendarMonthWidgetProvider::class.java))
            val appWidgetIdsWidget = bundleWidget.toList().toIntArray()
            val instance = AppWidgetManager.getInstance(context)
            onUpdate(context, instance, appWidgetIdsWidget)
        } else {
            AppLog.logDebug("CalendarWeekMemoWidgetProvider#getAction= else ")
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray?) {
        // A null or empty id array does nothing.
        if (appWidgetIds == null || appWidgetIds.size <= 0) return
        for (appWidgetId in appWidgetIds) {
            // Each failure is logged and swallowed, so an exception never leaves onReceive and the
            // later ids still run.
            try {
                updateWidget(context, appWidgetId)
            } catch (e: Exception) {
                AppLog.logDebug("updateWidget error: " + e.message)
            }
        }
    }

    /**
     * Holds the action strings that onReceive matches and the flags for PendingIntents made
     * outside updateWidget.
     */
    companion object IntentFactory {
        private val monthClickAction = "com.taltadex.calendar.appwidget.ACTION_WIDGET_MONTH_CLICK"
        private val monthUpdateClickAction =
            "com.taltadex.calendar.appwidget.ACTION_WIDGET_MONTH_UPDATE_CLICK"
        /**
         * Public, unlike the other actions, so code outside this class can use the day-click
         * action.
         */
        val monthDayClickAction = "com.taltadex.calendar.appwidget.ACTION_WIDGET_MONTH_DAY_CLICK"
        private val monthDayClickDateTimeExtra =
            "com.taltadex.calendar.appwidget.ACTION_WIDGET_MONTH_DAY_CLICK_DATETIME"
        private val weekMemoSettingClickAction =
            "com.taltadex.calendar.appwidget.ACTION_WEEK_MEMO_SETTING_CLICK"
        private val updateAction = "com.taltadex.calendar.appwidget.ACTION_UPDATE"
        /**
         * Makes the same API 31 mutability choice as the local flags in updateWidget.
         */
        val pendingIntentFlags =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT

        /**
         * Makes a broadcast to this provider with no action and a fixed request code. When it
         * fires, onReceive reaches its else branch and only logs.
         */
        fun createProviderPendingIntent(context: Context): PendingIntent {
            return PendingIntent.getBroadcast(
                context, 35381,
                Intent(context, CalendarMonthWidgetProvider::class.java), pendingIntentFlags
            )
        }
    }
}
