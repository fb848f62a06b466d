/*
 * Previews and edits how a calendar widget looks: background transparency, general text colour,
 * and the colours of the highlighted "today" cell, with the device wallpaper optionally drawn
 * behind the preview. onCreate reads the WIDGET_TYPE extra and closes if it is missing. It then
 * binds the 42 day cells and 14 weekday cells, loads the stored WidgetConfig into the alpha and
 * colour fields, and paints the preview through applyWidgetColors. The seek bar and the three
 * colour pickers each change one field and repaint the whole preview, so edits accumulate in
 * memory only. The apply button checks premium status, upserts the config by widgetType into
 * CalendarPrefs, requests a widget update and finishes. The wallpaper button checks the media or
 * storage permission and requests it if needed.
 */
package com.taltadex.calendar.appwidget

import android.Manifest
import android.annotation.SuppressLint
import android.app.WallpaperManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.database.StampSessionEntity
import com.taltadex.calendar.setting.color.ColorTheme
import app.dialog.AppLog
import app.dialog.PreferenceStore as CalendarPrefs
import app.dialog.MessageDialogFragment
import app.dialog.PurchaseStatus
import app.dialog.ScreenInfo
import app.dialog.StampImageLoader
import app.dialog.StampInfo
import app.dialog.ToastHelper
import app.dialog.WidgetRefresher as WidgetSizeHelper
import app.todo.adapter.ColorPickerDialog
import app.todo.adapter.ColorUtils
import app.todo.adapter.WidgetConfig
import app.todo.adapter.WidgetConfigLoader

/**
 * ウィジェット背景色設定
 */
class WidgetSettingsMonthActivity : AppCompatActivity() {
    /**
     * All lateinit views are bound in onCreate before the first applyWidgetColors call; touching
     * them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var widgetRootLayout: RelativeLayout
    private lateinit var headerLayout: RelativeLayout
    private lateinit var headerYoubiLayout: LinearLayout
    /**
     * Holds 42 cells in the order day_1 to day_42, read as six rows of seven; dayTextViews uses
     * the same indices, and index 3 is the cell painted with the today colours.
     */
    private lateinit var dayLayouts: List<RelativeLayout>
    private lateinit var dayTextViews: List<TextView>
    /**
     * Holds 14 weekday cells youbi_1 to youbi_14, which applyWidgetColors colours by position.
     */
    private lateinit var dayOfWeekTextViews: List<TextView>
    private lateinit var headerYoubiBottomView: TextView
    /**
     * Null makes onCreate finish early; otherwise it keys both the loaded config and the entry
     * replaced in saveWidgetSettings.
     */
    private var widgetType: String? = null

    private lateinit var transparencySeekBar: SeekBar
    private lateinit var transparencyValueTextView: TextView
    /**
     * Alpha runs from 0 (fully transparent) to 255 (opaque); onCreate replaces these defaults with
     * the stored config before anything is drawn.
     */
    private var alpha: Int = 255
    private var textColor: String = "#552310"
    private var todayBackgroundColor: String = "#00BC84"
    private var todayTextColor: String = "#FFFFFF"

    private lateinit var buttonTextColor: Button
    private lateinit var buttonTodayBackgroundColor: Button
    private lateinit var buttonTodayTextColor: Button
    private lateinit var settingApplyButton: Button
    /**
     * Used only to match the callback in onRequestPermissionsResult to the request made here.
     */
    private val permissionRequestCode = 34578 // 任意のリクエストコード

    /**
     * Pool that loadMemoStamps draws from at random with replacement, so the same stamp can appear
     * in several slots.
     */
    private val stampResourceNames = listOf(
        "stamp_eiga", "stamp_onsen", "stamp_cafe", "stamp_susi",
        "stamp_tanjoubi", "stamp_suuper", "stamp_osouzi", "stamp_gomi",
        "stamp_taisou", "stamp_sibakichi01", "stamp_sibakichi03", "stamp_sibakichi05",
        "stamp_sonota_018", "stamp_iruka", "stamp_pengin", "stamp_hamusutaa",
        "stamp_sale", "stamp_hon", "stamp_pan", "stamp_densya",
        "stamp_kimono", "stamp_basu", "stamp_toire", "stamp_zinzya"
    )

