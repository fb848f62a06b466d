/*
 * Builds the notification settings screen for two app notification channels, "schedule" and
 * "matomete", plus a toolbar notification that can be pinned. onCreate creates the channels, binds
 * the views and wires the click handlers. onResume then reads each channel's current system state
 * to refresh its on/off, sound and vibration labels, and updates the background-restriction notice
 * from those results. The screen never changes channel settings itself: tapping a channel row
 * opens the system channel settings, and when app notifications are off it first shows a warning
 * dialog that leads to the app notification settings. The pinned-toolbar choice is kept in
 * PreferenceStore, and the notification is shown or cancelled to match.
 */
package com.taltadex.calendar.setting

import android.app.Activity
import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat

import app.dialog.AlertDialogFragment
import app.dialog.LocaleUtils
import app.dialog.PreferenceStore
import app.dialog.AppLog
import app.notification.CalendarNotifier
import app.notification.NotificationChannels
import app.notify.TodoNotifier

import com.taltadex.calendar.R
import com.taltadex.calendar.SplashActivity
import com.taltadex.calendar.scheduleAlarm.MemoAlarmScheduler

import org.joda.time.DateTime

import unnamed.AlarmCanceller

import base.BaseActivity

 /**
  * The per-channel views exist only from Android O on, so their lateinit fields are bound and read
  * only behind the same SDK check.
  */
 class SettingNotificationActivity : BaseActivity() {
    /**
     * Assigned in onCreate. The toolbar handlers dereference it with !!, so they must only run
     * after onCreate has finished.
     */
    private var preferences: PreferenceStore? = null
    /**
     * Written by updateScheduleViews and updateMatometeViews during onResume, then read by
     * updateBackgroundRestrictionNotice later in the same onResume. Below Android O both flags
     * stay false.
     */
    private var scheduleChannelEnabled = false
    private var matometeChannelEnabled = false
    /**
     * Bound near the end of onCreate. onResume reads them afterwards, so the lifecycle order keeps
     * them initialised.
     */
    private lateinit var backgroundModeSettingIntroLayout: LinearLayout
    private lateinit var notificationExplanationTextView: TextView
    private lateinit var checkBatteryOptimizationButton: Button
    /**
     * Bound only by setupScheduleViews on Android O and above. Reading these fields on older
     * versions would throw UninitializedPropertyAccessException, which is why every reader sits
     * behind the same SDK check.
     */
    private lateinit var scheduleEnableText: TextView
    private lateinit var scheduleSoundEnableText: TextView
    private lateinit var scheduleSoundText: TextView
    private lateinit var scheduleVibrationOnOffText: TextView
    /**
     * Bound on every version in onCreate, unlike the label fields above, because the click
     * listener is attached there unconditionally.
     */
    private lateinit var scheduleTestTextView: TextView
    private lateinit var matometeEnableText: TextView
    private lateinit var matometeSoundEnableText: TextView
    private lateinit var matometeSoundText: TextView
    private lateinit var matometeVibrationOnOffText: TextView
    private lateinit var matometeTestTextView: TextView


    /**
     * Posts a sample notification for the matomete channel. The id comes from the current time in
     * millis, passed through MemoAlarmScheduler.makeRequestCode.
     */
    private fun sendMatometeTestNotification(activity: SettingNotificationActivity, view: View) {
        val notificationId: Int =
            MemoAlarmScheduler.makeRequestCode(
                DateTime().millis
            )
        val applicationContext: Context =
            activity.applicationContext
        // The title, message and trailing argument are fixed values. The text actually displayed
        // comes from the string resource passed to showTestNotification.
        val todoNotifier = TodoNotifier(
            applicationContext,
            notificationId,
            "テストタイトル",
            "テストメッセージ",
            "1"
        )
        val messageTest =
            activity.getString(R.string.text_matomete_test_notification_message)
        todoNotifier.showTestNotification(messageTest)
    }

    /**
     * Same flow as the matomete test, except that it uses the schedule-specific message resource.
     */
    private fun sendScheduleTestNotification(activity: SettingNotificationActivity, view: View) {

        val notificationId = MemoAlarmScheduler.makeRequestCode(DateTime().millis)
        val applicationContext: Context =
            activity.applicationContext
        val todoNotifier = TodoNotifier(
            applicationContext, notificationId, "テストタイトル",
            "テストメッセージ", "1"
        )
        val messageTest =
            activity.getString(R.string.text_schedule_test_notification_message)
        todoNotifier.showTestNotification(messageTest)
    }

    /**
     * When the app may post notifications, opens the system page for the matomete channel.
     * Otherwise a channel page would be pointless, so it shows the warning dialog that leads to
     * the app-level settings.
     */
    private fun onMatometeEnableClicked(activity: SettingNotificationActivity, view: View) {
        if (activity.areAppNotificationsEnabled(activity)) {
            activity.openChannelNotificationSettings(
                NotificationChannels.getMatometeChannelId()
            )
        } else {
            activity.showNotificationOffWarning()
        }
    }

    /**
     * Mirrors onMatometeEnableClicked, but targets the schedule channel id.
     */
    private fun onScheduleEnableClicked(activity: SettingNotificationActivity, view: View) {
        if (activity.areAppNotificationsEnabled(activity)) {
            activity.openChannelNotificationSettings(
                NotificationChannels.getScheduleChannelId()
            )
        } else {
            activity.showNotificationOffWarning()
        }
    }


    /**
     * Shows the background-execution notice only when at least one channel is enabled and the
     * device runs Android P or newer. For example, with schedule on, matomete off, API 30 and the
     * app restricted, the layout, the warning text and the battery button all appear. With both
     * channels off, the whole layout is hidden.
     */
    private fun updateBackgroundRestrictionNotice(context: Context) {
        val scheduleEnabled = scheduleChannelEnabled
        if (scheduleEnabled || matometeChannelEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                backgroundModeSettingIntroLayout.visibility = View.VISIBLE
                // ActivityManager.isBackgroundRestricted exists from API 28 on, which is why it is
                // read only inside the P check.
                val activityManager = context.getSystemService(ACTIVITY_SERVICE)
                 as ActivityManager
                if (activityManager.isBackgroundRestricted) {
                    notificationExplanationTextView.text = "バックグラウンド実行が制限されているため、通知が届かない可能性があります。設定を確認してください。バッテリー設定に進み、『制限なし』を選択すると、通知やアラームが適切に動作する可能性が上がります。"
                    // The button is visible only while a restriction is in place. It opens the app
                    // details page, where the battery usage can be changed.
                    checkBatteryOptimizationButton.visibility = View.VISIBLE
                } else {
                    notificationExplanationTextView.text = "通知設定は正常です。"
                    checkBatteryOptimizationButton.visibility = View.GONE
                }
            } else {
                backgroundModeSettingIntroLayout.visibility = View.GONE
            }
        } else {
            backgroundModeSettingIntroLayout.visibility = View.GONE
        }
    }


    /**
     * Sets up the shared toolbar module: a visible back button that finishes the activity, and the
     * title taken from a string resource.
     */
    private fun setupHeader(activity: Activity) {
        val listItemHeaderView = activity.findViewById<LinearLayout>(R.id.toolbarModuleLayout)

        val backButton: Button = listItemHeaderView.findViewById<View>(R.id.buttonBack) as Button
        backButton.visibility = View.VISIBLE
        backButton.setOnClickListener { clickedView ->
            onBackClicked(
                activity,
                clickedView
            )
        }

        val titleView: TextView =
            listItemHeaderView.findViewById<View>(R.id.textTitle) as TextView
        titleView.setText(R.string.text_notification)
        // Locales without the custom font fall back to the system default typeface.
        if (!LocaleUtils.isCustomFontEnabled()) {
            listItemHeaderView.findViewById<TextView>(R.id.textTitle).typeface =
                Typeface.DEFAULT
        }
    }

    /**
     * Runs only on Android O and above. It reveals the notice layout that onCreate hid, binds the
     * schedule labels and makes the whole row open that channel's settings.
     */
    private fun setupScheduleViews() {
        val noticeLayout = findViewById<LinearLayout>(R.id.notificationNoticeLayout)
        noticeLayout.visibility = View.VISIBLE
        scheduleEnableText = findViewById(R.id.scheduleNotificationEnable)
        scheduleSoundEnableText = findViewById(R.id.scheduleNotificationSoundEnable)
        scheduleSoundText = findViewById(R.id.scheduleNotificationSound)
        scheduleVibrationOnOffText = findViewById(R.id.scheduleVibrationOnOff)
        findViewById<TextView>(R.id.scheduleEnableLayout).setOnClickListener { clickedView ->
            onScheduleEnableClicked(
                this,
                clickedView
            )
        }
    }

    /**
     * Mirrors setupScheduleViews for the matomete channel and reveals the layout with id
     * schedulePositiveNoticeLayout.
     */
    private fun setupMatometeViews() {
        val schedulePositiveNoticeLayout: LinearLayout =
            findViewById<LinearLayout>(R.id.schedulePositiveNoticeLayout)
        schedulePositiveNoticeLayout.visibility = View.VISIBLE
        matometeEnableText = findViewById(R.id.matometeNotificationEnable)
        matometeSoundEnableText =
            findViewById(R.id.matometeNotificationSoundEnable)
        matometeSoundText = findViewById(R.id.matometeNotificationSound)
        matometeVibrationOnOffText =
            findViewById(R.id.matometeVibrationOnOff)
        findViewById<TextView>(R.id.matometeEnableLayout).setOnClickListener { clickedView ->
            onMatometeEnableClicked(
                this,
                clickedView
            )
        }
    }

    /**
     * Handles the pinned-toolbar "on" choice. It stores true, moves the checkmark to the "on"
     * option and posts the toolbar notification through CalendarNotifier, which targets
     * SplashActivity, and arms its midnight refresh through AlarmCanceller.
     */
    private fun onNotificationSettingOn(
        activity: SettingNotificationActivity,
        fixOnCheck: ImageView,
        fixOffCheck: ImageView,
        view: View
    ) {
        // Saves the choice first, so onCreate shows the same checkmark the next time this screen
        // opens.
        activity.preferences!!.putBooleanForKey(
            PreferenceStore.Companion.getFixToolbarKey(),
            true
        )
        fixOnCheck.visibility = View.VISIBLE
        fixOffCheck.visibility = View.GONE
        val calendarNotifier = CalendarNotifier(
            activity.applicationContext,
            SplashActivity::class.java
        )
        calendarNotifier.showNotification()
        AlarmCanceller(activity.applicationContext).reset()
    }

    /**
     * The parameter order is off-mark first, the reverse of onNotificationSettingOn, and the call
     * in onCreate passes the views in that matching order.
     */
    private fun onNotificationSettingOff(
        activity: SettingNotificationActivity,
        fixOffCheck: ImageView,
        fixOnCheck: ImageView,
        view: View
    ) {
        activity.preferences!!.putBooleanForKey(
            PreferenceStore.Companion.getFixToolbarKey(),
            false
        )
        fixOffCheck.visibility = View.VISIBLE
        fixOnCheck.visibility = View.GONE
        val calendarNotifier: CalendarNotifier = CalendarNotifier(
            activity.applicationContext,
            SplashActivity::class.java
        )
        // Turning the pinned toolbar off also cancels the alarm through AlarmCanceller, not only
        // the notification.
        calendarNotifier.cancelNotification()
        AlarmCanceller(activity.applicationContext).cancelAlarm()
    }

    /**
     * Finishes the screen. No setting is rolled back, since every change is saved as soon as it is
     * made.
     */
    private fun onCancelClicked(activity: SettingNotificationActivity, view: View?) {
        activity.finish()
    }
    /**
     * Shows a dialog with an empty title, the warning as its message and the settings title as its
     * confirm label. Only confirm does anything: it opens the app notification settings.
     */
    private fun showNotificationOffWarning() {
        val warning = getString(R.string.setting_notification_off_warn)
        val settingTitle = getString(R.string.setting_title)
        AlertDialogFragment.newInstance("", warning, settingTitle).apply {
            setListener(object : AlertDialogFragment.AlertListener {
                override fun onConfirm() {
                    openNotificationSettingsFromDialog(this@SettingNotificationActivity)
                }
            })
        }.show(supportFragmentManager, "")
    }

     companion object {
        @JvmStatic
        private fun openNotificationSettingsFromDialog(activity: SettingNotificationActivity) {
            activity.openAppNotificationSettings()
        }

         @JvmStatic
         private fun onBackClicked(activity: Activity, view: View) {
            activity.finish()
        }

         /**
          * Shows a short toast, then opens the app details page, where the battery setting can be
          * changed.
          */
         @JvmStatic
         private fun onBatteryOptimizationClicked(
            activity: SettingNotificationActivity,
            view: View
        ) {
            Toast.makeText(activity, "省エネ設定画面に移動します...", Toast.LENGTH_SHORT).show()
            activity.openAppDetailsSettings(activity)
        }
    }

    /**
     * Checks the app-wide switch only, not any single channel.
     */
    private fun areAppNotificationsEnabled(context: Context): Boolean {
        val notificationManager =
            context.getSystemService(NOTIFICATION_SERVICE)
                    as NotificationManager
        return notificationManager.areNotificationsEnabled()
    }

    private fun updateScheduleViews() {
        // isChannelEnabled gives false when app notifications are off, even if the channel itself
        // is still on. In that case the row shows "off" and the test button is disabled.
        scheduleChannelEnabled = isChannelEnabled(this, NotificationChannels.getScheduleChannelId())

        if (scheduleChannelEnabled) {
            scheduleEnableText.text =getString(R.string.text_notification_on)
            // The test button is greyed and disabled but stays visible or hidden exactly as
            // onCreate left it. This method never changes its visibility.
            scheduleTestTextView.apply {
                isEnabled = true
                setTextColor(getColor(R.color.blue))
                background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.background_add_button_enable,
                    null
                )
            }
        } else {
            scheduleEnableText.text = getString(R.string.text_notification_off)
            scheduleTestTextView.apply {
                isEnabled = false
                setTextColor(getColor(R.color.dark_gray))
                background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.background_add_button_disable,
                    null
                )
            }
        }

        // An empty result means there is no channel or no sound URI.
        var ringtoneTitle: String = getChannelSoundTitle(this, NotificationChannels.getScheduleChannelId())

        // A title such as "12" or "-3.5" matches the numeric pattern, while "Chime 2" does not and
        // is shown as-is.
        if (ringtoneTitle.isEmpty()) {
            ringtoneTitle = getString(R.string.text_notification_sound_title)
        } else if (Regex("-?[0-9]+(\\.[0-9]+)?").matches(ringtoneTitle)) {
            // A purely numeric title is shown as the app's default sound
            ringtoneTitle = getString(R.string.text_app) + " " + getString(R.string.text_default)
        }

        // The label is the prefix resource followed directly by the title, with no separator
        // added.
        scheduleSoundText.text = "${getString(R.string.text_notification_sound)}$ringtoneTitle"
        scheduleVibrationOnOffText.text = if (isChannelVibrationEnabled(this, NotificationChannels.getScheduleChannelId())) {
            getString(R.string.text_vibration_on)
        } else {
            getString(R.string.text_vibration_off)
        }
        // A missing channel counts as not silent, so the label then reads "sound on".
        scheduleSoundEnableText.text = if (isChannelSilent(this, NotificationChannels.getScheduleChannelId())) {
            getString(R.string.text_sound_off)
        } else {
            getString(R.string.text_sound_on)
        }
    }

    /**
     * Same logic as updateScheduleViews, applied to the matomete channel and its own label
     * resources.
     */
    private fun updateMatometeViews() {
        matometeChannelEnabled = isChannelEnabled(this, NotificationChannels.getMatometeChannelId())

        if (matometeChannelEnabled) {
            matometeEnableText.text = getString(R.string.text_notification_on)
            matometeTestTextView.apply {
                isEnabled = true
                setTextColor(getColor(R.color.blue))
                background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.background_add_button_enable,
                    null
                )
            }
        } else {
            matometeEnableText.text = getString(R.string.text_notification_off)
            matometeTestTextView.apply {
                isEnabled = false
                setTextColor(getColor(R.color.dark_gray))
                background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.background_add_button_disable,
                    null
                )
            }
        }

        var ringtoneTitle: String = getChannelSoundTitle(this, NotificationChannels.getMatometeChannelId())

        // Comparing with "" is the same check as isEmpty in the schedule version.
        if (ringtoneTitle == "") {
            ringtoneTitle = getString(R.string.text_notification_sound_title)
        } else if (Regex("-?[0-9]+(\\.[0-9]+)?").matches(ringtoneTitle)) {
            // A purely numeric title is shown as the app's default sound
            ringtoneTitle = getString(R.string.text_app) + " " + getString(R.string.text_default)
        }
        // Logs the title after the fallbacks have been applied, so this is exactly the text that
        // gets displayed.
        AppLog.debug("notification: $ringtoneTitle")

        matometeSoundText.text = "${getString(R.string.text_matomete_notification_sound)}$ringtoneTitle"
        matometeVibrationOnOffText.text = if (isChannelVibrationEnabled(this, NotificationChannels.getMatometeChannelId())) {
            getString(R.string.text_vibration_on)
        } else {
            getString(R.string.text_vibration_off)
        }

        matometeSoundEnableText.text = if (isChannelSilent(this, NotificationChannels.getMatometeChannelId())) {
            getString(R.string.text_sound_off)
        } else {
            getString(R.string.text_sound_on)
        }
    }

    /**
     * A channel counts as on only if all of these hold: app notifications are allowed, the channel
     * exists, and its importance is not IMPORTANCE_NONE.
     */
    private fun isChannelEnabled(context: Context, channelId: String): Boolean {
        val notificationManager =
            context.getSystemService(NOTIFICATION_SERVICE)
                    as NotificationManager
        if (!notificationManager.areNotificationsEnabled()) {
            return false
        }

        val notificationChannel: NotificationChannel? =
            notificationManager.getNotificationChannel(channelId)
        return notificationChannel != null
                && notificationChannel.importance != NotificationManager.IMPORTANCE_NONE
    }

    // Low and minimum importance channels play no sound
    private fun isChannelSilent(context: Context, channelId: String): Boolean {
        val notificationManager =
            context.getSystemService(NOTIFICATION_SERVICE)
                    as NotificationManager
        val notificationChannel: NotificationChannel? =
            notificationManager.getNotificationChannel(channelId)
        // An unknown channel id is treated as having sound.
        if (notificationChannel == null) {
            return false
        }
        return notificationChannel.importance == NotificationManager.IMPORTANCE_LOW
                || notificationChannel.importance == NotificationManager.IMPORTANCE_MIN
    }

    /**
     * Returns the channel's own vibration flag, or false when the channel does not exist.
     */
    private fun isChannelVibrationEnabled(context: Context, channelId: String): Boolean {
        val notificationManager =
            context.getSystemService(NOTIFICATION_SERVICE)
                    as NotificationManager
        val notificationChannel: NotificationChannel? =
            notificationManager.getNotificationChannel(channelId)

        return if (notificationChannel == null) {
            false
        } else notificationChannel.shouldVibrate()
    }

    /**
     * Resolves the channel's sound URI to the title that RingtoneManager reports. A null channel
     * or a null sound (or a sound RingtoneManager cannot open) gives an empty string, which the callers replace with a default label.
     */
    private fun getChannelSoundTitle(context: Context, channelId: String): String {
        val notificationManager = context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val notificationChannel: NotificationChannel? = notificationManager.getNotificationChannel(channelId)

        if (notificationChannel != null) {
            val ringtoneUri = notificationChannel.sound
            if (ringtoneUri != null) {
                val ringtone = RingtoneManager.getRingtone(context, ringtoneUri)
                return ringtone?.getTitle(context) ?: ""
            }
        }

        return ""
    }

    /**
     * Opens the app-level notification page, identified by the package name extra.
     */
    private fun openAppNotificationSettings() {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        startActivity(intent)
    }

    /**
     * Opens one channel's page. It needs both the package name and the channel id extras.
     */
    private fun openChannelNotificationSettings(channelId: String) {
        val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
        startActivity(intent)
    }

    /**
     * Opens the standard app details page through a "package:" URI built from this app's package
     * name.
     */
    private fun openAppDetailsSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.parse("package:$packageName")
        startActivity(intent)
    }

    /**
     * Views are bound here in the order onResume later depends on. The test buttons and
     * background-notice views are bound on every version, and the channel label views only on O
     * and above.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_setting)
        val activity = this
        setupHeader(activity)


        val calendarChannels = NotificationChannels
        // The channels are created before onResume runs its getNotificationChannel lookups, so
        // those lookups happen only after creation has been requested.
        calendarChannels.createScheduleChannel()
        calendarChannels.createMatometeChannel()
        calendarChannels.createToolbarChannel()


        val matometeNoticeLayout =
            findViewById<LinearLayout>(R.id.schedulePositiveNoticeLayout)

        val notificationNoticeLayout = findViewById<LinearLayout>(R.id.notificationNoticeLayout)

        // Both channel layouts start hidden. Only setupScheduleViews and setupMatometeViews make
        // them visible again, so below Android O they stay hidden.
        notificationNoticeLayout.visibility = View.GONE
        matometeNoticeLayout.visibility = View.GONE

        scheduleTestTextView = findViewById(R.id.scheduleTestNotificationTextView)
        // The test buttons start hidden. Later code only enables or disables them and never shows
        // them.
        scheduleTestTextView.visibility = View.GONE
        scheduleTestTextView.setOnClickListener { clickedView ->
            sendScheduleTestNotification(
                activity,
                clickedView
            )
        }

        matometeTestTextView = findViewById(R.id.matometeTestNotificationTextView)
        matometeTestTextView.visibility = View.GONE
        matometeTestTextView.setOnClickListener { clickedView ->
            sendMatometeTestNotification(
                activity,
                clickedView
            )
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupScheduleViews()
            setupMatometeViews()
        }

        val notificationTextView =
            findViewById<TextView>(R.id.notificationEnableTitle)
        val fixToolbarNotificationOn: Button =
            findViewById<View>(R.id.fixToolbarNotificationOn) as Button
        val fixToolbarNotificationOnCheckmark: ImageView =
            findViewById<View>(R.id.checkmark_fix_toolbar_notification_on) as ImageView
        val fixToolbarNotificationOff: Button =
            findViewById<View>(R.id.fixToolbarNotificationOff) as Button
        val fixToolbarNotificationOffCheckmark: ImageView =
            findViewById<View>(R.id.checkmark_fix_toolbar_notification_off) as ImageView

        preferences = PreferenceStore.getInstance(activity)
        // When the key has never been saved, the default true makes "on" the checked option.
        if (preferences!!.getBooleanForKey(
                PreferenceStore.Companion.getFixToolbarKey(), true
            )
        ) {
            fixToolbarNotificationOnCheckmark.visibility = View.VISIBLE
            fixToolbarNotificationOffCheckmark.visibility = View.GONE
        } else {
            fixToolbarNotificationOffCheckmark.visibility = View.VISIBLE
            fixToolbarNotificationOnCheckmark.visibility = View.GONE
        }

        // These lambdas capture the two checkmark views so the handlers can swap their visibility
        // directly.
        fixToolbarNotificationOn.setOnClickListener { clickedView ->
            onNotificationSettingOn(
                activity,
                fixToolbarNotificationOnCheckmark,
                fixToolbarNotificationOffCheckmark,
                clickedView
            )
        }

        fixToolbarNotificationOff.setOnClickListener { clickedView ->
            onNotificationSettingOff(
                activity,
                fixToolbarNotificationOffCheckmark,
                fixToolbarNotificationOnCheckmark,
                clickedView
            )
        }

        findViewById<Button>(R.id.cancel).setOnClickListener { clickedView ->
            onCancelClicked(
                activity,
                clickedView
            )
        }

        if (!LocaleUtils.isCustomFontEnabled()) {
            notificationTextView.typeface = Typeface.DEFAULT
        }

        // Bound after the channel setup, but still before onResume, which is the first place that
        // reads them.
        backgroundModeSettingIntroLayout = findViewById(R.id.backgroundModeSettingIntroLayout)

        notificationExplanationTextView = findViewById(R.id.notificationExplanation)

        checkBatteryOptimizationButton  = findViewById(R.id.checkBatteryOptimizationButton)

        checkBatteryOptimizationButton.setOnClickListener { clickedView ->
            onBatteryOptimizationClicked(
                activity,
                clickedView
            )
        }
    }

    /**
     * Runs on every return to this screen, including coming back from the system settings pages,
     * so the labels show any change the user made there.
     */
    protected override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            updateScheduleViews()
            updateMatometeViews()
        }
        // Called after the two update methods because it reads the channel flags they have just
        // refreshed. Below Android O the flags stay false, so the notice stays hidden.
        updateBackgroundRestrictionNotice(this)
    }
}
