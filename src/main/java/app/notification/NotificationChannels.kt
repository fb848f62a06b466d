/*
 * The app's notification channels: schedule (memo reminders), matomete (the daily summary),
 * toolbar (the pinned calendar notification) and update (the "app updated" notice). Each create
 * call registers its channel with the system; creating an existing channel changes nothing.
 */
package app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R

object NotificationChannels {
    private const val SCHEDULE_CHANNEL_ID = "schedule"
    private const val MATOMETE_CHANNEL_ID = "matomete"
    const val CALENDAR_CHANNEL_ID = "toolbar"
    const val UPDATE_CHANNEL_ID = "update"

    fun getScheduleChannelId(): String = SCHEDULE_CHANNEL_ID
    fun getMatometeChannelId(): String = MATOMETE_CHANNEL_ID

    // 予定通知のチャンネル
    fun channelId(): String = SCHEDULE_CHANNEL_ID
    // まとめ通知のチャンネル
    fun getChannelId(): String = MATOMETE_CHANNEL_ID

    fun createChannels() {
        createScheduleChannel()
        createMatometeChannel()
        createToolbarChannel()
    }

    fun createNotificationChannel() = createMatometeChannel()
    fun createCalendarChannel() = createToolbarChannel()

    fun createScheduleChannel() =
        create(SCHEDULE_CHANNEL_ID, R.string.notification_channel_schedule, NotificationManager.IMPORTANCE_HIGH)

    fun createMatometeChannel() =
        create(MATOMETE_CHANNEL_ID, R.string.notification_channel_matomete, NotificationManager.IMPORTANCE_HIGH)

    // The pinned notification is refreshed often, so its channel makes no sound.
    fun createToolbarChannel() =
        create(CALENDAR_CHANNEL_ID, R.string.notification_channel_toolbar, NotificationManager.IMPORTANCE_LOW)

    fun createUpdateChannel() =
        create(UPDATE_CHANNEL_ID, R.string.notification_channel_update, NotificationManager.IMPORTANCE_DEFAULT)

    private fun create(id: String, nameId: Int, importance: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val context = MyApplication.instance.applicationContext
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(NotificationChannel(id, context.getString(nameId), importance))
    }
}