    // SeekBar のスタイル設定
    private fun styleSeekBar(seekBar: SeekBar, trackWidthDp: Int, thumbSizeDp: Int, trackColor: Int, thumbColor: Int) {
        // トラックのスタイル
        val trackDrawable = GradientDrawable().apply {
            // The width is left at 0 so the SeekBar's bounds decide it, while the height is the
            // track thickness. The radius is half the thickness, giving a pill shape: 16 dp gives
            // 8 dp. Odd values are truncated by integer division, for example 15 gives 7.
            shape = GradientDrawable.RECTANGLE
            setSize(0, ScreenInfo.dpToPx(trackWidthDp))
            setColor(ContextCompat.getColor(this@WidgetSettingsMonthActivity, trackColor))
            cornerRadius = ScreenInfo.dpToPx(trackWidthDp / 2).toFloat() // 角を丸くする
        }
        // onCreate later tints this same progressDrawable with DrawableCompat.setTint, so that
        // tint is what finally colours the track.
        seekBar.progressDrawable = trackDrawable

        // サム（ドラッグ可能な丸）のスタイル
        val thumbDrawable = GradientDrawable().apply {
            shape = GradientDrawable.OVAL // 丸いドット
            // Equal width and height make the oval a circle; onCreate passes 34 dp.
            setSize(ScreenInfo.dpToPx(thumbSizeDp), ScreenInfo.dpToPx(thumbSizeDp))
            setColor(ContextCompat.getColor(this@WidgetSettingsMonthActivity, thumbColor))
        }
        seekBar.thumb = thumbDrawable
    }

    // 画面閉じる処理
    private fun onCloseButtonClick(view: View) {
        // Closes without saving, so every colour and transparency edit made in this screen is
        // dropped.
        finish()
    }

    // 文字色の変更処理
    private fun onTextColorButtonClick(view: View) {
        // The callback checks the identifier it was opened with, so only a result for TEXT_COLOR
        // changes textColor. The repaint passes the current values of the other fields, so earlier
        // edits stay visible.
        ColorPickerDialog(this, "TEXT_COLOR") { color: String, identifier: String ->
            if (identifier == "TEXT_COLOR") {
                textColor = color // 文字色を更新
                applyWidgetColors(alpha, textColor, todayBackgroundColor, todayTextColor)
            }
        }.show()
    }

    // 今日の背景色の変更処理
    private fun onTodayBackgroundColorButtonClick(view: View) {
        // Same pattern as the text colour picker, keyed by TODAY_BACKGROUND; only the background
        // of the today cell changes.
        ColorPickerDialog(this, "TODAY_BACKGROUND") { color: String, identifier: String ->
            if (identifier == "TODAY_BACKGROUND") {
                todayBackgroundColor = color // 今日の背景色を更新
                applyWidgetColors(alpha, textColor, todayBackgroundColor, todayTextColor)
            }
        }.show()
    }

    // 今日の文字色の変更処理
    private fun onTodayTextColorButtonClick(view: View) {
        // Same pattern again, keyed by TODAY_TEXT_COLOR; only the number colour of the today cell
        // changes.
        ColorPickerDialog(this, "TODAY_TEXT_COLOR") { color: String, identifier: String ->
            if (identifier == "TODAY_TEXT_COLOR") {
                todayTextColor = color // 今日の文字色を更新
                applyWidgetColors(alpha, textColor, todayBackgroundColor, todayTextColor)
            }
        }.show()
    }

