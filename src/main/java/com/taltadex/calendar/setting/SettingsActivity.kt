package com.taltadex.calendar.setting

import app.dialog.LocaleUtils as LocaleChecks
import app.dialog.LocaleUtils
import app.dialog.NetworkChecker
import app.dialog.PreferenceStore
import app.dialog.PurchaseStatus
import app.dialog.ScreenInfo
import app.dialog.TodoMigration
import app.dialog.UrlOpener
import app.dialog.VersionUpdateDialog
import app.dialog.WebInfoDialog
import app.dialog.WebViewDialog

import android.content.Intent
import android.graphics.Point
import android.graphics.Typeface
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.taltadex.calendar.LanguageHelper
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.setting.backup.BackupActivity
import com.taltadex.calendar.setting.calendarDetail.CalendarDetailActivity
import com.taltadex.calendar.setting.charactor.SettingBackgroundCharaActivity
import com.taltadex.calendar.setting.color.ColorActivity
import com.taltadex.calendar.setting.font.FontActivity
import com.taltadex.calendar.setting.holidayEvent.HolidayEventActivity
import com.taltadex.calendar.setting.howToUse.HowToUseActivity
import com.taltadex.calendar.setting.login.LoginActivity
import com.taltadex.calendar.setting.pay.PaymentActivity
import com.taltadex.calendar.setting.pay.PremiumStampActivity
import com.taltadex.calendar.setting.reward.RewardActivity
import com.taltadex.calendar.setting.stampMaker.StampMakerActivity
import com.taltadex.calendar.setting.weather.WeatherActivity

import java.io.IOException

import okhttp3.OkHttpClient
import okhttp3.Request

import base.BaseActivity

class SettingsActivity : BaseActivity() {

    /**
     * Shows the fixed version label. It and the fields below are lateinit, so they are usable only
     * after onCreate has run findViewById for them; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appVersion: TextView
    /**
     * Each testN field is bound to the matching testN_TextView id, and onCreate later sets its
     * caption from a string resource, one caption per settings row; there is no test15 field.
     */
    private lateinit var test0TextView: TextView
    private lateinit var test1TextView: TextView
    private lateinit var test2TextView: TextView
    private lateinit var test3TextView: TextView
    private lateinit var test4TextView: TextView
    private lateinit var test5TextView: TextView
    private lateinit var test6TextView: TextView
    private lateinit var test7TextView: TextView
    private lateinit var test8TextView: TextView
    private lateinit var test9TextView: TextView
    private lateinit var test10TextView: TextView
    private lateinit var test11TextView: TextView
    private lateinit var test12TextView: TextView
    private lateinit var test13TextView: TextView
    private lateinit var test14TextView: TextView
    private lateinit var test16TextView: TextView
    private lateinit var test17TextView: TextView
    /**
     * Receives, in onCreate, the drawable whose id LanguageHelper.Companion.getLanguageNameResource() returns.
     */
    private lateinit var test8ImageView: ImageView
    private lateinit var stampMakerTextView: TextView
    private lateinit var settingCalendarScrollTextView: TextView

    /**
     * Opens an email composer with a fixed recipient and subject and a body prefilled with device
     * details; called only from the feedback row's listener.
     */
    private fun sendFeedbackEmail() {
        val addresses = arrayOf("feedback@contact.example")
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            // ACTION_SENDTO with a bare mailto: URI keeps the target to apps that handle mail,
            // while the recipient comes from EXTRA_EMAIL rather than from the URI.
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, addresses)
            putExtra(Intent.EXTRA_SUBJECT, "【ノコメカレンダー】 ご意見・ご要望")

            // 追加情報（端末情報・自動取得）
            val deviceInfo = StringBuilder().apply {
                // The body starts with a request line, then a device block between ### markers,
                // then a prompt under which the user writes, so the details always come before the
                // user's message.
                append("スタンプの追加要望や機能要望など記載してお送りください。")
                append("\n### デバイス情報")
                append("\nBRAND:").append(Build.BRAND)
                append(" MODEL:").append(Build.MODEL)
                append(" SDK:").append(Build.VERSION.SDK_INT)
                // The version name is a literal here, matching the label set in onCreate and the
                // current version in LatestVersionTask; a new release number has to be changed in
                // all three places.
                append(" VERSION_NAME:2.63")
                // The real screen size from ScreenInfo, so 1080 by 2400 is appended as
                // "1080:2400".
                val size: Point = ScreenInfo.getRealScreenSize(this@SettingsActivity)
                append(" DISPLAY_SIZE_WIDTH:HEIGHT:").append(size.x).append(":").append(size.y)
                // ステータスバーとナビゲーションバーの高さの合計
                val statusBarId = MyApplication.getInstance().applicationContext.resources
                    .getIdentifier("status_bar_height", "dimen", "android")
                // Both bar heights are looked up by their framework dimen names through the
                // application context's resources and reported as one pixel sum; for example 63
                // and 126 are appended as 189.
                val statusBarHeight = MyApplication.getInstance().applicationContext.resources
                    .getDimensionPixelSize(statusBarId)
                val navigationBarId = MyApplication.getInstance().applicationContext.resources
                    .getIdentifier("navigation_bar_height", "dimen", "android")
                append(" STATUS_NAVIGATION_BAR:").append(
                    statusBarHeight + MyApplication.getInstance().applicationContext.resources
                        .getDimensionPixelSize(navigationBarId)
                )
                append("\n###\n")
                append("\nここから書いてください。\n")
            }.toString()

