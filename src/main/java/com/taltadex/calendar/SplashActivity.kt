package com.taltadex.calendar

import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import app.dialog.AppLog
import app.dialog.CallbackAnimationDrawable
import app.dialog.LaunchHelper
import app.dialog.LocaleUtils
import app.dialog.PreferenceStore
import app.dialog.TodoCarryOver
import app.rating.RateJudgment
import app.rewards.adapter.ItemListProvider
import app.widget.AlarmNotificationSettings
import com.taltadex.calendar.appwidget.CalendarMonthWidgetProvider
import com.taltadex.calendar.appwidget.CalendarWeekRecentWeatherWidgetProvider
import org.joda.time.DateTime
import unnamed.FixBarNotificationWorker
import kotlin.concurrent.thread

class SplashActivity : AppCompatActivity() {

    lateinit var splashImageView: ImageView
    lateinit var titleTextView: TextView

    private fun startLogoAnimation(flg: Int) {
        // 1. リソースから AnimationDrawable を取得
        val frameAnimation: AnimationDrawable =
            ContextCompat.getDrawable(applicationContext, R.drawable.animation_splash) as AnimationDrawable

        // 2. カスタム AnimationDrawable を作成
        val finalCallbackAnimationDrawable = CallbackAnimationDrawable(frameAnimation)
        // Navigation happens only from this finish callback, so MainActivity opens only if the
        // animation reaches its end.
        finalCallbackAnimationDrawable.setOnFinishListener(CallbackAnimationDrawable.OnFinishListener {
                // 4. 最終コールバックのロジックを定義
                this@SplashActivity.openMainActivity(this@SplashActivity);
            })

        // 5. カスタム Drawable を ImageView にセット
        splashImageView.setImageDrawable(finalCallbackAnimationDrawable)

        // 6. アニメーションの開始
        finalCallbackAnimationDrawable.start()
    }

    /**
     * メイン画面の表示
     */
    private fun openMainActivity(splashActivity: SplashActivity) {
        // Changes the title and hides the logo just before MainActivity is started and this screen
        // finishes.
        splashActivity.titleTextView.setText("Just a moment...")
        splashActivity.titleTextView.setTextSize(18f)
        splashActivity.splashImageView.setVisibility(View.GONE)

        // 直接メイン画面を指定
        splashActivity.startActivity(
            Intent(
                splashActivity,
                MainActivity::class.java
            )
        )

        // この画面は終了
        splashActivity.finish()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // 最初に本日
        MyApplication.getInstance().setSelectedDateTime(DateTime(DateTime.now().zone))
        // 本日
        MyApplication.getInstance().resetTodayDateTime()

        this.titleTextView = findViewById<TextView>(R.id.ttitle)
        titleTextView.setText(this.getString(R.string.splash_title))

        // Falls back to the system default typeface when the custom font is not supported for the
        // locale.
        if (!LocaleUtils.isCustomFontEnabled()) {
            titleTextView.typeface = Typeface.DEFAULT
        }

        this.splashImageView = findViewById<ImageView>(R.id.image)

        // ウィジェットの日付から起動された場合は、その日付を選択日にする
        if (this.intent != null) {
            val action = intent.action
            if (action == CalendarMonthWidgetProvider.monthDayClickAction) {
                // The date is under the day-click key every widget writes. The safe cast gives null
                // if the extra is missing or not a DateTime, which keeps today as the selected date.
                val dt : DateTime? = intent.getSerializableExtra(
                    CalendarWeekRecentWeatherWidgetProvider.dayClickAction) as? DateTime
                if (dt != null) {
                    AppLog.logDebug("clicker=====")
                    MyApplication.getInstance().setSelectedDateTime(dt)
                }
            }
        }
        ItemListProvider().load()
        // Launch bookkeeping: the launch counters and the install id
        LaunchHelper().incrementAppLaunchCount()
        LaunchHelper().generateUuid()
        RateJudgment.INSTANCE.countLaunch(this)
        // The pinned bar's midnight refresh, and the daily summary's alarm (armed, not shown)
        val isFixToolbar = PreferenceStore.getInstance(this).isFixToolbar
        if (isFixToolbar) MyApplication.getInstance().resetFixBarJobScheduler()
        AlarmNotificationSettings(this).reschedule()

        // Not awaited, so MainActivity can open while carry-over is still running; then the pinned bar
        thread {
            TodoCarryOver().carryOverTodos()
            if (isFixToolbar) WorkManager.getInstance(this).enqueue(OneTimeWorkRequestBuilder<FixBarNotificationWorker>().build())
        }

        startLogoAnimation(0)
    }

}
