/*
 * Draws a one-week strip for every instance of this home-screen widget and routes its taps.
 * onUpdate calls updateWidget for each id; updateWidget builds one RemoteViews with seven day
 * cells starting yesterday, styles them from the widget config and theme, fills up to four stamp
 * images per day through setMemoStamps, and attaches PendingIntents. Day taps come back here as
 * broadcasts, and onReceive turns them into MainActivity launches carrying the chosen date.
 * onEnabled and onDisabled keep a shared preference flag in step with whether any instance exists.
 */
package com.taltadex.calendar.appwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import app.calendar.grid.DateManager
import app.dialog.AppLog
import app.dialog.PreferenceStore as CalendarPrefs
import app.dialog.DateHelper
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
import com.taltadex.calendar.database.TodoEntity
import com.taltadex.calendar.setting.color.ColorTheme
import org.joda.time.DateTime

/**
 * 一週間分のカレンダーを表示するウィジェット
 */
class CalendarSimpleOneWeekWidgetProvider : AppWidgetProvider() {

    class SortNumberComparator() : java.util.Comparator<Any> {
        override fun compare(o1: Any?, o2: Any?): Int {
            return compareValues((o1 as TodoEntity).sortNumber, (o2 as TodoEntity).sortNumber)
        }
    }

    /* memoImageViews セットする */
    private fun setMemoStamps(
        context: Context,
        views: RemoteViews,
        todoDao: TodoRepository,
        dateTime: DateTime,
        iv1: Int, iv2: Int, iv3: Int, iv4: Int
    ) {
        views.setImageViewResource(iv1, 0)
        views.setImageViewResource(iv2, 0)
        views.setImageViewResource(iv3, 0)
        views.setImageViewResource(iv4, 0)

        var whichStampIndex = 1
        // Passing the same DateTime as both bounds limits the query to this one day.
        val todoList = todoDao.findInRange(dateTime, dateTime)
        val sortedTodoList = todoList.sortedWith(SortNumberComparator())
        for (temp in sortedTodoList) {
            val stampName = temp.stampName ?: continue
            val stampItem = StampInfo.fromByStampName(stampName)
            // 5件目以降は表示しない
            val targetImageId = when (whichStampIndex) {
                1 -> iv1
                2 -> iv2
                3 -> iv3
                4 -> iv4
                else -> null
            }

            if (targetImageId != null) {
                when (stampItem) {
                    is StampSessionEntity -> {
                        val drawableResName = stampItem.customStampName
                        if (drawableResName != null) {
                            StampImageLoader.loadStampIntoRemoteViews(context, drawableResName, views, targetImageId, 0)
                        }
                    }
                    is StampInfo -> {
                        StampImageLoader.loadStampIntoRemoteViews(context, stampItem.itemName, views, targetImageId, stampItem.iconDrawableId)
                    }
                }
                views.setViewVisibility(targetImageId, View.VISIBLE)
            }
            ++whichStampIndex
        }
    }