            // The whole built text, device block and prompt included, becomes the message body.
            putExtra(
                Intent.EXTRA_TEXT,
                deviceInfo
            )
        }

        // When no installed app can handle the mailto intent, resolveActivity returns null and the
        // tap does nothing, with no message to the user.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * Must run after setContentView, because it looks up the toolbar inside whichever layout was
     * chosen.
     */
    private fun setupToolbar() {
        val includeToolbar = findViewById<LinearLayout>(R.id.toolbar)

        // 戻るボタンの処理
        val backButton = includeToolbar.findViewById<Button>(R.id.header_btnRight)
        // The header's right-hand button is made visible and acts as back: it finishes this
        // activity and returns to the previous screen.
        backButton.visibility = View.VISIBLE
        backButton.setOnClickListener { finish() }

        // タイトルの動的変更
        val title = includeToolbar.findViewById<TextView>(R.id.header_title)
        // The title always comes from R.string.settings_title, so it follows the current locale's
        // strings.
        title.text = getString(R.string.settings_title)
    }
    /**
     * バージョンチェックをする
     */
    fun fetchLatestVersion(): String {
        // A new client is built on every call, so nothing is shared between version checks.
        val client = OkHttpClient()

        val request = Request.Builder()
            .url(PreferenceStore(this).resolveServerUrl("https://www.calendar-app.example/help/version/android.txt"))
            .get()
            .build()

        // execute() blocks until the response arrives, so this must run off the main thread, as
        // LatestVersionTask.doInBackground does it. Network failures reach the caller as
        // IOException, and the body is returned untrimmed.
        return client.newCall(request).execute().body()!!.string()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Japanese and other locales use separate layouts, so every id looked up below has to
        // exist in both of them.
        val layoutId = if (LocaleChecks.isJapanese()) R.layout.activity_setting else R.layout.activity_setting_en
        setContentView(layoutId)
        // Toolbar の設定
        setupToolbar()

        // These lookups fill the lateinit fields before any later line in onCreate reads them.
        test8ImageView = findViewById<ImageView>(R.id.test8_ImageView)
        test0TextView = findViewById<TextView>(R.id.test0_TextView)
        appVersion = findViewById<TextView>(R.id.app_version)
        test1TextView = findViewById<TextView>(R.id.test1_TextView)
        test2TextView = findViewById<TextView>(R.id.test2_TextView)
        test3TextView = findViewById<TextView>(R.id.test3_TextView)
        test4TextView = findViewById<TextView>(R.id.test4_TextView)
        test5TextView = findViewById<TextView>(R.id.test5_TextView)
        test6TextView = findViewById<TextView>(R.id.test6_TextView)
        test7TextView = findViewById<TextView>(R.id.test7_TextView)
        test8TextView = findViewById<TextView>(R.id.test8_TextView)
        test9TextView = findViewById<TextView>(R.id.test9_TextView)
        test10TextView = findViewById<TextView>(R.id.test10_TextView)
        test11TextView = findViewById<TextView>(R.id.test11_TextView)
        test12TextView = findViewById<TextView>(R.id.test12_TextView)
        test13TextView = findViewById<TextView>(R.id.test13_TextView)
        test14TextView = findViewById<TextView>(R.id.test14_TextView)
        test16TextView = findViewById<TextView>(R.id.test16_TextView)
        test17TextView = findViewById<TextView>(R.id.test17_TextView)
        stampMakerTextView = findViewById<TextView>(R.id.stamp_maker_textView)
        settingCalendarScrollTextView = findViewById<TextView>(R.id.settings_calendar_detail_textView)

        // The migration is started on every creation of this screen, including recreation after a
        // configuration change.
        val todoMigration = TodoMigration()
        todoMigration.runMigrationAsync()

        val premiumButton = findViewById<LinearLayout>(R.id.settings_premium_button)
        premiumButton.setOnClickListener({ v: View? ->
                val intent: Intent = if (PurchaseStatus.isPremiumActive()) {
                    Intent(this, PremiumStampActivity::class.java)
                } else {
                    Intent(this, RewardActivity::class.java)
                }
                this.startActivity(intent)
            })

        val paymentButton = findViewById<LinearLayout>(R.id.settings_payment_button)
        paymentButton.setOnClickListener(View.OnClickListener { v: View? ->
            val intent = Intent(
                this,
                PaymentActivity::class.java
            )
            this.startActivity(intent)
        })

        val getMessageButton = findViewById<LinearLayout>(R.id.settings_notification_button)
        getMessageButton.setOnClickListener(View.OnClickListener { v: View? ->
            val intent = Intent(
                this,
                SettingNotificationActivity::class.java
            )
            this.startActivity(intent)
        })

        val getMessageAlarmButton =
            findViewById<LinearLayout>(R.id.settings_notification_alarm_button)
        getMessageAlarmButton.setOnClickListener(View.OnClickListener { v: View? ->
            val intent = Intent(
                this,
                SettingsAlarmNotificationActivity::class.java
            )
            this.startActivity(intent)
        })

        val getMessageWidgetButton =
            findViewById<LinearLayout>(R.id.settings_notification_widget_button)
        getMessageWidgetButton.setOnClickListener(View.OnClickListener { v: View? ->
            val intent = Intent(
                this,
                SettingsMatometeAlarmNotificationActivity::class.java
            )
            this.startActivity(intent)
        })

        val characterButton = findViewById<LinearLayout>(R.id.settings_character_button)
        characterButton.setOnClickListener(View.OnClickListener { v: View? ->
            val intent = Intent(
                this,
                SettingBackgroundCharaActivity::class.java
            )
            this.startActivity(intent)
        })

        val widgetButton = findViewById<LinearLayout>(R.id.settings_widget_setting)
        widgetButton.setOnClickListener(View.OnClickListener { v: View? ->
            val intent = Intent(
                this,
                SettingWidgetActivity::class.java
            )
            this.startActivity(intent)
        })

        val colorButton = findViewById<LinearLayout>(R.id.settings_color_button)
        colorButton.setOnClickListener(View.OnClickListener { v: View? ->
            val intent = Intent(this, ColorActivity::class.java)
            this.startActivity(intent)
        })

        val weatherButton = findViewById<LinearLayout>(R.id.settings_weather_button)
        weatherButton.setOnClickListener(View.OnClickListener { v: View? ->
            val intent = Intent(
                this,
                WeatherActivity::class.java
            )
            this.startActivity(intent)
        })

        val daysOfTheWeekButton = findViewById<LinearLayout>(R.id.settings_days_of_the_week)
        daysOfTheWeekButton.setOnClickListener(View.OnClickListener { v: View? ->
            val intent = Intent(
                this,
                SettingsDayOfWeekActivity::class.java
            )
            this.startActivity(intent)
        })

         // Sets the image once per creation, from the resource id that
         // LanguageHelper.Companion.getLanguageNameResource() returns.
         test8ImageView.setImageDrawable(ContextCompat.getDrawable(this, LanguageHelper.Companion.getLanguageNameResource()))
        val feedbackButton = findViewById<LinearLayout>(R.id.settings_feedback_button)
        feedbackButton.setOnClickListener(View.OnClickListener { v: View? ->
            // フィードバック処理
            sendFeedbackEmail()
        })

        val holidayEvent = findViewById<LinearLayout>(R.id.settings_holiday_event_button)
        holidayEvent.setOnClickListener(View.OnClickListener { v: View? ->
            val intent = Intent(
                this,
                HolidayEventActivity::class.java
            )
            this.startActivity(intent)
        })


        val backupButton = findViewById<LinearLayout>(R.id.settings_backup_button)
        backupButton.setOnClickListener(View.OnClickListener { v: View? ->
            if (NetworkChecker().isOnline(this)) {
                val intent = Intent(
                    this,
                    BackupActivity::class.java
                )
                this.startActivity(intent)
            } else {
                val toast = Toast.makeText(
                    this,
                    this.getString(R.string.error_network),
                    Toast.LENGTH_LONG
                )
                // Centers the toast with zero offsets rather than leaving it in the default
                // position.
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
        })

        val nokomeButton = findViewById<LinearLayout>(R.id.settings_nokome_button)
        // Opens an external profile through UrlOpener; unlike the nearby rows, it does no
        // connectivity check first.
        nokomeButton.setOnClickListener(View.OnClickListener { v: View? ->
            UrlOpener().openTwitterProfile("sample_account")
        })

        val howToUseButton = findViewById<LinearLayout>(R.id.settings_how_to_use_button)
        howToUseButton.setOnClickListener(View.OnClickListener { v: View? ->
            if (NetworkChecker().isOnline(this)) {
                val intent = Intent(
                    this,
                    HowToUseActivity::class.java
                )
                this.startActivity(intent)
            } else {
                val toast = Toast.makeText(
                    this,
                    this.getString(R.string.error_network),
                    Toast.LENGTH_LONG
                )
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
        })
        val versionButton = findViewById<LinearLayout>(R.id.settings_version_button)
        versionButton.setOnClickListener(View.OnClickListener { v: View? ->
                if (NetworkChecker().isOnline(this)) {
                    // A new LatestVersionTask is created per tap, because an AsyncTask instance
                    // can run only once; repeated taps start separate checks, each ending in its
                    // own dialog.
                    LatestVersionTask().execute()
                } else {
                    val toast = Toast.makeText(
                        this,
                        this.getString(R.string.error_network),
                        Toast.LENGTH_LONG
                    )
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
            }
        )

        val termsButton = findViewById<LinearLayout>(R.id.settings_terms_button)
        termsButton.setOnClickListener(View.OnClickListener { v: View? ->
                if (NetworkChecker().isOnline(this)) {
                    // Terms and privacy policy are shown as dialog fragments through
                    // supportFragmentManager, each under its own class's TAG.
                    val termsDialog = WebViewDialog.newInstance()
                    termsDialog.show(supportFragmentManager, WebViewDialog.TAG)
                } else {
                    val toast = Toast.makeText(
                        this,
                        this.getString(R.string.error_network),
                        Toast.LENGTH_LONG
                    )
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
            })

        val privacyPolicyButton = findViewById<LinearLayout>(R.id.settings_privacy_policy_button)
        privacyPolicyButton.setOnClickListener(View.OnClickListener { v: View? ->
            if (NetworkChecker().isOnline(this)) {
                val termsDialog = WebInfoDialog.newInstance()
                termsDialog.show(supportFragmentManager, WebInfoDialog.TAG)
            } else {
                val toast = Toast.makeText(
                    this,
                    this.getString(R.string.error_network),
                    Toast.LENGTH_LONG
                )
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
        })

        val copyrightButton = findViewById<LinearLayout>(R.id.settings_copyright_button)
        copyrightButton.setOnClickListener(View.OnClickListener { v: View? ->
                // NOP
            })
        copyrightButton.setVisibility(View.GONE)

        val settingStampMakerButton = findViewById<LinearLayout>(R.id.setting_stamp_maker_button)
        settingStampMakerButton.setOnClickListener(View.OnClickListener { v: View? ->
                val intent = Intent(
                    this,
                    StampMakerActivity::class.java
                )
                this.startActivity(intent)
            })

        val memberButton = findViewById<LinearLayout>(R.id.settings_member_button)
        memberButton.setOnClickListener(View.OnClickListener { v: View? ->
            val intent = Intent(
                this,
                LoginActivity::class.java
            )
            this.startActivity(intent)
        })

        val calendarDetailButton =
            findViewById<LinearLayout>(R.id.settings_calendar_detail_button)
        calendarDetailButton.setOnClickListener(View.OnClickListener { v: View? ->
            val intent = Intent(
                this,
                CalendarDetailActivity::class.java
            )
            this.startActivity(intent)
        })

        // The font screen's listener is attached only when LocaleUtils.isJapanese() is true;
        // otherwise this row has no click handling.
        if (LocaleUtils.isJapanese()) {
            val calendarScrollButton =
                findViewById<LinearLayout>(R.id.setting_calendar_scroll_button)
            calendarScrollButton.setOnClickListener(View.OnClickListener { v: View? ->
                val intent = Intent(
                    this,
                    FontActivity::class.java
                )
                this.startActivity(intent)
            })
        }

        // The same literal as in sendFeedbackEmail and LatestVersionTask.
        appVersion.setText("version 2.63")
        // Captions are set in code from string resources, which replaces any text given in the
        // layout.
        test0TextView.setText(this.getString(R.string.settings_section_title))
        test1TextView.setText(this.getString(R.string.settings_premium_button))
        test2TextView.setText(this.getString(R.string.settings_payment_button))
        test3TextView.setText(this.getString(R.string.settings_notification_button))
        test4TextView.setText(this.getString(R.string.settings_notification_alarm_button))
        test5TextView.setText(this.getString(R.string.settings_notification_widget_button))
        test6TextView.setText(this.getString(R.string.settings_color_button))
        test7TextView.setText(this.getString(R.string.settings_weather_button))
        test8TextView.setText(this.getString(R.string.settings_feedback_button))
        test9TextView.setText(this.getString(R.string.settings_holiday_event_button))
        test10TextView.setText(this.getString(R.string.settings_backup_button))
        test11TextView.setText(this.getString(R.string.settings_nokome_button))
        test12TextView.setText(this.getString(R.string.settings_how_to_use_button))
        test13TextView.setText(this.getString(R.string.settings_version_button))
        test14TextView.setText(this.getString(R.string.settings_terms_button))
        test16TextView.setText(this.getString(R.string.settings_privacy_policy_button))
        test17TextView.setText(this.getString(R.string.settings_copyright_button))
        stampMakerTextView.setText(this.getString(R.string.settings_stamp_maker_button))
        settingCalendarScrollTextView.setText(this.getString(R.string.setting_calendar_scroll_button))

        // For non-Japanese locales every caption is switched to Typeface.DEFAULT, replacing
        // whatever typeface the layout gave it, while Japanese keeps the layout's typeface.
        if (!LocaleUtils.isJapanese()) {
            val typeface = Typeface.DEFAULT // 標準フォントを指定
            test0TextView.setTypeface(typeface)
            test1TextView.setTypeface(typeface)
            test2TextView.setTypeface(typeface)
            test3TextView.setTypeface(typeface)
            test4TextView.setTypeface(typeface)
            test5TextView.setTypeface(typeface)
            test6TextView.setTypeface(typeface)
            test7TextView.setTypeface(typeface)
            test8TextView.setTypeface(typeface)
            test9TextView.setTypeface(typeface)
            test10TextView.setTypeface(typeface)
            test11TextView.setTypeface(typeface)
            test12TextView.setTypeface(typeface)
            test13TextView.setTypeface(typeface)
            test14TextView.setTypeface(typeface)
            test16TextView.setTypeface(typeface)
            test17TextView.setTypeface(typeface)
            stampMakerTextView.setTypeface(typeface)
            settingCalendarScrollTextView.setTypeface(typeface)
        }
        // In the Hong Kong locale the holiday event row is set to GONE, so it takes no space and
        // cannot be tapped.
        if (LocaleChecks.isHongKong()) {
            holidayEvent.setVisibility(View.GONE)
        }
    }

    /**
     * An inner class, so that it can reach fetchLatestVersion and supportFragmentManager of the
     * enclosing activity.
     */
    inner class LatestVersionTask : AsyncTask<Void?, Void?, String?>() {
        // アプリの通信経由でバージョン情報を取得する
        protected override fun doInBackground(vararg params: Void?): String? {
            // Runs on the background thread; an IOException becomes a null result instead of
            // ending the task with an error.
            try {
                val latestVersion = fetchLatestVersion()
                return latestVersion
            } catch (e: IOException) {
                return null
            }
        }

        // インターネット経由でバージョン情報を受け取ったら処理を行う
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            // Surrounding whitespace, such as a trailing newline in the text file, is removed
            // before parsing.
            val latestVersion: String? = if (result != null) result.trim() else null

            // The built-in version as a number, 2.63, which the downloaded value is compared
            // against.
            val currentVersion = "2.63".toDouble()
            var isUnderMax = false
            // A null or empty result, as after a failed download, leaves isUnderMax false, and the
            // dialog still opens with that value.
            if (!TextUtils.isEmpty(latestVersion)) {
                // Compared as decimal numbers: "2.70" gives 2.63 < 2.7, so the flag is true, and
                // "2.63" gives false.
                isUnderMax = currentVersion < (latestVersion!!.toDoubleOrNull() ?: currentVersion)
            }
            // The flag is passed to VersionUpdateDialog, which is shown with an empty tag after
            // every check that ends before the activity is destroyed, whether it succeeded or
            // failed. A check that ends while the activity is stopped shows it on return.
            if (isFinishing || isDestroyed) return
            val dialog = VersionUpdateDialog.newInstance(isUnderMax)
            if (supportFragmentManager.isStateSaved) {
                supportFragmentManager.beginTransaction().add(dialog, "").commitAllowingStateLoss()
            } else dialog.show(supportFragmentManager,"")
        }
    }

}
