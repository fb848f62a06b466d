/*
 * Posts a one-off update notification drawn as a custom RemoteViews layout, with its stamp slots
 * filled from StampInfo.fromVersion("2.63"). showNotification builds the tap intent and fills
 * the layout. It then cancels any earlier notification with the same id and posts only when the
 * notification permission is held on Android 13 and later. cancelNotification and the final notify
 * call both use NotificationIds.UPDATE, so they address the same notification.
 */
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
import app.dialog.LocaleUtils as LocaleChecks
import app.dialog.StampInfo
import com.taltadex.calendar.R

/**
 * Shows the "app updated" notification with stamp icons.
 */
class UpdateNotifier(
    private val context: Context,
    private val launchActivity: Class<*>
) {

    /**
     * Cancelling an id that is not showing does nothing, so this can be called at any time.
     */
    fun cancelNotification() {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.cancel(NotificationIds.UPDATE)
    }

    fun showNotification() {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from Android 8.0; on older versions the builder ignores the channel
        // id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannels.createUpdateChannel()
        }

        val layout = RemoteViews(context.packageName, R.layout.home_widget_medium)
        val title = context.getString(R.string.app_name)
        val intent = Intent(context, launchActivity).apply {
            putExtra("title", title)
            putExtra("text", "アップデート内容を確認する")
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent keeps
        // its identity but takes these extras. Android 12 and later require an explicit mutability
        // flag, hence FLAG_IMMUTABLE there.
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

        // The builder keeps this same RemoteViews object, so views filled in below still reach the
        // notification, because build() runs only at the end. Auto-cancel lets a tap dismiss it.
        val builder = NotificationCompat.Builder(context, NotificationChannels.UPDATE_CHANNEL_ID)
            // 最大優先度
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setSmallIcon(R.drawable.toolbar_icon_png)
            .setAutoCancel(true)
            .setOngoing(false)
            .setContentIntent(pendingIntent)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setContent(layout)

        // とりあえず家と表示
        layout.setImageViewResource(
            R.id.icon_home,
            R.drawable.toolbar_icon2_png
        )

        // Each stamp goes into the slot matching its position. The icon is iconDrawableId, except
        // in Taiwan or Korean locales, where a drawable is looked up by name.
        val newStamps = context.run { StampInfo.fromVersion("2.63") }
        if (newStamps.size > 0) {
            for (i in 1..newStamps.size) {
                // ToDo: 端末言語で戻す
                val stampName = newStamps[i - 1]
                var id = stampName.iconDrawableId
                if (LocaleChecks.isTaiwan()) {
                    val numberingStamp = stampName.itemName + "_tw"
                    // TWスタンプ対応
                    id = context.resources.getIdentifier(
                        numberingStamp, "drawable", context.packageName
                    )
                    // getIdentifier returns 0 when no drawable has that name. For itemName "x",
                    // "x_tw" is tried first and then "x", so a stamp without a localized variant
                    // still gets its plain drawable.
                    if (id == 0) {
                        id = context.resources.getIdentifier(
                            stampName.itemName, "drawable", context.packageName
                        )
                    }
                } else if (LocaleChecks.isKorean()) {
                    val numberingStamp = stampName.itemName + "_ko"
                    // KRスタンプ対応
                    id = context.resources.getIdentifier(
                        numberingStamp, "drawable", context.packageName
                    )
                    if (id == 0) {
                        id = context.resources.getIdentifier(
                            stampName.itemName, "drawable", context.packageName
                        )
                    }
                }
                // Only positions 1 to 6 have slots, so a seventh or later stamp falls into the
                // empty else branch and is not shown. Unused slots keep the visibility the layout
                // gives them.
                when (i) {
                    1 -> {
                        val resId = R.id.stamp1
                        layout.setImageViewResource(resId, id)
                        layout.setViewVisibility(resId, View.VISIBLE)
                    }
                    2 -> {
                        val resId = R.id.stamp2
                        layout.setImageViewResource(resId, id)
                        layout.setViewVisibility(resId, View.VISIBLE)
                    }
                    3 -> {
                        val resId = R.id.stamp3
                        layout.setImageViewResource(resId, id)
                        layout.setViewVisibility(resId, View.VISIBLE)
                    }
                    4 -> {
                        val resId = R.id.stamp4
                        layout.setImageViewResource(resId, id)
                        layout.setViewVisibility(resId, View.VISIBLE)
                    }
                    5 -> {
                        val resId = R.id.stamp5
                        layout.setImageViewResource(resId, id)
                        layout.setViewVisibility(resId, View.VISIBLE)
                    }
                    6 -> {
                        val resId = R.id.stamp6
                        layout.setImageViewResource(resId, id)
                        layout.setViewVisibility(resId, View.VISIBLE)
                    }
                    else -> { }
                }
            }
        }

        layout.setTextViewText(
            R.id.title,
            context.getString(R.string.update_notification_title)
        )
        layout.setTextViewText(
            R.id.message,
            context.getString(R.string.update_notification_message)
        )

        // キャンセル
        cancelNotification()

        // The earlier notification was already cancelled above, so a missing permission on Android
        // 13 and later leaves no update notification at all.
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
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        // Posting under the same id replaces any notification still carrying it.
        notificationManagerCompat.notify(NotificationIds.UPDATE, builder.build())
    }
}
