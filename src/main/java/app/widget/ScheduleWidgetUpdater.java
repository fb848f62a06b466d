package app.widget;

import app.dialog.LocaleUtils;
import app.dialog.PreferenceStore;
import app.dialog.StampImageLoader;
import app.dialog.StampInfo;
import app.notification.NotificationChannels;
import app.notification.NotificationIds;
import app.storage.TodoRepository;
import app.ui.StampItem;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.taltadex.calendar.MyApplication;
import com.taltadex.calendar.database.StampSessionEntity;
import com.taltadex.calendar.database.TodoEntity;
import com.taltadex.calendar.jobScheduler.response.WeatherRecent;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;

import org.joda.time.DateTime;

public final class ScheduleWidgetUpdater {
    /**
     * Activity class placed in the tap Intent; it is stored as given.
     */
    private Class launchActivity;
    private Context context;

    public ScheduleWidgetUpdater(Context mContext, Class mLaunchActivity) {
        this.context = mContext;
        this.launchActivity = mLaunchActivity;
    }

    /**
     * Rebuilds every view from scratch on each call, so nothing from an earlier refresh carries
     * over. The build runs in full even when the permission check at the end stops it from being
     * issued.
     */
    public final void refreshWidget() {
        String pkgName = context.getPackageName();
        int layoutId = 2131492998;
        RemoteViews remoteView = new RemoteViews(pkgName, layoutId);
        // Notification channels exist only from API 26, so the channel is created here before the
        // builder refers to its ID.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannels.INSTANCE.createNotificationChannel();
        }
        // FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT on API 31+, otherwise FLAG_UPDATE_CURRENT
        int flags = (Build.VERSION.SDK_INT >= 31)
                ? 67108864 | 134217728
                : 134217728;
        // Every call uses request code 0 and the same Intent target, so with the update-current
        // flag each refresh reuses one PendingIntent rather than adding new ones.
        PendingIntent pi = PendingIntent.getActivity(
                context,
                0,
                new Intent(context, launchActivity),
                flags
        );
        // The builder gets the tap PendingIntent and the layout that is filled below; build() is
        // called only at the end, after every view has been set.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, NotificationChannels.INSTANCE.getChannelId())
                .setGroup(NotificationChannels.INSTANCE.getChannelId())
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(2131165722)
                .setAutoCancel(true)
                .setOngoing(false)
                .setContentIntent(pi)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setContent(remoteView);
        remoteView.setImageViewResource(2131297022, 2131623939);
        PreferenceStore prefs = new PreferenceStore(MyApplication.Companion.getInstance().getApplicationContext());
        String dateKey = PreferenceStore.Companion.getWidgetDateKey();
        AlarmNotificationSettings.Companion settings = AlarmNotificationSettings.Companion;
        String defaultDate = settings.getDefaultDate();
        // Falls back to the default date from AlarmNotificationSettings when nothing is stored
        // under the widget date key.
        String selectedDate = prefs.getStringForKey(dateKey, defaultDate);
        DateTime now = new DateTime();
        DateTime tomorrow = now.plusDays(1);
        TodoRepository todoRepo = new TodoRepository();
        String dayLabel;
        List<TodoEntity> rows;
        // A stored value that passes the "today-" test selects today, and any other value selects
        // tomorrow. Both queries use the same day as start and end, so only that one day's rows
        // are read.
        if (new Regex("today-").containsMatchIn(selectedDate)) {
            dayLabel = "today";
            rows = todoRepo.getTodosInRange(now, now);
        } else {
            dayLabel = "tomorrow";
            rows = todoRepo.getTodosInRange(tomorrow, tomorrow);
        }
        // Every slot starts with no image and invisible, so only slots filled in the loop become
        // visible. Invisible rather than gone keeps their space in the row.
        remoteView.setImageViewResource(2131297498, 0);
        remoteView.setImageViewResource(2131297499, 0);
        remoteView.setImageViewResource(2131297500, 0);
        remoteView.setImageViewResource(2131297501, 0);
        remoteView.setImageViewResource(2131297502, 0);
        remoteView.setImageViewResource(2131297503, 0);
        remoteView.setImageViewResource(2131297504, 0);
        remoteView.setImageViewResource(2131297505, 0);
        remoteView.setViewVisibility(2131297498, 4);
        remoteView.setViewVisibility(2131297499, 4);
        remoteView.setViewVisibility(2131297500, 4);
        remoteView.setViewVisibility(2131297501, 4);
        remoteView.setViewVisibility(2131297502, 4);
        remoteView.setViewVisibility(2131297503, 4);
        remoteView.setViewVisibility(2131297504, 4);
        remoteView.setViewVisibility(2131297505, 4);
        // The count includes rows without a usable stamp, and it also drives the empty-message
        // check further down.
        int count = rows.size();
        if (count > 0) {
            // The index is 1-based and follows the row's list position, so a skipped row leaves
            // its slot hidden. For example, if row 2 has no stamp name, slot 2 stays empty while
            // row 3 still fills slot 3. Rows past the eighth find no slot.
            for (int i = 1; i <= count; i++) {
                TodoEntity todo = rows.get(i - 1);
                String stampName = todo.getStampName();
                if (stampName == null) continue;
                StampItem stampItem = StampInfo.Companion.fromByStampName(stampName);
                if (stampItem == null) continue;
                // Only the first eight todos have a stamp slot
                Integer viewId = null;
                switch (i) {
                    case 1: viewId = 2131297498; break;
                    case 2: viewId = 2131297499; break;
                    case 3: viewId = 2131297500; break;
                    case 4: viewId = 2131297501; break;
                    case 5: viewId = 2131297502; break;
                    case 6: viewId = 2131297503; break;
                    case 7: viewId = 2131297504; break;
                    case 8: viewId = 2131297505; break;
                }
                if (viewId != null) {
                    int id = viewId;
                    // A StampSessionEntity match passes 0 as the last argument, while a StampInfo
                    // match passes its own icon drawable id.
                    if (stampItem instanceof StampSessionEntity) {
                        StampImageLoader.INSTANCE.loadStampIntoRemoteViews(
                                context, stampName, remoteView, id, 0
                        );
                    } else if (stampItem instanceof StampInfo) {
                        StampImageLoader.INSTANCE.loadStampIntoRemoteViews(
                                context, stampName, remoteView, id, ((StampInfo) stampItem).getIconDrawableId()
                        );
                    }
                    remoteView.setViewVisibility(id, 0);
                }
            }
        }
        // Month and day are written without zero padding, so March 5 becomes "3/5".
        String todayInfo = now.getMonthOfYear() + "/" + now.getDayOfMonth();
        String tomorrowInfo = tomorrow.getMonthOfYear() + "/" + tomorrow.getDayOfMonth();
        // In a Japanese locale, fixed literal text surrounds the date. Otherwise the
        // text is a string resource, a space and the date, e.g. "<resource text> 3/5".
        String dayText = "today".equals(dayLabel)
                ? (LocaleUtils.Companion.isJapanese()
                ? "今日" + todayInfo + "の予定"
                : new StringBuilder().append(context.getString(2131820824)).append(" ").append(todayInfo).toString())
                : (LocaleUtils.Companion.isJapanese()
                ? "明日" + tomorrowInfo + "の予定"
                : new StringBuilder().append(context.getString(2131820825)).append(" ").append(tomorrowInfo).toString());
        remoteView.setTextViewText(2131297075, dayText);
        // The count is zero only when the day has no rows at all. A day whose rows all lack stamps
        // shows neither stamps nor this message.
        if (count == 0) {
            String empty = context.getString(2131820821);
            remoteView.setTextViewText(2131297289, empty);
        }
        // Visibility 0 shows the message, and 8 removes it from the layout entirely.
        remoteView.setViewVisibility(2131297289, (count == 0) ? 0 : 8);
        PreferenceStore prefs2 = new PreferenceStore(context);
        List<WeatherRecent> weathers = prefs2.getWeatherRecentList();
        PreferenceStore prefs3 = new PreferenceStore(MyApplication.Companion.getInstance().getApplicationContext());
        int areaCode = prefs3.getWeatherPointAreaCode();