    private fun updateWidget(context: Context, id: Int) {
        val intentFlags: Int =
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else PendingIntent.FLAG_UPDATE_CURRENT

        // x月x日
        val nowDateTime = DateTime()
        // Month and day without zero padding, for example month 5, day 3 gives "5/3".
        val date = nowDateTime.monthOfYear.toString() + "/" + nowDateTime.dayOfMonth.toString()
        val dayFormat = CalendarPrefs(context).startDayOfWeek

        val packageName = context.packageName
        val views = RemoteViews(packageName, R.layout.widget_calendar_one_week_simple)

        views.setViewVisibility(R.id.imageView_month, View.VISIBLE)
        // 年を表示
        views.setTextViewText(R.id.month_year_textView, nowDateTime.year.toString())
        // 月と日にちを表示
        views.setTextViewText(R.id.month_textView, date)

        // Alpha, text colour and today colours come from the config stored under this key; the
        // same key goes to the settings screen as WIDGET_TYPE below.
        val config = WidgetConfigLoader.load(context, "CalendarSimpleOneWeek")
        val alpha = config.alpha
        val bkYear = config.textColor
        val todayBackgroundColor = config.todayBackgroundColor
        val todayTextColor = config.todayTextColor
        // Keeps the RGB of transparent_white and replaces its top byte with alpha. For example, a
        // colour 0xFFFFFFFF with alpha 0x80 gives 0x80FFFFFF.
        views.setInt(
            R.id.layout_month, "setBackgroundColor",
            ContextCompat.getColor(context, R.color.transparent_white) and 0x00FFFFFF or
                    (alpha shl 24)
        )
        val myApplication = MyApplication.instance
        val prefs = CalendarPrefs(myApplication.applicationContext)
        val colorTheme = ColorTheme.fromValue(prefs.kisekaeColor)
        views.setInt(
            R.id.calendar_title_layout, "setBackgroundColor",
            ColorUtils.resolveColor(context, alpha, colorTheme.image, colorTheme.isImage)
        )

        // The first cell is yesterday, so today sits in cell 2; if today is the 10th, the cells
        // show the 9th to the 15th.
        val startDayOfThisWeek = DateTime().minusDays(1)
        val dayOfWeeks = DateHelper().weekdayNames

        val todoDao = TodoRepository()
        val dateManager = DateManager()

        // カレンダーを開く
        val openCalendarIntent = Intent(context, MainActivity::class.java)
        openCalendarIntent.action = actionMonthDayClick
        var i = 0
        var cellNumber = 0
        // i runs 0 to 6 and cellNumber is i + 1. The cell number picks the layout ids by name, and
        // i is the PendingIntent request code.
        while (i < 7) {
            cellNumber = i + 1
            val thisDateTime = startDayOfThisWeek.plusDays(i)
            // 曜日の取得
            val dayOfWeek: Int = dateManager.dayOfWeekOf(thisDateTime.toDate())
            val colorResId:Int
            // A dayOfWeekOf value of 1 gets deep red, 7 gets light blue, and every other value
            // gets peach.
            if(dayOfWeek == 1){
                colorResId = R.color.deep_red_second_secondary
            }else if(dayOfWeek == 7){
                colorResId = R.color.blue_light
            }else{
                colorResId = R.color.peach_primary
            }
            val cellColor = ColorUtils.resolveColor(context, alpha, colorResId)

            // 曜日の表示
            val dayOfWeekText = "day_of_the_week_textView_$cellNumber"
            val idDayOfTheWeek =
                context.resources.getIdentifier(dayOfWeekText, "id", context.packageName)
            // Indexed by Joda's ISO day, Monday 1 to Sunday 7, so weekdayNames must have an entry
            // at index 7.
            views.setTextViewText(idDayOfTheWeek, dayOfWeeks[thisDateTime.dayOfWeek])
            views.setTextColor(idDayOfTheWeek, Color.parseColor(bkYear))
            views.setInt(idDayOfTheWeek, "setBackgroundColor", cellColor)
            // 該当する項目がある日は曜日の背景色を変更
            val myApplication = MyApplication.instance
            val strDate = thisDateTime.toLocalDate().toString()
            // This is set after the default cell colour, and the later setBackgroundColor action
            // wins, so marked days show deep red.
            if (myApplication.findMonthItem(strDate) != null) {
                views.setInt(idDayOfTheWeek, "setBackgroundColor", ColorUtils.resolveColor(context, alpha, R.color.deep_red_second_secondary))
            }

            // 7日間の書式設定
            val dayTVText = "day_textView_$cellNumber"
            val idDayTV = context.resources.getIdentifier(dayTVText, "id", context.packageName)
            views.setTextViewText(idDayTV, thisDateTime.dayOfMonth.toString())
            views.setTextColor(idDayTV, Color.parseColor(bkYear))
            // 日付の背景を変更
            val layoutBgText = "day_$cellNumber" + "_layout"
            val idLayoutBg =
                context.resources.getIdentifier(layoutBgText, "id", context.packageName)
            // Every date cell first gets the cool-white background; the today check below then
            // paints over it for the current date.
            views.setInt(
                idLayoutBg,
                "setBackgroundColor",
                ColorUtils.resolveColor(context, alpha, R.color.grey_coolWhite)
            )

            // 今日の日付にチェック
            if (DateTime().toLocalDate() == thisDateTime.toLocalDate()) {
                // 本日の日付の色を変える
                views.setInt(
                    idLayoutBg,
                    "setBackgroundColor",
                    ColorUtils.resolveColor(context, alpha, todayBackgroundColor)
                )
                // today colours come as strings for Color.parseColor, which throws on an
                // unparsable value; onUpdate catches and logs that.
                views.setTextColor(idDayTV, Color.parseColor(todayTextColor))
            }

            // memoImageViews
            val sID1 = "memo_imageView$cellNumber" + "_1"
            val sID2 = "memo_imageView$cellNumber" + "_2"
            val sID3 = "memo_imageView$cellNumber" + "_3"
            val sID4 = "memo_imageView$cellNumber" + "_4"
            // getIdentifier looks the ids up by name, so the layout must contain memo_imageView1_1
            // through memo_imageView7_4.
            val iID1 =
                context.resources.getIdentifier(sID1, "id", context.packageName)
            val iID2 =
                context.resources.getIdentifier(sID2, "id", context.packageName)
            val iID3 =
                context.resources.getIdentifier(sID3, "id", context.packageName)
            val iID4 =
                context.resources.getIdentifier(sID4, "id", context.packageName)
            setMemoStamps(
                context,
                views,
                todoDao,
                thisDateTime,
                iID1,
                iID2,
                iID3,
                iID4
            )

            // 各曜日の日付をタップするとカレンダーを開く
            val stampLayoutText = "day_$cellNumber" + "_stamp_layout"
            val stampLayout =
                context.resources.getIdentifier(stampLayoutText, "id", context.packageName)
            // The DateTime goes in as a Serializable extra, and onReceive reads it back with
            // getSerializableExtra.
            val pendingIntent = Intent(context, CalendarSimpleOneWeekWidgetProvider::class.java).apply {
                action = actionMonthDayClick
                putExtra(
                    extraMonthDayClickDateTime,
                    thisDateTime
                )
            }.let { intent ->
                PendingIntent.getBroadcast(context, i, intent, intentFlags)
            }
            views.setOnClickPendingIntent(stampLayout, pendingIntent)
            i = cellNumber
        }
        // 横線の追加
        views.setInt(
            R.id.widget_line, "setBackgroundColor", Color.parseColor(bkYear)
        )

        // 設定アクティビティ一覧を開くためのPendingIntentを設定
        val intentOpen = Intent(context, WidgetSettingsActivity::class.java).apply {
            putExtra(
                "WIDGET_TYPE",
                "CalendarSimpleOneWeek"
            )
        }
        // PendingIntentを生成してActivityを開く
        val intent = PendingIntent.getActivity(context, id, intentOpen, intentFlags)
        views.setOnClickPendingIntent(R.id.add_event_month_header_button, intent)

        // カレンダーを開く用
        openCalendarIntent.action = actionMonthClick
        // タイトルをクリックしたときの処理を追加
        views.setOnClickPendingIntent(
            R.id.add_event_month_title_button,
            PendingIntent.getActivity(context, id, openCalendarIntent, intentFlags)
        )

        // 最新の状態に更新
        val updateIntent = Intent(context, CalendarMonthMemoWidgetProvider::class.java)
        updateIntent.apply {
            action = CalendarMonthMemoWidgetProvider.monthUpdateClickAction
        }
        // Fixed request code 18042. The broadcast goes to CalendarMonthMemoWidgetProvider with its
        // update action, not to this provider.
        val updatePendingIntent = PendingIntent.getBroadcast(
            context,
            18042,
            updateIntent,
            intentFlags
        )
        views.setOnClickPendingIntent(R.id.add_event_month_reload_button, updatePendingIntent)

        // ウィジェット更新
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val widgetProvider = ComponentName(context, CalendarSimpleOneWeekWidgetProvider::class.java)
        // Updating by ComponentName pushes the same views to every instance of this provider, not
        // only to id.
        appWidgetManager.updateAppWidget(widgetProvider, views)
    }

