package app.notification

import android.Manifest
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.dialog.PreferenceStore as CalendarPrefs
import app.dialog.LocaleUtils as LocaleChecks
import app.dialog.StampImageLoader
import app.dialog.StampInfo
import app.storage.TodoRepository
import com.taltadex.calendar.R
import com.taltadex.calendar.database.StampSessionEntity
import com.taltadex.calendar.jobScheduler.response.WeatherRecent
import com.taltadex.calendar.jobScheduler.response.WeatherWeekly
import org.joda.time.DateTime

/**
 * Shows the persistent calendar notification (fixed toolbar).
 */
class CalendarNotifier(
    private val context: Context,
    private val launchActivity: Class<*>
) {

    fun cancelNotification() {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.cancel(NotificationIds.CALENDAR)
    }

    fun showNotification() {
        // When the setting is off this returns without cancelling a notification already shown;
        // removal is left to cancelNotification.
        if (!CalendarPrefs(context).isFixToolbar) {
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannels.createCalendarChannel()
        }

        val layout = RemoteViews(context.packageName, R.layout.widget_calendar)
        val appName = context.getString(R.string.notification_app_name)
        val intent = Intent(context, launchActivity).apply {
            putExtra("title", appName)
            putExtra("text", "ノコメカレンダーを立ち上げる")
        }
        // Suppose another PendingIntent with request code 0 targets the same activity.
        // FLAG_UPDATE_CURRENT then replaces its extras with these, so the last caller's title and
        // text win.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        )

        // Ongoing and not auto-cancelled, so a tap opens the activity and the notification stays.
        // The channel id doubles as the group key, and the layout filled in below is read when
        // build() runs.
        val builder = NotificationCompat.Builder(context, NotificationChannels.CALENDAR_CHANNEL_ID)
            .setGroup(NotificationChannels.CALENDAR_CHANNEL_ID)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setSmallIcon(R.drawable.toolbar_icon_png)
            // 固定
            .setAutoCancel(false)
            .setOngoing(true)
            .setContentIntent(pendingIntent)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setContent(layout)

        // とりあえず家と表示
        layout.setImageViewResource(
            R.id.icon_home,
            R.drawable.toolbar_icon2_png
        )

        // The placeholder text is set but hidden; it becomes visible only when today has no
        // entries.
        val message = context.getString(R.string.schedule_title)
        layout.setTextViewText(R.id.stamp_message, message)
        // 暫定メッセージを最初は消す
        layout.setViewVisibility(R.id.stamp_message, View.INVISIBLE)

        // Every slot is cleared and hidden first, so a slot that gets no stamp below stays blank.
        layout.setImageViewResource(R.id.stamp1, 0)
        layout.setImageViewResource(R.id.stamp2, 0)
        layout.setImageViewResource(R.id.stamp3, 0)
        layout.setImageViewResource(R.id.stamp4, 0)
        layout.setImageViewResource(R.id.stamp5, 0)
        layout.setImageViewResource(R.id.stamp6, 0)
        layout.setImageViewResource(R.id.stamp7, 0)
        layout.setImageViewResource(R.id.stamp8, 0)
        layout.setViewVisibility(R.id.stamp1, View.INVISIBLE)
        layout.setViewVisibility(R.id.stamp2, View.INVISIBLE)
        layout.setViewVisibility(R.id.stamp3, View.INVISIBLE)
        layout.setViewVisibility(R.id.stamp4, View.INVISIBLE)
        layout.setViewVisibility(R.id.stamp5, View.INVISIBLE)
        layout.setViewVisibility(R.id.stamp6, View.INVISIBLE)
        layout.setViewVisibility(R.id.stamp7, View.INVISIBLE)
        layout.setViewVisibility(R.id.stamp8, View.INVISIBLE)

        // 当日データの取得
        val baseSelectedDate = DateTime()
        // The current moment is passed as both bounds, and the result is treated as today's
        // entries.
        val stampList = TodoRepository().getTodosInRange(
            baseSelectedDate, baseSelectedDate
        )

        // 予定があれば以下の通り
        if (stampList.size > 0) {
            // The loop index doubles as the slot number, so a skipped entry still uses up its
            // slot. If the second entry has a null stampName or no match in fromByStampName, stamp2
            // stays hidden and the third entry goes into stamp3. Entries past the eighth map to
            // null and are dropped.
            for (i in 1..stampList.size) {
                val stampName = stampList[i - 1].stampName
                if (stampName != null) {
                    val stampInfo = StampInfo.fromByStampName(stampName)
                    if (stampInfo != null) {
                        val resId = when (i) {
                            1 -> R.id.stamp1
                            2 -> R.id.stamp2
                            3 -> R.id.stamp3
                            4 -> R.id.stamp4
                            5 -> R.id.stamp5
                            6 -> R.id.stamp6
                            7 -> R.id.stamp7
                            8 -> R.id.stamp8
                            else -> null
                        }
                        if (resId != null) {
                            // fromByStampName can yield either type. The loader's last argument is 0 for
                            // a StampSessionEntity and iconDrawableId for a StampInfo.
                            if (stampInfo is StampSessionEntity) {
                                StampImageLoader.loadStampIntoRemoteViews(context, stampName, layout, resId, 0)
                            } else if (stampInfo is StampInfo) {
                                StampImageLoader.loadStampIntoRemoteViews(context, stampName, layout, resId, stampInfo.iconDrawableId)
                            }
                            layout.setViewVisibility(resId, View.VISIBLE)
                        }
                    }
                }
            }
        } else {
            // 予定が０のときのみ表示する
            layout.setViewVisibility(R.id.stamp_message, View.VISIBLE)
        }

        // 天気を設定する
        val weatherRecentList: List<WeatherRecent>? =
            CalendarPrefs(context).weatherRecentList
        val weatherPointAreaCode = CalendarPrefs(context).weatherPointAreaCode
        val weatherWeeklyList: List<WeatherWeekly>? =
            CalendarPrefs(context).weatherWeeklyList
        // Weather needs an area code above 0 and at least one stored recent entry. Otherwise the
        // settings prompt is shown, then hidden again outside Japanese locales.
        if (weatherPointAreaCode > 0 &&
            weatherRecentList != null && weatherRecentList.size >= 1
        ) {
            // 本日データの有無
            var existRecent: WeatherRecent? = null
            // Keeps the last entry whose calendar date equals today; DateTime.parse throws
            // IllegalArgumentException unless date_and_time is ISO-8601 text. existRecent only
            // chooses the branch, because updateRecentWeather reads the list's first element.
            for (weatherRecent in weatherRecentList) {
                val dateTime = DateTime.parse(weatherRecent.date_and_time)
                if (baseSelectedDate.toLocalDate() == dateTime.toLocalDate()) {
                    existRecent = weatherRecent
                }
            }
            if (existRecent != null) {
                // 直近データ表示
                updateRecentWeather(weatherPointAreaCode, weatherRecentList, layout)
            } else {
                // 週間データ表示
                updateWeeklyWeather(weatherPointAreaCode, weatherWeeklyList, layout)
            }
        } else {
            // 設定をうながす
            layout.setTextViewText(R.id.weather_message, "「天気の設定へGo」")
            layout.setViewVisibility(R.id.weather_message, View.VISIBLE)
            // 海外ユーザは非表示にする
            if (!LocaleChecks.isJapanese()) {
                layout.setViewVisibility(R.id.weather_message, View.INVISIBLE)
            }
        }

        // Without the permission on Android 13 and later nothing is posted. Nothing here cancels
        // an earlier calendar notification, so it stays as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permissionCheck = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            )
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                return
            }
        }

        // 通知
        val notificationManager = NotificationManagerCompat.from(context)
        // Reposting under the same id replaces the shown notification with this freshly built
        // layout.
        notificationManager.notify(NotificationIds.CALENDAR, builder.build())
    }

    /**
     * Fills the weather views from the first element of weatherRecentList and does no date check
     * of its own. Outside Japanese locales it returns at once, leaving the views as the caller
     * left them.
     */
    fun updateRecentWeather(
        weatherPointAreaCode: Int,
        weatherRecentList: List<WeatherRecent>?,
        remoteViews: RemoteViews
    ) {
        // とりあえず日本のみ
        if (!LocaleChecks.isJapanese()) return

        // Accepts an area code of 0, while the caller's test requires one above 0.
        if (weatherPointAreaCode >= 0 && weatherRecentList != null &&
            weatherRecentList.size >= 1
        ) {
            // Month and day are not padded, so March 7 shows as "3/7".
            val baseDate = DateTime()
            // 月日表示
            remoteViews.setTextViewText(
                R.id.weather_date,
                "${baseDate.monthOfYear}/${baseDate.dayOfMonth}"
            )
            // 前回表示分を消す
            remoteViews.setImageViewResource(R.id.weather_image, 0)
            // 再表示する
            val recentData = weatherRecentList[0]
            // The three rain values are gathered in the order 6–12, 12–18, 18–24, nulls dropped;
            // rainyMax is the first element of the result.
            val rainyRainList = listOfNotNull(
                    recentData.rainy_percent_6_12,
                    recentData.rainy_percent_12_18,
                    recentData.rainy_percent_18_24
            )
            val weatherMessage = recentData.weather
            // The icon is found by name: weather_image_name "sunny" gives "stamp_weather_sunny",
            // and getIdentifier returns 0 if no drawable has that name.
            val weatherIconName = "stamp_weather_" + recentData.weather_image_name
            val maxTemp = recentData.max_temperature.toString() + "℃"
            val minTemp = recentData.min_temperature.toString() + "℃"
            val rainyMax = rainyRainList.firstOrNull()
            remoteViews.setTextViewText(R.id.weather_message, weatherMessage)
            remoteViews.setViewVisibility(R.id.weather_message, View.VISIBLE)
            val iconId = context.resources.getIdentifier(
                weatherIconName, "drawable", context.packageName
            )
            remoteViews.setImageViewResource(R.id.weather_image, 0)
            remoteViews.setViewVisibility(R.id.weather_image, View.VISIBLE)
            remoteViews.setImageViewResource(R.id.weather_image, iconId)
            remoteViews.setTextViewText(R.id.weather_max, maxTemp)
            remoteViews.setTextViewText(R.id.weather_division, "/")
            remoteViews.setTextViewText(R.id.weather_min, minTemp)
            remoteViews.setTextViewText(
                R.id.weather_rainy_title,
                context.getString(R.string.weather_rainy_percent)
            )
            // A later write to weather_rainy_max appends a percent sign and replaces this text, so
            // "30" finally reads "30%".
            remoteViews.setTextViewText(R.id.weather_rainy_max, rainyMax)
            // 必要な場合のみ表示する
            remoteViews.setViewVisibility(R.id.weather_image, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.weather_max, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.weather_division, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.weather_min, View.VISIBLE)
            remoteViews.setTextViewText(R.id.weather_rainy_max, rainyMax?.plus("%"))
            remoteViews.setViewVisibility(R.id.weather_rainy_title, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.weather_rainy_max, View.VISIBLE)
        } else {
            // 情報が取れていないことを明示する
            remoteViews.setTextViewText(R.id.weather_message, "天気の設定へGo♪")
            remoteViews.setViewVisibility(R.id.weather_message, View.VISIBLE)
            // 海外ユーザは非表示にする
            if (!LocaleChecks.isJapanese()) {
                remoteViews.setViewVisibility(R.id.weather_message, View.INVISIBLE)
            }
        }
    }

    /**
     * Fills the weather views from the weekly entry dated today. Non-Japanese locales return at
     * once, and a null or empty list or a negative area code shows the settings prompt instead.
     */
    fun updateWeeklyWeather(
        weatherPointAreaCode: Int,
        weatherWeeklyList: List<WeatherWeekly>?,
        remoteViews: RemoteViews
    ) {
        // とりあえず日本のみ
        if (!LocaleChecks.isJapanese()) return

        if (!(weatherPointAreaCode >= 0 && weatherWeeklyList != null &&
              weatherWeeklyList.size >= 1)
        ) {
            // 情報が取れていないことを明示する
            remoteViews.setTextViewText(R.id.weather_message, "天気の設定へGo♪")
            remoteViews.setViewVisibility(R.id.weather_message, View.VISIBLE)
            // 海外ユーザは非表示にする
            if (!LocaleChecks.isJapanese()) {
                remoteViews.setViewVisibility(R.id.weather_message, View.INVISIBLE)
            }
            return
        }

        // データの有無
        val baseDate = DateTime()
        // 週間の該当データ本日のみ
        var selectedWeatherWeekly: WeatherWeekly? = null
        // Same ISO-8601 parse and date-only match as in showNotification, keeping the last match.
        // If no entry matches, the method returns and the weather views keep what the fresh layout
        // holds.
        for (weatherWeekly in weatherWeeklyList) {
            val dateTime = DateTime.parse(weatherWeekly.date_and_time)
            if (baseDate.toLocalDate() == dateTime.toLocalDate()) {
                selectedWeatherWeekly = weatherWeekly
            }
        }
        if (selectedWeatherWeekly == null) return

        // 月日表示
        remoteViews.setTextViewText(
            R.id.weather_date,
            "${baseDate.monthOfYear}/${baseDate.dayOfMonth}"
        )
        // 前回表示分を消す
        remoteViews.setImageViewResource(R.id.weather_image, 0)
        // 再表示する
        // 表示データ群
        val weatherMessage = selectedWeatherWeekly.weather
        // Same name lookup as the recent path; an unknown name yields icon id 0.
        val weatherIconName =
            "stamp_weather_" + selectedWeatherWeekly.weather_image_name
        val maxTemp = selectedWeatherWeekly.max_temperature.toString() + "℃"
        val minTemp = selectedWeatherWeekly.min_temperature.toString() + "℃"
        val rainyMax = selectedWeatherWeekly.rainy_percent
        remoteViews.setTextViewText(R.id.weather_message, weatherMessage)
        remoteViews.setViewVisibility(R.id.weather_message, View.VISIBLE)
        val iconId = context.resources.getIdentifier(
            weatherIconName, "drawable", context.packageName
        )
        remoteViews.setImageViewResource(R.id.weather_image, 0)
        remoteViews.setViewVisibility(R.id.weather_image, View.VISIBLE)
        remoteViews.setImageViewResource(R.id.weather_image, iconId)
        remoteViews.setTextViewText(R.id.weather_max, maxTemp)
        remoteViews.setTextViewText(R.id.weather_division, "/")
        remoteViews.setTextViewText(R.id.weather_min, minTemp)
        remoteViews.setTextViewText(
            R.id.weather_rainy_title,
            context.getString(R.string.weather_rainy_percent)
        )
        // Replaced further down by the same value with a percent sign appended.
        remoteViews.setTextViewText(R.id.weather_rainy_max, rainyMax)
        // 必要な場合のみ表示する
        remoteViews.setViewVisibility(R.id.weather_image, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.weather_max, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.weather_division, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.weather_min, View.VISIBLE)
        remoteViews.setTextViewText(R.id.weather_rainy_max, rainyMax + "%")
        remoteViews.setViewVisibility(R.id.weather_rainy_title, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.weather_rainy_max, View.VISIBLE)
    }
}
