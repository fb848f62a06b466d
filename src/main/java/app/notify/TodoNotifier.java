package app.notify;

import kotlin.jvm.internal.Intrinsics;

import app.dialog.AppLog;
import app.dialog.LocaleUtils;
import app.dialog.StampImageLoader;
import app.dialog.StampInfo;
import app.notification.NotificationChannels;
import app.storage.TodoRepository;
import app.ui.StampItem;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.taltadex.calendar.MainActivity;
import com.taltadex.calendar.MyApplication;
import com.taltadex.calendar.database.StampSessionEntity;
import com.taltadex.calendar.database.TodoEntity;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Helper class to show notifications
 */
public final class TodoNotifier {

    private String content;
    private final Context context;
    private final String databaseId;
    private final int notificationId;
    private String title;

    public TodoNotifier(Context mContext, int mId, String mTitle, String mContent, String mDatabaseId) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(mTitle, "mTitle");
        Intrinsics.checkNotNullParameter(mDatabaseId, "mDatabaseId");
        this.context = mContext;
        this.notificationId = mId;
        this.title = mTitle;
        this.content = mContent;
        this.databaseId = mDatabaseId;
    }

    public final void show() {
        AppLog.logDebug(TodoNotifier.class.getSimpleName());

        NotificationChannels channels = NotificationChannels.INSTANCE;
        // Runs before the permission check, so channel setup happens even when nothing gets
        // posted.
        channels.createChannels();

        // 通知權限（Android 13+）
        if (Build.VERSION.SDK_INT >= 33) {
            // Without the runtime grant, show() returns before any database access and the caller
            // is not told.
            if (ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        TodoRepository todoDb = new TodoRepository();
        // Text that is not a decimal long, such as "abc", throws NumberFormatException here; "42"
        // becomes 42.
        Long pid = Long.valueOf(databaseId);
        Intrinsics.checkNotNullExpressionValue(pid, "valueOf(mDatabaseId)");

        TodoEntity todoEntity = todoDb.findById(pid.longValue());
        if (todoEntity != null) {
            RemoteViews rv = new RemoteViews(context.getPackageName(), 2131493078);

            int flag;
            // Apps targeting API 31+ must state PendingIntent mutability, so FLAG_IMMUTABLE is
            // added there; FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take this
            // intent's extras.
            if (Build.VERSION.SDK_INT >= 31) {
                flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                flag = PendingIntent.FLAG_UPDATE_CURRENT;
            }

            Intent intent = new Intent(context, MainActivity.class);
            PendingIntent pending = PendingIntent.getActivity(context, notificationId, intent, flag);

            String beanTime;
            // A start time of 0 (unset) means no time line; otherwise the number's digits are read as
            // yyyyMMddHHmmss, so one ending in 093000 yields hour 9, minute 30.
            if (todoEntity.getScheduleStartDateTime() > 0) {
                DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyyMMddHHmmss");
                DateTime dateTime = dtf.parseDateTime(String.valueOf(todoEntity.getScheduleStartDateTime()));
                // The isJapanese branch writes the unpadded hour and minute into a fixed Japanese
                // phrase, e.g. 9 and 5 give 9時5分からの予定🎵; the other branch uses zero-padded HH:mm
                // followed by a space and a string resource.
                if (LocaleUtils.Companion.isJapanese()) {
                    beanTime = new StringBuilder()
                            .append(dateTime.getHourOfDay())
                            .append("時")
                            .append(dateTime.getMinuteOfHour())
                            .append("分からの予定🎵")
                            .toString();
                } else {
                    String hourMinute = dateTime.toString("HH:mm");
                    String afterTimeText = context.getString(2131820823);
                    beanTime = new StringBuilder().append(hourMinute).append(" ").append(afterTimeText).toString();
                }
            } else {
                beanTime = "";
            }

            String beanTitle = todoEntity.getTodo();

            MyApplication app = MyApplication.companion.getInstance();
            NotificationCompat.DecoratedCustomViewStyle style = new NotificationCompat.DecoratedCustomViewStyle();

            NotificationCompat.Builder notification =
                    new NotificationCompat.Builder(app.getApplicationContext(), channels.channelId())
                    .setGroup(String.valueOf(notificationId))
                    .setSmallIcon(2131165710)
                    .setColor(ContextCompat.getColor(context, 2131034329))
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pending)
                    .setStyle(style)
                    .setContent(rv);

            Intrinsics.checkNotNullExpressionValue(notification, "Builder(\n               \u2026 .setContent(remoteViews)");

            // When there is no start time, the time view is set to blank text rather than left
            // untouched.
            rv.setTextViewText(2131297532, beanTime);
            rv.setTextViewText(2131297506, beanTitle);

            String stampName = todoEntity.getStampName();

            StampItem info = stampName == null ? null : StampInfo.Companion.fromByStampName(stampName);
            // Resource id 0 clears the image before one of the three branches below sets it again.
            rv.setImageViewResource(2131297516, 0);

            // The branch depends on the runtime type of fromByStampName's result: StampSessionEntity
            // loads with 0 as the last argument, StampInfo passes its own icon drawable id, and
            // any other result, null included, shows a fixed drawable instead.
            if (info instanceof StampSessionEntity) {
                StampImageLoader.INSTANCE.loadStampIntoRemoteViews(context, stampName, rv, 2131297516, 0);
            } else if (info instanceof StampInfo) {
                StampImageLoader.INSTANCE.loadStampIntoRemoteViews(context, stampName, rv, 2131297516, ((StampInfo) info).getIconDrawableId());
            } else {
                rv.setImageViewResource(2131297516, 2131165741);
            }

            NotificationManagerCompat notifyMgr =
                    NotificationManagerCompat.from(MyApplication.companion
                    .getInstance()
                    .getApplicationContext());
            Intrinsics.checkNotNullExpressionValue(notifyMgr, "from(instance.applicationContext)");

            notifyMgr.notify(notificationId, notification.build());
        }
    }

    /**
     * Same layout, flags and builder chain as show(), but with no database lookup: once permission
     * is present it uses the current time, a fixed title string and a fixed icon, and always
     * reaches the posting call.
     */
    public final void showTestNotification(String testMessage) {
        Intrinsics.checkNotNullParameter(testMessage, "testMessage");

        NotificationChannels channels = NotificationChannels.INSTANCE;
        channels.createChannels();

        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        RemoteViews rv = new RemoteViews(context.getPackageName(), 2131493078);

        int flag;
        if (Build.VERSION.SDK_INT >= 31) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pending = PendingIntent.getActivity(context, notificationId, intent, flag);

        // Formatting now as yyyyMMddHHmmss and parsing it back gives the current time cut to whole
        // seconds in the default zone; only hour and minute are used.
        String time = new DateTime().toString("yyyyMMddHHmmss");
        DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyyMMddHHmmss");
        DateTime dateTime = dtf.parseDateTime(time.toString());

        String beanTime;
        if (LocaleUtils.Companion.isJapanese()) {
            beanTime = new StringBuilder()
                    .append(dateTime.getHourOfDay())
                    .append("時")
                    .append(dateTime.getMinuteOfHour())
                    .append("分からの予定🎵")
                    .toString();
        } else {
            // HH and mm are formatted separately but still zero-padded, e.g. 9:05 shows as 09:05
            // before the space and string resource.
            beanTime = new StringBuilder()
                    .append(dateTime.toString("HH"))
                    .append(":")
                    .append(dateTime.toString("mm"))
                    .append(" ")
                    .append(context.getString(2131820823))
                    .toString();
        }

        String beanTitle = context.getString(2131821005);

        MyApplication app = MyApplication.companion.getInstance();
        NotificationCompat.DecoratedCustomViewStyle style = new NotificationCompat.DecoratedCustomViewStyle();

        NotificationCompat.Builder notification =
                new NotificationCompat.Builder(app.getApplicationContext(), channels.channelId())
                .setGroup(String.valueOf(notificationId))
                .setSmallIcon(2131165710)
                .setColor(ContextCompat.getColor(context, 2131034329))
                .setAutoCancel(true)
                .setOngoing(false)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(pending)
                .setStyle(style)
                .setContent(rv);

        Intrinsics.checkNotNullExpressionValue(notification, "Builder(\n            ins\u2026 .setContent(remoteViews)");

        rv.setTextViewText(2131297532, beanTime);

        rv.setTextViewText(2131297506, beanTitle);

        // RemoteViews applies these actions in order, so the image ends up showing the fixed
        // drawable from the second call.
        rv.setImageViewResource(2131297516, 0);
        rv.setImageViewResource(2131297516, 2131168635);

        NotificationManagerCompat notifyMgr =
                NotificationManagerCompat.from(MyApplication.companion
                .getInstance()
                .getApplicationContext());
        Intrinsics.checkNotNullExpressionValue(notifyMgr, "from(instance.applicationContext)");

        notifyMgr.notify(notificationId, notification.build());
    }
}