    // 適用ボタンクリック
    private fun onApplyButtonClick(view: View) {
        // 有料会員でなければ案内を表示して終了
        val isPurchase = PurchaseStatus.isPremiumActive()
        // Non-premium users get the notice and nothing is saved; the preview keeps their edits
        // until the screen closes.
        if (!isPurchase) {
            showPremiumDialog()
            return
        }
        // Saving comes before the update request, so a refresh started by WidgetSizeHelper can
        // find the new config in CalendarPrefs.
        saveWidgetSettings()
        //ウィジェットを適用
        val helper = WidgetSizeHelper()
        helper.requestWidgetUpdate()

        finish()
    }

    /**
     * Upserts one entry keyed by widgetType: it reads the stored list (null becomes empty),
     * replaces the first entry with the same type or appends, then writes back the whole list.
     * With stored [CalendarMonth, CalendarWeekMemo], saving CalendarMonth replaces index 0 and the
     * list keeps two entries. Saving CalendarMonthMemo appends a third. If duplicates already
     * exist, only the first is replaced.
     */
    private fun saveWidgetSettings() {
        val prefs = CalendarPrefs(this)
        val existingSettings = prefs.getWidgetSettings() ?: emptyList()

        // 既存設定をリストに変換
        val updatedSettings = existingSettings.toMutableList()

        // 新しい設定を作成
        val newSetting = WidgetConfig(
            widgetType = widgetType,
            alpha = alpha,
            textColor = textColor,
            todayBackgroundColor = todayBackgroundColor,
            todayTextColor = todayTextColor
        )

        // widgetTypeが同じ要素を検索
        val existingIndex = updatedSettings.indexOfFirst { it.widgetType == widgetType }

        // indexOfFirst returns -1 when no entry matches.
        if (existingIndex != -1) {
            // 既存要素を置き換え
            updatedSettings[existingIndex] = newSetting
        } else {
            // 新しい設定を追加
            updatedSettings.add(newSetting)
        }

        // 保存
        CalendarPrefs(this).setWidgetSettings(updatedSettings)
    }

    // ウィジェット背景選択
    private fun onWallpaperButtonClick(view: View) {
        // The permission checked depends on the SDK level: READ_MEDIA_IMAGES from API 33
        // (TIRAMISU), READ_EXTERNAL_STORAGE below. requestWallpaperPermission uses the same split.
        val hasPermission = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // Android 13 以上
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
        } else {
            // Android 12以下
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }

