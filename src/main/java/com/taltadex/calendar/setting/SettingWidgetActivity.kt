/*
 * Shows a screen from which the user can pin one of five calendar home-screen widgets. onCreate
 * loads the layout and header, picks the title text and font by API level and a locale flag,
 * connects each pin button to its request method, and swaps in Taiwan or Hong Kong preview images.
 * Every request method follows the same steps: build the provider's ComponentName from the
 * application context, show a toast and stop below API 26, check isRequestPinAppWidgetSupported,
 * then put a RemoteViews preview under EXTRA_APPWIDGET_PREVIEW and call requestPinAppWidget with a
 * PendingIntent from the provider. The requests share no state; the image fields are only used by
 * onCreate.
 */
package com.taltadex.calendar.setting

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RemoteViews
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import base.BaseActivity
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.appwidget.CalendarMonthMemoWidgetProvider
import com.taltadex.calendar.appwidget.CalendarMonthWidgetProvider
import com.taltadex.calendar.appwidget.CalendarSimpleOneWeekWidgetProvider
import com.taltadex.calendar.appwidget.CalendarWeekMemoWidgetProvider
import com.taltadex.calendar.appwidget.CalendarWeekRecentWeatherWidgetProvider
import com.taltadex.calendar.setting.color.ColorTheme
import app.dialog.LocaleUtils as LocaleChecks
import app.dialog.LocaleUtils
import app.dialog.PreferenceStore
import app.dialog.StampInfo
import app.dialog.WidgetRefresher as WidgetSizeHelper

/**
 * ウィジェット設定画面
 */
public class SettingWidgetActivity : BaseActivity() {

    /**
     * Preview image fields, all assigned in onCreate before any read; as lateinit properties,
     * reading one before that assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var appwidget_simple_one_week_imageView: ImageView

    private lateinit var appwidget_week_memo_imageView: ImageView

    private lateinit var appwidget_month_imageView: ImageView

    private lateinit var appwidget_week_recent_weather_imageView: ImageView

    /**
     * Only changed by the Taiwan/Hong Kong swap at the end of onCreate; otherwise it keeps the
     * drawable set in the layout.
     */
    private lateinit var month_dummy_imageView: ImageView