        // Weather needs a positive area code and stored forecasts for today and tomorrow. Otherwise the
        // prompt text is set and shown, then hidden again outside Japanese locales.
        if (areaCode <= 0 || weathers == null || weathers.size() < 2) {
            remoteView.setTextViewText(2131297842, "\u5929\u6c17\u306e\u8a2d\u5b9a\u3078Go\u266a");
            remoteView.setViewVisibility(2131297842, 0);
            if (!LocaleUtils.Companion.isJapanese()) {
                remoteView.setViewVisibility(2131297842, 4);
            }
        } else {
            // The weather date follows the same day choice as the heading.
            if ("today".equals(dayLabel)) {
                remoteView.setTextViewText(2131297995, todayInfo);
            } else {
                remoteView.setTextViewText(2131297995, tomorrowInfo);
            }
            remoteView.setImageViewResource(2131297843, 0);
            // Forecast entry 0 supplies today's values and entry 1 supplies tomorrow's.
            List<String> todayRains = CollectionsKt.sortedWith(
                    CollectionsKt.listOfNotNull(new String[]{
                            weathers.get(0).getRainy_percent_6_12(),
                            weathers.get(0).getRainy_percent_12_18(),
                            weathers.get(0).getRainy_percent_18_24()
                    }), ScheduleWidgetUpdater::compareRain
            );
            List<String> tomorrowRains = CollectionsKt.sortedWith(
                    CollectionsKt.listOfNotNull(new String[]{
                            weathers.get(1).getRainy_percent_0_6(),
                            weathers.get(1).getRainy_percent_6_12(),
                            weathers.get(1).getRainy_percent_12_18(),
                            weathers.get(1).getRainy_percent_18_24()
                    }), ScheduleWidgetUpdater::compareRain
            );
            String wText;
            String wImage;
            String maxTemp;
            String minTemp;
            String rainText;
            // Each day takes element 0 of its rain list, the lowest chance; with no chance set
            // there is none to show.
            // The image name gets the "stamp_weather_" prefix, and temperatures get a Celsius
            // sign, so 18 becomes "18℃".
            if ("today".equals(dayLabel)) {
                wText = weathers.get(0).getWeather();
                wImage = "stamp_weather_" + weathers.get(0).getWeather_image_name();
                maxTemp = weathers.get(0).getMax_temperature() + "\u2103";
                minTemp = weathers.get(0).getMin_temperature() + "\u2103";
                rainText = CollectionsKt.firstOrNull(todayRains);
            } else {
                wText = weathers.get(1).getWeather();
                wImage = "stamp_weather_" + weathers.get(1).getWeather_image_name();
                maxTemp = weathers.get(1).getMax_temperature() + "\u2103";
                minTemp = weathers.get(1).getMin_temperature() + "\u2103";
                rainText = CollectionsKt.firstOrNull(tomorrowRains);
            }
            remoteView.setTextViewText(2131297842, wText);
            remoteView.setViewVisibility(2131297842, 0);
            // getIdentifier looks the prefixed name up among drawables and returns 0 when none
            // matches, which leaves the image empty.
            int imageId = context.getResources().getIdentifier(wImage, "drawable", context.getPackageName());
            remoteView.setImageViewResource(2131297843, 0);
            remoteView.setViewVisibility(2131297843, 0);
            remoteView.setImageViewResource(2131297843, imageId);
            remoteView.setTextViewText(2131297845, maxTemp);
            remoteView.setTextViewText(2131297849, "/");
            remoteView.setTextViewText(2131297846, minTemp);
            remoteView.setTextViewText(2131297848, context.getString(2131821171));
            // This text is replaced further down by the same value with "%" appended. RemoteViews
            // applies actions in order, so the later one wins.
            remoteView.setTextViewText(2131297847, rainText);
            remoteView.setViewVisibility(2131297843, 0);
            remoteView.setViewVisibility(2131297845, 0);
            remoteView.setViewVisibility(2131297849, 0);
            remoteView.setViewVisibility(2131297846, 0);
            remoteView.setTextViewText(2131297847, rainText == null ? null : rainText + "%");
            remoteView.setViewVisibility(2131297848, 0);
            remoteView.setViewVisibility(2131297847, 0);
        }
        // On API 33 and above, a non-zero permission result for POST_NOTIFICATIONS ends the
        // method, and the built views are discarded.
        if (Build.VERSION.SDK_INT >= 33 &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != 0
        ) {
            return;
        }
        NotificationManagerCompat mgr = NotificationManagerCompat.from(context);
        // Every call uses the same NotificationIds.SCHEDULE_NOTIFICATION_ID.
        mgr.notify(NotificationIds.SCHEDULE_NOTIFICATION_ID, notification.build());
    }

    /** Orders rain chances as numbers, so "20" comes before "100"; the widgets sort by it too. */
    public static int compareRain(String a, String b) {
        if (a.length() != b.length()) {
            return Integer.compare(a.length(), b.length());
        }
        return a.compareTo(b);
    }
}