        // With permission the wallpaper is shown at once; otherwise it is shown later from
        // onRequestPermissionsResult once the user grants the request.
        if (hasPermission) {
            applyWallpaperBackground() // 権限がある場合は壁紙を取得
        } else {
            requestWallpaperPermission() // 権限がない場合は権限をリクエスト
        }
    }

    /**
     * Gives how many memo rows have stamp image slots for each widget type. Unknown types give 0,
     * so the loop in loadMemoStamps runs over the empty range 1..0 and places no stamps.
     */
    private fun getRowCountForWidgetType(widgetType: String): Int {
        return when (widgetType) {
            "CalendarSimpleOneWeek" -> 6
            "CalendarWeekRecentWeather" -> 6
            "CalendarWeekMemo" -> 6
            "CalendarMonth" -> 27
            "CalendarMonthMemo" -> 20
            else -> 0
        }
    }

    /**
     * Fills a random number of columns in each memo row with random stamps. View ids are found by
     * name at runtime as memo_imageView{row}_{column}.
     */
    private fun loadMemoStamps(widgetType: String) {
        val rowCount = getRowCountForWidgetType(widgetType)

        stampResourceNames.let { names ->
            for (row in 1..rowCount) {
                // (1..3).random() + 1 lies in 2..4, so each row fills columns 1 to 2, 3 or 4. A
                // draw of 2 gives columns 1 to 3.
                for (column in 1..(1..3).random() + 1) {
                    // 該当の ImageView を動的に設定
                    val memoImageViewId = resources.getIdentifier(
                        "memo_imageView${row}_${column}", "id", packageName
                    )
                    val imageView = findViewById<ImageView>(memoImageViewId)

                    // ランダムなスタンプを取得
                    val randomStamp = names.random()
                    // If StampInfo.fromByStampName returns null, the slot is left as it is. A
                    // StampSessionEntity gets fallback resource id 0, and a StampInfo gets its
                    // iconDrawableId as the fallback passed to the loader.
                    val item = StampInfo.fromByStampName(randomStamp)
                    item?.let {
                        when(it) {
                            is StampSessionEntity -> {
                                val defaultImageResId = 0
                                StampImageLoader.loadStampInto(
                                    imageView.context,
                                    randomStamp,
                                    imageView,
                                    defaultImageResId)
                            }
                            is StampInfo -> {
                                val defaultImageResId = it.iconDrawableId
                                StampImageLoader.loadStampInto(
                                    imageView.context,
                                    randomStamp,
                                    imageView,
                                    defaultImageResId)
                            }
                        }
                    }
                }
            }
        }
    }

    // 色が明るいかどうかを判定する関数
    private fun isLightColor(color: Int): Boolean {
        // Uses the 0.299/0.587/0.114 luma weights and ignores alpha. It returns true when
        // brightness exceeds 0.5. White gives 1.0, which is light. The default #552310 (85,35,16)
        // gives (25.4+20.5+1.8)/255 ≈ 0.19, which is dark.
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)

        // 明るさを計算（0.0～1.0）
        val brightness = (0.299 * red + 0.587 * green + 0.114 * blue) / 255

        return (1.0 - brightness) < 0.5 // 明るい場合
    }

    // ステータスバーの設定
    private fun updateStatusBarColor(color: Int) {
        // A light bar colour gets dark status icons and a dark bar colour gets light icons, so the
        // icons stay readable against the theme colour set in onCreate.
        window.statusBarColor = color

        // ステータスバーのアイコンの色を設定
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11以上の処理
            if (isLightColor(color)) {
                // The second argument is a mask limiting the change to the light-status-bar bit;
                // the value 0 in the else branch clears only that bit.
                window.insetsController?.setSystemBarsAppearance(
                    android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            } else {
                window.insetsController?.setSystemBarsAppearance(
                    0, android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            }
        } else {
            // Android 10以下の処理
            if (isLightColor(color)) {
                // Assigning systemUiVisibility replaces every flag on the decor view, not just the
                // light-status-bar flag.
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility = 0 // ライトアイコン
            }
        }
    }

    // 有料会員の案内
    private fun showPremiumDialog() {
        // The dialog has an empty title and only a close button; the listener is empty, so
        // confirming just dismisses it.
        val closeButtonTitle: String = getString(R.string.close_button_title)
        val premiumMessage: String = getString(R.string.premium_user_only_message)

        val dialog = MessageDialogFragment.newInstance(
            "", premiumMessage,
            closeButtonTitle
        )

        // ConfirmListenerを実装してonConfirmメソッドをオーバーライド
        dialog.setListener(object : MessageDialogFragment.ConfirmListener {
            override fun onConfirm() {
            }
        })

        // ダイアログを表示
        dialog.show(this.supportFragmentManager, "")
    }

    /**
     * Repaints the whole preview from the arguments, so every call gives the same result for the
     * same inputs. Later steps override earlier ones: the today cell is coloured after the day
     * loop, and a second weekday pass after the first.
     */
    private fun applyWidgetColors(alpha: Int, textColor: String?, todayBackgroundColor: String?, todayTextColor: String?) {
        // 背景色を透明度付きで設定
        val backgroundColor = ColorUtils.resolveColor(this, alpha, R.color.color_memo, false)
        widgetRootLayout.setBackgroundColor(backgroundColor)

        // ヘッダーのボタン
        val applicationContext: Context = MyApplication.instance.applicationContext
        // The header uses the theme colour stored as kisekaeColor, the same source onCreate uses
        // for the app bar, but here with the chosen alpha applied.
        val colorTheme = ColorTheme.of(CalendarPrefs(applicationContext).kisekaeColor)
        val headerBackgroundColor = ColorUtils.resolveColor(this, alpha, colorTheme.image)
        headerLayout.setBackgroundColor(headerBackgroundColor)

        // 文字色の適用
        val textColorValue = Color.parseColor(textColor ?: "#552310")
        // 曜日の文字色と背景色を設定
        headerYoubiBottomView.setBackgroundColor(textColorValue)
        // The first weekday pass sets every weekday cell's text colour. Its backgrounds are index
        // 0 red, index 6 blue and the rest normal.
        dayOfWeekTextViews.forEachIndexed { index, textView ->
            // 曜日ごとに背景色を設定
            val dayOfWeek = index + 1

            val backgroundColor = when (dayOfWeek) {
                1 -> R.color.month_layout_red_back // 日曜日
                7 -> R.color.month_layout_blue_back // 土曜日
                else -> R.color.month_layout_noraml_darkmode_back // 平日
            }
            textView.setBackgroundColor(
                ColorUtils.resolveColor(this, alpha, backgroundColor)
            )
            textView.setTextColor(textColorValue)
        }

        // 日付の文字色と背景色を設定
        dayLayouts.forEachIndexed { index, element ->
            val dayOfWeek = index + 1
            // Position = index + 1. The first column (1, 8 … 36) is red and the last column (7, 14
            // … 42) is blue. Position 4 uses the today colour string, which is why the type is
            // Any? and resolveColor receives a string rather than a resource id.
            val backgroundColor: Any? = when (dayOfWeek) {
                1, 8, 15, 22, 29, 36 -> R.color.month_layout_red_back // 日曜日
                4 -> todayBackgroundColor // 今日
                7, 14, 21, 28, 35, 42 -> R.color.month_layout_blue_back // 土曜日
                else -> R.color.month_layout_noraml_darkmode_back // 平日
            }

            element.setBackgroundColor(ColorUtils.resolveColor(this, alpha, backgroundColor))
            dayTextViews[index].setTextColor(textColorValue)
            // Labels are the cell positions 1 to 42, not real dates, because the cells are a fixed
            // preview grid.
            dayTextViews[index].text = "$dayOfWeek"
        }

        // 今日の背景色をアルファ付きで設定
        val fixedTodayBackgroundColor = ColorUtils.resolveColor(this, alpha, todayBackgroundColor) // 今日の背景色
        val fixedTodayTextColor = Color.parseColor(todayTextColor) // 今日の文字色

        // Index 3 is position 4. Its background repeats the loop's value, but the text colour here
        // overrides the general text colour the loop just set.
        dayLayouts[3].setBackgroundColor(fixedTodayBackgroundColor)
        dayTextViews[3].setTextColor(fixedTodayTextColor)


        // This pass resets weekday backgrounds only, leaving text colours from the first pass. Its
        // result wins: index 12 (position 13) becomes blue and index 13 (position 14) becomes red,
        // where the first pass left both normal.
        dayOfWeekTextViews.forEachIndexed { index, textView ->
            // 曜日ごとに背景色を設定
            val dayOfWeek = index + 1

            val backgroundColor = when (dayOfWeek) {
                1 -> R.color.month_layout_red_back // 日曜日
                7, 13 -> R.color.month_layout_blue_back // 土曜日
                14 -> R.color.month_layout_red_back
                else -> R.color.month_layout_noraml_darkmode_back // 平日
            }

            textView.setBackgroundColor(ColorUtils.resolveColor(this, alpha, backgroundColor))
        }

        AppLog.logDebug("Initial todayBackgroundColor: $todayBackgroundColor")
        AppLog.logDebug("Initial todayTextColor: $fixedTodayTextColor")
    }

    // 権限をリクエストするメソッド
    fun requestWallpaperPermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // Android 13 以上
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_MEDIA_IMAGES),
                    permissionRequestCode
                )
            }
        } else {
            // Android 12以下
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE),
                    permissionRequestCode
                )
            }
        }
    }

    // 権限リクエストの結果を処理
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            // One permission is requested, so only the first result is read. Empty results, as
            // from an interrupted request, count as a denial and show the toast.
            if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                applyWallpaperBackground() // 権限が許可された場合に壁紙を適用
            } else {
                Toast.makeText(this, "権限が拒否されました。壁紙を設定できません。", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // 壁紙を適用するメソッド
    @SuppressLint("MissingPermission")
    fun applyWallpaperBackground() {
        // Draws the device wallpaper as the background of widget_bg behind the preview. If reading
        // it throws SecurityException, a toast is shown and the background stays as it was. The
        // lint warning is suppressed because callers check the permission first.
        val baseLayout = findViewById<LinearLayout>(R.id.widget_bg)
        val wallpaperManager = WallpaperManager.getInstance(this)
        try {
            baseLayout.background = wallpaperManager.drawable
        } catch (e: SecurityException) {
            Toast.makeText(this, "壁紙の取得に失敗しました。権限を許可してください。", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Order matters: the widget type is checked first, then views are bound, then stored values
     * are loaded, and only then is the preview painted and the listeners attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_widget_settings_month)

        // Intent から widgetType を取得
        widgetType = intent.getStringExtra("WIDGET_TYPE")
        // Returning here means no view is bound and no listener is attached; the activity only
        // shows the toast and closes.
        if (widgetType == null) {
            // widgetType が null の場合、エラーメッセージを表示してアクティビティを終了
            val errorMessage = getString(R.string.error_message)
            ToastHelper.showCenterToast(this, errorMessage, Toast.LENGTH_SHORT)
            finish()
            return
        }

        val applicationContext: Context = MyApplication.instance.applicationContext
        val colorTheme = ColorTheme.of(CalendarPrefs(applicationContext).kisekaeColor)
        // The theme colour is resolved once and reused for both the status bar and the app bar
        // background.
        val appBarColor = ContextCompat.getColor(this, colorTheme.image)

        // ステータスバーの色を設定
        updateStatusBarColor(appBarColor)

        val appBarLayout = findViewById<RelativeLayout>(R.id.appBarLayout)
        val bgcbtnClose = findViewById<ImageButton>(R.id.bgc_btn_close)

        bgcbtnClose.setOnClickListener(this::onCloseButtonClick)
        appBarLayout.setBackgroundColor(appBarColor)
        widgetRootLayout = findViewById<RelativeLayout>(R.id.widget_root_layout)
        headerLayout = findViewById<RelativeLayout>(R.id.header_week_widget_layout)
        headerYoubiLayout = findViewById<LinearLayout>(R.id.header_week_youbi_layout)
        headerYoubiBottomView = findViewById<TextView>(R.id.header_youbi_bottom_view)
        // List order defines the position numbers used in applyWidgetColors, so adding or
        // reordering ids shifts which cells are red, blue or today.
        dayLayouts = listOf(
            findViewById<RelativeLayout>(R.id.day_1_layout),
            findViewById<RelativeLayout>(R.id.day_2_layout),
            findViewById<RelativeLayout>(R.id.day_3_layout),
            findViewById<RelativeLayout>(R.id.day_4_layout),
            findViewById<RelativeLayout>(R.id.day_5_layout),
            findViewById<RelativeLayout>(R.id.day_6_layout),
            findViewById<RelativeLayout>(R.id.day_7_layout),
            findViewById<RelativeLayout>(R.id.day_8_layout),
            findViewById<RelativeLayout>(R.id.day_9_layout),
            findViewById<RelativeLayout>(R.id.day_10_layout),
            findViewById<RelativeLayout>(R.id.day_11_layout),
            findViewById<RelativeLayout>(R.id.day_12_layout),
            findViewById<RelativeLayout>(R.id.day_13_layout),
            findViewById<RelativeLayout>(R.id.day_14_layout),
            findViewById<RelativeLayout>(R.id.day_15_layout),
            findViewById<RelativeLayout>(R.id.day_16_layout),
            findViewById<RelativeLayout>(R.id.day_17_layout),
            findViewById<RelativeLayout>(R.id.day_18_layout),
            findViewById<RelativeLayout>(R.id.day_19_layout),
            findViewById<RelativeLayout>(R.id.day_20_layout),
            findViewById<RelativeLayout>(R.id.day_21_layout),
            findViewById<RelativeLayout>(R.id.day_22_layout),
            findViewById<RelativeLayout>(R.id.day_23_layout),
            findViewById<RelativeLayout>(R.id.day_24_layout),
            findViewById<RelativeLayout>(R.id.day_25_layout),
            findViewById<RelativeLayout>(R.id.day_26_layout),
            findViewById<RelativeLayout>(R.id.day_27_layout),
            findViewById<RelativeLayout>(R.id.day_28_layout),
            findViewById<RelativeLayout>(R.id.day_29_layout),
            findViewById<RelativeLayout>(R.id.day_30_layout),
            findViewById<RelativeLayout>(R.id.day_31_layout),
            findViewById<RelativeLayout>(R.id.day_32_layout),
            findViewById<RelativeLayout>(R.id.day_33_layout),
            findViewById<RelativeLayout>(R.id.day_34_layout),
            findViewById<RelativeLayout>(R.id.day_35_layout),
            findViewById<RelativeLayout>(R.id.day_36_layout),
            findViewById<RelativeLayout>(R.id.day_37_layout),
            findViewById<RelativeLayout>(R.id.day_38_layout),
            findViewById<RelativeLayout>(R.id.day_39_layout),
            findViewById<RelativeLayout>(R.id.day_40_layout),
            findViewById<RelativeLayout>(R.id.day_41_layout),
            findViewById<RelativeLayout>(R.id.day_42_layout)
        )
        dayTextViews = listOf(
            findViewById<TextView>(R.id.day_1),
            findViewById<TextView>(R.id.day_2),
            findViewById<TextView>(R.id.day_3),
            findViewById<TextView>(R.id.day_4), // 今日を強調
            findViewById<TextView>(R.id.day_5),
            findViewById<TextView>(R.id.day_6),
            findViewById<TextView>(R.id.day_7),
            findViewById<TextView>(R.id.day_8),
            findViewById<TextView>(R.id.day_9),
            findViewById<TextView>(R.id.day_10),
            findViewById<TextView>(R.id.day_11),
            findViewById<TextView>(R.id.day_12),
            findViewById<TextView>(R.id.day_13),
            findViewById<TextView>(R.id.day_14),
            findViewById<TextView>(R.id.day_15),
            findViewById<TextView>(R.id.day_16),
            findViewById<TextView>(R.id.day_17),
            findViewById<TextView>(R.id.day_18),
            findViewById<TextView>(R.id.day_19),
            findViewById<TextView>(R.id.day_20),
            findViewById<TextView>(R.id.day_21),
            findViewById<TextView>(R.id.day_22),
            findViewById<TextView>(R.id.day_23),
            findViewById<TextView>(R.id.day_24),
            findViewById<TextView>(R.id.day_25),
            findViewById<TextView>(R.id.day_26),
            findViewById<TextView>(R.id.day_27),
            findViewById<TextView>(R.id.day_28),
            findViewById<TextView>(R.id.day_29),
            findViewById<TextView>(R.id.day_30),
            findViewById<TextView>(R.id.day_31),
            findViewById<TextView>(R.id.day_32),
            findViewById<TextView>(R.id.day_33),
            findViewById<TextView>(R.id.day_34),
            findViewById<TextView>(R.id.day_35),
            findViewById<TextView>(R.id.day_36),
            findViewById<TextView>(R.id.day_37),
            findViewById<TextView>(R.id.day_38),
            findViewById<TextView>(R.id.day_39),
            findViewById<TextView>(R.id.day_40),
            findViewById<TextView>(R.id.day_41),
            findViewById<TextView>(R.id.day_42)
        )
        dayOfWeekTextViews = listOf(
            findViewById<TextView>(R.id.youbi_1),
            findViewById<TextView>(R.id.youbi_2),
            findViewById<TextView>(R.id.youbi_3),
            findViewById<TextView>(R.id.youbi_4),
            findViewById<TextView>(R.id.youbi_5),
            findViewById<TextView>(R.id.youbi_6),
            findViewById<TextView>(R.id.youbi_7),
            findViewById<TextView>(R.id.youbi_8),
            findViewById<TextView>(R.id.youbi_9),
            findViewById<TextView>(R.id.youbi_10),
            findViewById<TextView>(R.id.youbi_11),
            findViewById<TextView>(R.id.youbi_12),
            findViewById<TextView>(R.id.youbi_13),
            findViewById<TextView>(R.id.youbi_14)
        )

        // ここでデータをロード
        val widgetConfig: WidgetConfig = WidgetConfigLoader.load(this, widgetType!!)
        alpha = widgetConfig.alpha
        textColor = widgetConfig.textColor
        todayBackgroundColor = widgetConfig.todayBackgroundColor
        todayTextColor = widgetConfig.todayTextColor

        transparencyValueTextView = findViewById<TextView>(R.id.transparency_value_textView)
        transparencySeekBar = findViewById<SeekBar>(R.id.transparency_seekbar)
        transparencySeekBar.max = 100
        styleSeekBar(transparencySeekBar, 16, 34, R.color.color_calendar_today, R.color.color_calendar_today) // トラックとサムのスタイル設定
        // progress値を透明度に変換
        val progress = (255 - alpha) * 100 / 255 // alphaを0-100のpercentに変換
        transparencySeekBar.progress = progress
        transparencyValueTextView.text = getString(R.string.progress) + progress + "%"
        // First paint, using the values just loaded from the stored config.
        applyWidgetColors(alpha, textColor, todayBackgroundColor, todayTextColor)

        // 色を設定
        val color = ContextCompat.getColor(this, R.color.color_calendar_today)

        // progressとsecondaryProgressの色を変更
        DrawableCompat.setTint(transparencySeekBar.progressDrawable, color)

        // 透明度の変更処理
        transparencySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Runs for user drags and programmatic changes alike, since fromUser is ignored, and
            // repaints the whole preview each time.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // SeekBarの値をTextViewに表示
                transparencyValueTextView.text = getString(R.string.progress) + progress + "%"

                // progress（0〜100%）をアルファ値（0〜255）に変換し、alphaに設定
                alpha = 255 - (progress * 255 / 100)

                applyWidgetColors(alpha, textColor, todayBackgroundColor, todayTextColor)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        buttonTextColor = findViewById<Button>(R.id.buttonTextColor)
        buttonTextColor.setOnClickListener(this::onTextColorButtonClick)
        buttonTodayBackgroundColor = findViewById<Button>(R.id.buttonTodayBackgroundColor)
        buttonTodayBackgroundColor.setOnClickListener(this::onTodayBackgroundColorButtonClick)
        buttonTodayTextColor = findViewById<Button>(R.id.buttonTodayTextColor)
        buttonTodayTextColor.setOnClickListener(this::onTodayTextColorButtonClick)

        settingApplyButton = findViewById<Button>(R.id.settingApplyButton)
        settingApplyButton.setOnClickListener(this::onApplyButtonClick)

        val memo_stamp_button =
            findViewById<Button>(R.id.memo_stamp_button)
        // This button starts the wallpaper permission and background flow, not a stamp action.
        memo_stamp_button.setOnClickListener(this::onWallpaperButtonClick)

        // スタンプのロード
        loadMemoStamps(widgetType!!)

        // Weather slots 1 to 21 are found by name. Slots missing from this layout resolve to no
        // view and are skipped; the others are made visible.
        for (i in 1..21) { // 例: 最大21天気のIDが存在する
            val weatherId = resources.getIdentifier(
                "weather_imageView_$i",
                "id",
                packageName
            )
            val weatherView = findViewById<ImageView>(weatherId)
            if (weatherView != null) {
                weatherView.visibility = View.VISIBLE
            }
        }
    }
}