    /**
     * setContentView must run before initHeader and the lookups below, because findViewById
     * returns null without the layout, and the typed TextView / Button lookups then fail at
     * startup.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.dialog_widget_setting)

        this.initHeader()
        // 設定が有効な場合はウィジェットの更新を要求する
        if (PreferenceStore.getInstance(this).isWeekWidgetMemo()) {
            // Runs only when the stored week-memo setting is on, and it runs before any view is
            // looked up.
            val helper = WidgetSizeHelper()
            helper.requestWidgetUpdate()
        }

        // These typed lookups fail if an id is missing or its view has another type, so any layout
        // change must keep these ids and view classes.
        val titleTextView  = findViewById<TextView>(R.id.text_title)
        val messageTextView = findViewById<TextView>(R.id.text_message)
        val simpleOneWeekButton = findViewById<Button>(R.id.button_pin_simple_one_week)
        val weekMemoButton = findViewById<Button>(R.id.button_pin_week_memo)
        val weekRecentWeatherButton = findViewById<Button>(R.id.button_pin_week_recent_weather)
        val monthButton = findViewById<Button>(R.id.button_pin_month)
        val monthMemoButton = findViewById<Button>(R.id.button_pin_month_memo)

        // プレビュー画像Viewの取得
        this.appwidget_simple_one_week_imageView = findViewById(R.id.appwidget_simple_one_week_imageView)
        this.appwidget_week_memo_imageView = findViewById(R.id.appwidget_week_memo_imageView)
        this.appwidget_month_imageView = findViewById(R.id.appwidget_month_imageView)
        this.appwidget_week_recent_weather_imageView = findViewById(R.id.appwidget_week_recent_weather_imageView)

        this.month_dummy_imageView = findViewById(R.id.month_dummy_imageView)

        // The literal 26 is the same threshold as Build.VERSION_CODES.O in the request methods, so
        // the screen text and the request guards agree on which devices can pin.
        if ( 26 <= android.os.Build.VERSION.SDK_INT ) {
            // API 26以上の場合はウィジェットのピン止めをサポートしている
            titleTextView.text = getString(R.string.pin_widget_title)

            // 条件を満たさない場合は標準フォントを使う
            if (!LocaleUtils.isCustomFontEnabled()) {
                val defaultTypeface = Typeface.DEFAULT
                // Both visible texts get the default typeface here; the older-device branch resets
                // only the title, because the message is hidden there.
                titleTextView.setTypeface(defaultTypeface)
                messageTextView.setTypeface(defaultTypeface)
            }
        } else {
            // API 26未満の場合はショートカットピン止めをサポートしてない
            titleTextView.text = getString(R.string.pin_widget_title_message)

            // 条件を満たさない場合は標準フォントを使う
            if (!LocaleUtils.isCustomFontEnabled()) {
                val defaultTypeface = Typeface.DEFAULT
                titleTextView.typeface = defaultTypeface
            }
            // メッセージは非表示
            messageTextView.visibility = View.GONE

            // 週間メモウィジェットのボタンは非表示
            weekMemoButton.visibility = View.GONE
        }

        // Method references adapt the private handlers to View.OnClickListener. Below API 26 only
        // the week memo button is hidden, so the other four stay clickable and end in the
        // unsupported toast.
        simpleOneWeekButton.setOnClickListener(this::onSimpleOneWeekClick)
        weekMemoButton.setOnClickListener(this::onWeekMemoClick)
        weekRecentWeatherButton.setOnClickListener(this::onWeekRecentWeatherClick)
        monthButton.setOnClickListener(this::onMonthClick)
        monthMemoButton.setOnClickListener(this::onMonthMemoClick)

        // 閉じるボタンの設定
        val closeButton = findViewById<Button>(R.id.button_close)
        // Close and back both just finish this activity, with no result set.
        closeButton.setOnClickListener(this::onCloseButtonClick)

        // 台湾系で参照させるプレビュー画像の切替えを行う
        if(LocaleChecks.isTaiwan() || LocaleChecks.isHongKong()) {
            // This check is separate from the API-level branch. If either locale matches, all five
            // previews switch to the same set of images; for any other locale the layout's own
            // drawables stay in place.
            appwidget_simple_one_week_imageView.setImageResource(R.drawable.taiwan_small_calendar4x1)
            appwidget_week_memo_imageView.setImageResource(R.drawable.taiwan_small_calendar4x4_week_rssweather)
            appwidget_month_imageView.setImageResource(R.drawable.taiwan_small_calendar_month)
            appwidget_week_recent_weather_imageView.setImageResource(R.drawable.taiwan_week_recent_weather)
            month_dummy_imageView.setImageResource(R.drawable.taiwan_memo_month_dummy)
        }
    }

    /**
     * ヘッダを初期化します。
     */
    private fun initHeader(){
        // ヘッダの取得
        val headerLayout = findViewById<LinearLayout>(R.id.header)
        // 戻るボタンの設定
        val backButton = headerLayout.findViewById<Button>(R.id.button_back)
        // Views are looked up inside the header layout, so its title id is separate from the
        // body's text_title used in onCreate.
        backButton.visibility = View.VISIBLE
        backButton.setOnClickListener(this::onBackButtonClick)

        // タイトルの設定
        val titleTextView  = headerLayout.findViewById<TextView>(R.id.dialog_title_txt_header)
        titleTextView.setText(R.string.pref_title_Widget)
    }

    /**
     * 戻るボタンが押下された際、本画面を終了させます。
     */
    private fun onBackButtonClick(v: View) {
        this.finish()
    }

    /**
     * All five click handlers ignore the clicked view and only forward to the matching request
     * method.
     */
    private fun onSimpleOneWeekClick(v: View) {
        requestPinSimpleOneWeekWidget()
    }

    private fun onWeekMemoClick(v: View) {
        requestPinWeekMemoWidget()
    }

    private fun onWeekRecentWeatherClick(v: View) {
        requestPinWeekRecentWeatherWidget()
    }

    private fun onMonthClick(v: View) {
        requestPinMonthWidget()
    }

    private fun onMonthMemoClick(v: View) {
        requestPinMonthMemoWidget()
    }

    private fun onCloseButtonClick(v: View) {
        finish()
    }