    override fun onDisabled(context: Context?) {
        if (context == null) {
            return
        }
        // Runs when the last instance is removed; onEnabled sets the same flag back to true when
        // the first one is added.
        CalendarPrefs.from(context).isMonthWidgetShown = false
        super.onDisabled(context)
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        if (context == null) {
            return
        }
        CalendarPrefs.from(context).isMonthWidgetShown = true
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)

        // super.onReceive has already sent the standard widget broadcasts to the overridden
        // callbacks; the branches here handle this provider's own actions.
        if (intent.action == actionMonthClick) {
            context.startActivity(Intent(context, MainActivity::class.java))
        } else if (intent.action == actionMonthUpdateClick) {
            WidgetSizeHelper().requestWidgetUpdate()
        } else if (intent.action == actionMonthDayClick) {
            // 選択時の日付
            val dateTime = intent.getSerializableExtra(extraMonthDayClickDateTime) as DateTime
            val calendarIntent = Intent(context, MainActivity::class.java).apply {
                action = actionMonthDayClick
                // The date text in yyyy-MM-dd form becomes the data URI, so each day gives a
                // distinct intent.
                data = Uri.parse(dateTime.toLocalDate().toString())
                putExtra(CalendarWeekRecentWeatherWidgetProvider.dayClickAction, dateTime)
                // Needed because the activity is started from a receiver context, not from an
                // activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(calendarIntent)
        } else if (intent.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE) {
            // ウィジェット再描画
            val appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(
                ComponentName(
                    context,
                    CalendarSimpleOneWeekWidgetProvider::class.java
                )
            )
            val extraAppWidgetIds = appWidgetIds.toList().toIntArray()
            val widgetManager = AppWidgetManager.getInstance(context)
            onUpdate(context, widgetManager, extraAppWidgetIds)
        } else {
            AppLog.logDebug("CalendarWeekMemoWidgetProvider#getAction= else ")
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray?) {
        if (appWidgetIds != null && appWidgetIds.isNotEmpty()) {
            for (id in appWidgetIds) {
                // Each id is caught on its own, so one failed redraw is only logged and the other
                // ids still update. A null or empty array does nothing.
                try {
                    updateWidget(context, id)
                } catch (e: Exception) {
                    AppLog.logDebug("updateWidget error: " + e.message)
                }
            }
        }
    }

    companion object {
        // カレンダーを開く
        private const val actionMonthClick = "com.taltadex.calendar.appwidget.ACTION_WIDGET_MONTH_CLICK"
        // 更新
        private const val actionMonthUpdateClick = "com.taltadex.calendar.appwidget.ACTION_WIDGET_MONTH_UPDATE_CLICK"
        // 日付選択
        private const val actionMonthDayClick = "com.taltadex.calendar.appwidget.ACTION_WIDGET_MONTH_DAY_CLICK"
        private const val extraMonthDayClickDateTime = "com.taltadex.calendar.appwidget.ACTION_WIDGET_MONTH_DAY_CLICK_DATETIME"
        // ピンディングインテントフラグ
        val intentFlags: Int = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else PendingIntent.FLAG_UPDATE_CURRENT

        /**
         * Fixed request code 35381 and an intent with no action, so a broadcast from it reaches
         * the debug-log else branch in onReceive.
         */
        fun getClickBroadcast(context: Context): PendingIntent {
            return PendingIntent.getBroadcast(
                context,
                35381,
                Intent(context, CalendarSimpleOneWeekWidgetProvider::class.java),
                intentFlags
            )
        }
    }
}