    /**
     * 月間ウィジェットのピン止めをリクエストします。
     */
    private fun requestPinMonthWidget() {
        // The manager and ComponentName use the application context from the singleton, while the
        // toasts and getString use this activity. The provider is built before the API check, but
        // it is only used after it.
        val app = MyApplication.instance
        val context = app.applicationContext
        val widgetManager = AppWidgetManager.getInstance(context)
        val widgetClass = CalendarMonthWidgetProvider::class.java
        val provider = ComponentName(context, widgetClass)
        // API 26未満の場合はショートカットピン止めをサポートしてない
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Below O, isRequestPinAppWidgetSupported and requestPinAppWidget are not available,
            // so this early return must stay ahead of both calls.
            Toast.makeText(this, getString(R.string.pin_widget_unsupported), Toast.LENGTH_SHORT)
                .show()
            return
        }
        // ウィジェットのピン止めをサポートしているの否か
        val isSupported = widgetManager.isRequestPinAppWidgetSupported
        // A launcher on O or later can still refuse pinning; that case gets the same toast as an
        // old device.
        if (isSupported) {
            val factory = CalendarMonthWidgetProvider.IntentFactory
            // The system sends this PendingIntent only after the user confirms the pin; if the
            // user declines, it is never sent.
            val successCallback = factory.createProviderPendingIntent(context)
            val extras = Bundle()
            // The preview uses a separate preview layout rather than the widget layout, and it is
            // passed only as the pin dialog's preview extra.
            val previewImage = RemoteViews(packageName, R.layout.small_calendar_preview)
            extras.putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW, previewImage)
            // The call returns at once, and only successCallback reports that the widget was
            // placed.
            widgetManager.requestPinAppWidget(provider, extras, successCallback)
        } else {
            // 未対応
            Toast.makeText(this, getString(R.string.pin_widget_unsupported), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * 1週間簡易ウィジェットのピン止めをリクエストします。
     */
    private fun requestPinSimpleOneWeekWidget() {
        // Same guard and support check as requestPinMonthWidget; only the provider, callback and
        // preview differ.
        val app = MyApplication.instance
        val context = app.applicationContext
        val widgetManager = AppWidgetManager.getInstance(context)
        val widgetClass = CalendarSimpleOneWeekWidgetProvider::class.java
        val provider = ComponentName(context, widgetClass)
        // API 26未満の場合はショートカットピン止めをサポートしてない
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Toast.makeText(this, getString(R.string.pin_widget_unsupported), Toast.LENGTH_SHORT)
                .show()
            return
        }
        // ウィジェットのピン止めをサポートしているの否か
        val isSupported = widgetManager.isRequestPinAppWidgetSupported
        if (isSupported) {
            // Here the success callback comes from the provider's getClickBroadcast.
            val successCallback =
                CalendarSimpleOneWeekWidgetProvider.getClickBroadcast(context)
            val extras = Bundle()
            // The preview is the real 4x1 widget layout, so every view id set below must exist in
            // one_week_widget_4x1.
            val previewImage = RemoteViews(packageName, R.layout.one_week_widget_4x1)

            // 色の設定を取得する
            val preferenceStore = PreferenceStore(MyApplication.instance.applicationContext)
            // The stored color setting is turned into a theme. When the theme is not an image, its
            // `image` value is passed to ContextCompat.getColor as a color resource id; image
            // themes leave the layout's background unchanged.
            val imagePath = preferenceStore.getKisekaeColor()
            // 色の設定からテーマを取得する
            val kisekaeWidgetColor = ColorTheme.fromKey(imagePath)
            // 画像でない場合は背景色を設定する
            if (!kisekaeWidgetColor.isImage) {
                val backgroundColor = context.let {
                    ContextCompat.getColor(
                        it,
                        kisekaeWidgetColor.image
                    )
                }
                // RemoteViews.setInt records a call to setBackgroundColor by name on
                // today_wrapper, which runs when the views are applied.
                previewImage.setInt(R.id.today_wrapper, "setBackgroundColor", backgroundColor)
            }

            // プレビュー用のスタンプ画像を設定
            val todayJpg =
                StampInfo.fromCategoryIdAndItemNumber(1, 29L)
            // Each slot is set to 0 and then to the stamp drawable; RemoteViews replays actions in
            // order, so the last value for an id wins. The stamps are fixed category/number pairs,
            // and `!!` throws NullPointerException if a lookup returns null.
            previewImage.setImageViewResource(R.id.today_week_day_of_week, 0)
            previewImage.setImageViewResource(R.id.today_week_day_of_week, todayJpg!!.iconDrawableId)
            // One dummy stamp fills the day-0 date slot and the icon slots for days 0 to 3.
            val dummyStamp = StampInfo.fromCategoryIdAndItemNumber(3, 1L)
            previewImage.setImageViewResource(R.id.week_day0_of_month, 0)
            previewImage.setImageViewResource(R.id.week_day0_of_month, dummyStamp!!.iconDrawableId)
            previewImage.setImageViewResource(R.id.week_day0_icon_icon, 0)
            previewImage.setImageViewResource(R.id.week_day0_icon_icon, dummyStamp.iconDrawableId)
            previewImage.setImageViewResource(R.id.week_day1_icon_icon, 0)
            previewImage.setImageViewResource(R.id.week_day1_icon_icon, dummyStamp.iconDrawableId)
            previewImage.setImageViewResource(R.id.week_day1_icon_icon, 0)
            previewImage.setImageViewResource(R.id.week_day1_icon_icon, dummyStamp.iconDrawableId)
            previewImage.setImageViewResource(R.id.week_day2_icon_icon, 0)
            previewImage.setImageViewResource(R.id.week_day2_icon_icon, dummyStamp.iconDrawableId)
            previewImage.setImageViewResource(R.id.week_day3_icon_icon, 0)
            previewImage.setImageViewResource(R.id.week_day3_icon_icon, dummyStamp.iconDrawableId)

            extras.putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW, previewImage)
            widgetManager.requestPinAppWidget(provider, extras, successCallback)
        } else {
            // 未対応
            Toast.makeText(this, getString(R.string.pin_widget_unsupported), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * 月間メモウィジェットのピン止めをリクエストします。
     */
    private fun requestPinMonthMemoWidget() {
        // Same guard and support check as the other request methods, with the month memo provider.
        val app = MyApplication.instance
        val context = app.applicationContext
        val widgetManager = AppWidgetManager.getInstance(context)
        val widgetClass = CalendarMonthMemoWidgetProvider::class.java
        val provider = ComponentName(context, widgetClass)
        // API 26未満の場合はショートカットピン止めをサポートしてない
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Toast.makeText(this, getString(R.string.pin_widget_unsupported), Toast.LENGTH_SHORT)
                .show()
            return
        }
        // ウィジェットのピン止めをサポートしているの否か
        val isSupported = widgetManager.isRequestPinAppWidgetSupported
        if (isSupported) {
            // Here the callback comes from the provider's getMonthWidgetPendingIntent.
            val successCallback =
                CalendarMonthMemoWidgetProvider.getMonthWidgetPendingIntent(context)
            val extras = Bundle()
            // Unlike the weekly previews, no images are replaced, so the dialog shows the layout's
            // own default content.
            val previewImage = RemoteViews(packageName, R.layout.memo_month_widget_4x4)

            extras.putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW, previewImage)
            widgetManager.requestPinAppWidget(provider, extras, successCallback)
        } else {
            // 未対応
            Toast.makeText(this, getString(R.string.pin_widget_unsupported), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * 週間メモウィジェットのピン止めをリクエストします。
     */
    private fun requestPinWeekMemoWidget() {
        // This button is hidden below API 26, but the version guard is kept here too, so the
        // method never reaches the O-only calls.
        val app = MyApplication.instance
        val context = app.applicationContext
        val widgetManager = AppWidgetManager.getInstance(context)
        val widgetClass = CalendarWeekMemoWidgetProvider::class.java
        val provider = ComponentName(context, widgetClass)
        // API 26未満の場合はショートカットピン止めをサポートしてない
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Toast.makeText(this, getString(R.string.pin_widget_unsupported), Toast.LENGTH_SHORT)
                .show()
            return
        }
        // ウィジェットのピン止めをサポートしているの否か
        val isSupported = widgetManager.isRequestPinAppWidgetSupported
        if (isSupported) {
            // The provider's companion object supplies the update PendingIntent used as the
            // success callback.
            val companion = CalendarWeekMemoWidgetProvider
            val successCallback = companion.getUpdatePendingIntent(context)
            val extras = Bundle()
            val previewImage = RemoteViews(packageName, R.layout.week_memo_widget_4x4)

            // プレビュー用のスタンプ画像を設定
            val todayJpg =
                StampInfo.fromCategoryIdAndItemNumber(1, 29L)
            // Same zero-then-stamp pattern as the one-week preview, applied to today's image and
            // the four day-4 frame slots.
            previewImage.setImageViewResource(R.id.week_drawable1_image, 0)
            previewImage.setImageViewResource(R.id.week_drawable1_image, todayJpg!!.iconDrawableId)
            val dummyStamp = StampInfo.fromCategoryIdAndItemNumber(3, 1L)
            previewImage.setImageViewResource(R.id.week_day4_frame_fukidashi_1, 0)
            previewImage.setImageViewResource(R.id.week_day4_frame_fukidashi_1, dummyStamp!!.iconDrawableId)
            previewImage.setImageViewResource(R.id.week_day4_frame_drawable_1, 0)
            previewImage.setImageViewResource(R.id.week_day4_frame_drawable_1, dummyStamp.iconDrawableId)
            previewImage.setImageViewResource(R.id.week_day4_frame_drawable_2, 0)
            previewImage.setImageViewResource(R.id.week_day4_frame_drawable_2, dummyStamp.iconDrawableId)
            previewImage.setImageViewResource(R.id.week_day4_frame_drawable_3, 0)
            previewImage.setImageViewResource(R.id.week_day4_frame_drawable_3, dummyStamp.iconDrawableId)
            previewImage.setImageViewResource(R.id.week_day4_frame_drawable_4, 0)
            previewImage.setImageViewResource(R.id.week_day4_frame_drawable_4, dummyStamp.iconDrawableId)

            extras.putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW, previewImage)
            widgetManager.requestPinAppWidget(provider, extras, successCallback)
        } else {
            // 未対応
            Toast.makeText(this, getString(R.string.pin_widget_unsupported), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * 週間天気ウィジェットのピン止めをリクエストします。
     */
    private fun requestPinWeekRecentWeatherWidget() {
        // Same guard and support check as the other request methods, with the recent weather
        // provider.
        val app = MyApplication.instance
        val context = app.applicationContext
        val widgetManager = AppWidgetManager.getInstance(context)
        val widgetClass = CalendarWeekRecentWeatherWidgetProvider::class.java
        val provider = ComponentName(context, widgetClass)

        // API 26未満の場合はショートカットピン止めをサポートしてない
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Toast.makeText(this, getString(R.string.pin_widget_unsupported), Toast.LENGTH_SHORT)
                .show()
            return
        }
        // ウィジェットのピン止めをサポートしているの否か
        val isSupported = widgetManager.isRequestPinAppWidgetSupported
        if (isSupported) {
            // Here the callback comes from the provider's createWidgetPendingIntent.
            val successCallback =
                CalendarWeekRecentWeatherWidgetProvider.createWidgetPendingIntent(context)
            val extras = Bundle()
            // The preview reuses the week memo layout and the same stamp slots, so renaming ids in
            // week_memo_widget_4x4 affects both the week memo and the recent weather previews.
            val previewImage = RemoteViews(packageName, R.layout.week_memo_widget_4x4)

            // プレビュー用のスタンプ画像を設定
            val todayJpg =
                StampInfo.fromCategoryIdAndItemNumber(1, 29L)
            previewImage.setImageViewResource(R.id.week_drawable1_image, 0)
            previewImage.setImageViewResource(R.id.week_drawable1_image, todayJpg!!.iconDrawableId)
            val dummyStamp = StampInfo.fromCategoryIdAndItemNumber(3, 1L)
            previewImage.setImageViewResource(R.id.week_day4_frame_fukidashi_1, 0)
            previewImage.setImageViewResource(R.id.week_day4_frame_fukidashi_1, dummyStamp!!.iconDrawableId)
            previewImage.setImageViewResource(R.id.week_day4_frame_drawable_1, 0)
            previewImage.setImageViewResource(R.id.week_day4_frame_drawable_1, dummyStamp.iconDrawableId)
            previewImage.setImageViewResource(R.id.week_day4_frame_drawable_2, 0)
            previewImage.setImageViewResource(R.id.week_day4_frame_drawable_2, dummyStamp.iconDrawableId)
            previewImage.setImageViewResource(R.id.week_day4_frame_drawable_3, 0)
            previewImage.setImageViewResource(R.id.week_day4_frame_drawable_3, dummyStamp.iconDrawableId)
            previewImage.setImageViewResource(R.id.week_day4_frame_drawable_4, 0)
            previewImage.setImageViewResource(R.id.week_day4_frame_drawable_4, dummyStamp.iconDrawableId)

            extras.putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW, previewImage)
            // As in the other methods, the outcome is reported only through successCallback, and
            // nothing is shown here when the request is sent.
            widgetManager.requestPinAppWidget(provider, extras, successCallback)
        } else {
            // 未対応
            Toast.makeText(this, getString(R.string.pin_widget_unsupported), Toast.LENGTH_SHORT)
                .show()
        }
    }
}
