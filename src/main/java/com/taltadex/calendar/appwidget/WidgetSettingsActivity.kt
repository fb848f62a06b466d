/*
 * Lets the user adjust how a calendar widget looks, with a live seven-day preview and saved
 * settings kept per widget type. onCreate reads the widget type from the intent, binds the preview
 * views and loads the stored configuration into the alpha and colour fields. It then wires a
 * transparency slider and three colour-picker buttons. Every change updates a field and calls
 * applyWidgetColors, which repaints the whole preview from those fields. The apply button saves,
 * requests a widget update and closes. Another button shows the device wallpaper behind the
 * preview, asking for media-read permission first when needed.
 */
package com.taltadex.calendar.appwidget

import android.Manifest
import android.app.WallpaperManager
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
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
import app.dialog.AppLog
import app.dialog.PreferenceStore
import app.dialog.ScreenInfo
import app.dialog.StampImageLoader
import app.dialog.StampInfo
import app.dialog.ToastHelper
import app.dialog.WidgetRefresher as WidgetSizeHelper
import app.todo.adapter.ColorPickerDialog
import app.todo.adapter.ColorUtils
import app.todo.adapter.WidgetConfig
import app.todo.adapter.WidgetConfigLoader
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.database.StampSessionEntity
import com.taltadex.calendar.setting.color.ColorTheme

/**
 * ウィジェットの設定（透明度・文字色・本日背景色・文字色）を変更するためのアクティビティ
 */
class WidgetSettingsActivity : AppCompatActivity() {

    /**
     * Preview views; they are lateinit, so onCreate must bind them all before the first
     * applyWidgetColors call.
     */
    private lateinit var widgetRootLayout: RelativeLayout
    private lateinit var headerLayout: RelativeLayout

    private lateinit var headerYoubiLayout: LinearLayout
    private lateinit var headerYoubiBottomView: TextView

    /**
     * Seven preview cells in column order, Sunday at index 0 and Saturday at index 6;
     * applyWidgetColors indexes the three lists together, so each must hold exactly seven views in
     * the same order.
     */
    private lateinit var dayLayouts: List<RelativeLayout>
    private lateinit var dayTextViews: List<TextView>
    private lateinit var dayOfWeekTextViews: List<TextView>

    private lateinit var transparencySeekBar: SeekBar
    private lateinit var transparencyValueTextView: TextView

    private lateinit var buttonTextColor: Button
    private lateinit var buttonTodayBackgroundColor: Button
    private lateinit var buttonTodayTextColor: Button

    private lateinit var settingApplyButton: Button

    /**
     * Key that identifies both the stored configuration and the memo row count; onCreate finishes
     * the activity when the intent does not supply it.
     */
    private var widgetType: String? = null

    /**
     * Background opacity from 0 to 255, where 255 is fully opaque; the defaults below are replaced
     * by the stored configuration in onCreate.
     */
    private var alpha: Int = 255
    private var textColor: String = "#552310"
    private var todayBackgroundColor: String = "#00BC84"
    private var todayTextColor: String = "#FFFFFF"

    /**
     * Stamp names that loadMemoStamps picks from at random to fill the preview's memo area.
     */
    private val memoStamps = listOf(
        "stamp_eiga", "stamp_onsen", "stamp_cafe", "stamp_susi", "stamp_tanjoubi",
        "stamp_suuper", "stamp_osouzi", "stamp_gomi", "stamp_taisou", "stamp_sibakichi01", "stamp_sibakichi03",
        "stamp_sibakichi05", "stamp_sonota_018", "stamp_iruka", "stamp_pengin", "stamp_hamusutaa", "stamp_sale",
        "stamp_hon", "stamp_pan", "stamp_densya", "stamp_kimono", "stamp_basu", "stamp_toire", "stamp_zinzya",
    )

    private fun styleSeekBar(
        seekBar: SeekBar,
        trackHeightDp: Int,
        thumbSizeDp: Int,
        trackColorRes: Int,
        thumbColorRes: Int
    ) {
        // Track drawable: a rounded rectangle whose corner radius is half the track height, so the
        // ends are semicircles.
        val trackDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // Width 0 sets no width of its own, so only the given height constrains the track
            // against the SeekBar's bounds.
            setSize(0, ScreenInfo.dpToPx(trackHeightDp)) // 高さだけ指定
            setColor(ContextCompat.getColor(this@WidgetSettingsActivity, trackColorRes))
            // Integer halving: a 16 dp track gives an 8 dp radius; an odd height such as 15 also
            // gives 7 dp.
            cornerRadius = ScreenInfo.dpToPx(trackHeightDp / 2).toFloat()
        }
        seekBar.progressDrawable = trackDrawable

        // Thumb drawable: a filled circle thumbSizeDp across, for example 34 dp when called from
        // onCreate.
        val thumbDrawable = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setSize(
                ScreenInfo.dpToPx(thumbSizeDp),
                ScreenInfo.dpToPx(thumbSizeDp)
            )
            setColor(ContextCompat.getColor(this@WidgetSettingsActivity, thumbColorRes))
        }
        seekBar.thumb = thumbDrawable
    }

    /**
     * Number of memo rows in the preview for each widget type; an unknown type gives 0, so
     * loadMemoStamps places no stamps.
     */
    private fun getMemoRowCount(widgetType: String): Int {
        return when(widgetType) {
            "CalendarSimpleOneWeek" -> 6
            "CalendarWeekMemo" -> 6
            "CalendarWeekRecentWeather" -> 6

            "CalendarMonthMemo" -> 10
            "CalendarMonth" -> 20

            else -> 0
        }
    }


    // 背景色が明るいかどうかを判定する関数
    private fun isLightColor(color: Int): Boolean {
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        // Weighted luminance scaled to 0..1: white gives 1.0, and #00BC84 gives (0.587*188 +
        // 0.114*132)/255 ≈ 0.49.
        val brightness = (0.299 * r + 0.587 * g + 0.114 * b) / 255
        // True only when brightness is above 0.5, so #00BC84 (about 0.49) counts as dark and white
        // counts as light.
        return 1 - brightness < 0.5 // 明るい背景か否かを判断
    }

    private fun saveSettings() {
        // Reads the stored list of per-type configurations, or starts an empty one when nothing is
        // stored yet.
        val currentSettingsList = PreferenceStore(this).widgetSettings
            ?.toMutableList() ?: mutableListOf()
        val newSetting = WidgetConfig(widgetType, alpha, textColor, todayBackgroundColor, todayTextColor)

        // Replaces the first entry with the same widget type, or appends one, so saving twice for
        // a type never adds a second entry.
        val index = currentSettingsList.indexOfFirst { it.widgetType == widgetType }
        if (index != -1) {
            currentSettingsList[index] = newSetting
        } else {
            currentSettingsList.add(newSetting)
        }
        PreferenceStore(this).setWidgetSettings(currentSettingsList)
    }

    /**
     * メモ欄にランダムなスタンプを配置します。
     * 各行に最大 (1..3) + 1 個のスタンプを表示します。
     *
     * @param widgetType ウィジェットタイプ（行数を決定するため）
     */
    private fun loadMemoStamps(widgetType: String) {
        // Row count depends on the widget type; zero rows leave the memo area empty.
        val memoRowCount = getMemoRowCount(widgetType)

        for (row in 1..memoRowCount) {
            // Each row shows stampCount + 1 stamps, so between 2 and 4: a draw of 2 fills columns
            // 1, 2 and 3.
            val stampCount = (1..3).random() // 1～3 の範囲
            for (col in (1..stampCount + 1).toList()) {
                // Resolves the view id by name at run time, so the layout must declare an id of
                // the form memo_imageView<row>_<col> for every row and column this loop can reach.
                val imageView = findViewById<ImageView>(
                    resources.getIdentifier("memo_imageView${row}_$col", "id", packageName)
                )

                // Chosen independently for each cell, so the same stamp can appear more than once.
                val chosenStamp = memoStamps.random()
                val stampInfo = StampInfo.fromByStampName(chosenStamp)

                if (stampInfo != null) {
                    // A StampSessionEntity result passes drawable id 0 to the loader; any other
                    // non-null result is cast to StampInfo and passes its icon id.
                    val drawableResId = when (stampInfo) {
                        is StampSessionEntity -> 0
                        else -> (stampInfo as StampInfo).iconDrawableId
                    }

                    imageView.visibility = View.VISIBLE
                    StampImageLoader.loadStampInto(imageView.context, chosenStamp, imageView, drawableResId)
                }
            }
        }
    }

    private fun applyStatusBarColor(color: Int) {
        // Sets the bar background first; the icon contrast below is then chosen from the same
        // colour.
        window.statusBarColor = color

        val isLight = isLightColor(color)

        // From API 30 the appearance flag is set through the insets controller, whose second
        // argument masks only the light-status-bar bit, leaving other appearance bits unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (isLight) {
                // 背景が明るい → ステータスバーのアイコンは暗くする
                window.insetsController?.setSystemBarsAppearance(
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            } else {
                // 背景が暗い → ステータスバーのアイコンは明るくする
                window.insetsController?.setSystemBarsAppearance(
                    0,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            }
        } else {
            // Before API 30 the older systemUiVisibility field is assigned outright, which
            // replaces every other visibility flag on the decor view.
            if (isLight) {
                // Android 10以下の暗いアイコン
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                // 明るいアイコンに戻す
                window.decorView.systemUiVisibility = 0
            }
        }
    }

    // プレビューに透明度と各色を反映する
    private fun applyWidgetColors(alpha: Int, textColor: String?, todayBackgroundColor: String?, todayTextColor: String) {
        // Every colour below is combined with the same alpha, so the slider fades the whole
        // preview uniformly.
        widgetRootLayout.setBackgroundColor(ColorUtils.resolveColor(this, alpha, R.color.widget_background, false))

        //初期設定ではアプリの背景色
        val prefs = PreferenceStore(MyApplication.instance.applicationContext)
        val kisekaeColor = prefs.getKisekaeColor()
        headerLayout.setBackgroundColor(ColorUtils.resolveColor(this@WidgetSettingsActivity, alpha, ColorTheme.fromValue(kisekaeColor).image))
        // A null text colour falls back to the default brown; Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        val finalTextColor = Color.parseColor(textColor ?: "#552310")
        headerYoubiBottomView.setBackgroundColor(finalTextColor)

        // Header cells: position 1 takes the Sunday colour, position 7 the Saturday colour, and
        // all others the weekday colour.
        for ((index, dayOfWeekText) in dayOfWeekTextViews.withIndex()) {
            val colorResId = when (index + 1) {
                1 -> R.color.background_sunday
                7 -> R.color.background_saturday
                else -> R.color.background_weekday
            }
            dayOfWeekText.setBackgroundColor(ColorUtils.resolveColor(this@WidgetSettingsActivity, alpha, colorResId))
            dayOfWeekText.setTextColor(finalTextColor)
        }


        //曜日ごとの背景色
        val backgroundColors = listOf<Any?>(
            R.color.background_sunday,
            R.color.background_weekday,
            R.color.background_weekday,
            todayBackgroundColor,
            R.color.background_weekday,
            R.color.background_weekday,
            R.color.background_saturday
        )

        // Cells are numbered 1 to 7; the fourth cell (index 3) takes the today background from the
        // list, and any index beyond the list falls back to the weekday colour.
        for ((index, dayLayout) in dayLayouts.withIndex()) {
            val bgColor = ColorUtils.resolveColor(this@WidgetSettingsActivity, alpha, backgroundColors.getOrNull(index) ?: R.color.background_weekday)
            dayLayout.setBackgroundColor(bgColor)
            dayTextViews[index].setBackgroundColor(bgColor)
            dayTextViews[index].setTextColor(finalTextColor)
            dayTextViews[index].text = (index + 1).toString()
        }

        // The fourth cell is always shown as today: its background is set again here and its text
        // takes the today text colour instead of the common one.
        val todayBgColor = ColorUtils.resolveColor(this@WidgetSettingsActivity, alpha, todayBackgroundColor)
        val todayFinalTextColor = Color.parseColor(todayTextColor)
        dayLayouts[3].setBackgroundColor(todayBgColor)
        dayTextViews[3].setTextColor(todayFinalTextColor)

        AppLog.logDebug("Initial todayBackgroundColor: $todayBackgroundColor")
        AppLog.logDebug("Initial todayTextColor: $todayFinalTextColor")

    }

    /**
     * Lets onRequestPermissionsResult recognise answers to the wallpaper permission request.
     */
    private val PERMISSION_REQUEST_CODE = 34578

    fun requestWallpaperPermission() {
        // Android 13 and above use READ_MEDIA_IMAGES, older versions READ_EXTERNAL_STORAGE; in
        // both branches a request is made only when the permission is not already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13以上: READ_MEDIA_IMAGES を要求
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_MEDIA_IMAGES
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_MEDIA_IMAGES),
                    PERMISSION_REQUEST_CODE
                )
            }
        } else {
            // Android 12以下: READ_EXTERNAL_STORAGE を要求
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    PERMISSION_REQUEST_CODE
                )
            }
        }
    }

    // 壁紙を表示する関数
    fun loadWallpaper() {
        val rootLayout = findViewById<LinearLayout>(R.id.main)
        val wallpaperManager = WallpaperManager.getInstance(this)
        // Reading the wallpaper drawable can throw SecurityException without storage access, which
        // is caught and reported with a toast instead of crashing.
        try {
            val wallpaperDrawable = wallpaperManager.drawable
            rootLayout.background = wallpaperDrawable
        } catch (e: SecurityException) {
            Toast.makeText(this, "壁紙の取得に失敗しました。権限を許可してください。", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_widget)

        // The extra selects which widget's settings are edited; without it nothing can be loaded
        // or saved.
        widgetType = intent.getStringExtra("WIDGET_TYPE")
        if (widgetType == null) {
            ToastHelper.showCenterToast(
                this,
                getString(R.string.error_message),
                0
            )
            finish()
            return
        }
        // The status bar and toolbar use the theme colour selected in the app's preferences.
        val prefs = PreferenceStore(MyApplication.instance.applicationContext)
        val kisekaeColor = prefs.getKisekaeColor()
        val backgroundColor =
            ContextCompat.getColor(this@WidgetSettingsActivity, ColorTheme.fromValue(kisekaeColor).image)
        val toolbarLayout = findViewById<RelativeLayout>(R.id.toolbarLayout)
        applyStatusBarColor(backgroundColor)

        val menuIcon = findViewById<ImageButton>(R.id.menuIcon)
        menuIcon.setOnClickListener {
            finish()
        }

        toolbarLayout.setBackgroundColor(backgroundColor)

        widgetRootLayout = findViewById(R.id.widget_root_layout)
        headerLayout = findViewById(R.id.header_week_widget_layout)

        headerYoubiLayout = findViewById(R.id.header_week_youbi_layout)
        headerYoubiBottomView = findViewById(R.id.header_youbi_bottom_view)

        dayLayouts = listOf(
            findViewById(R.id.day_layout_1),
            findViewById(R.id.day_layout_2),
            findViewById(R.id.day_layout_3),
            findViewById(R.id.day_layout_4),
            findViewById(R.id.day_layout_5),
            findViewById(R.id.day_layout_6),
            findViewById(R.id.day_layout_7)
        )

        dayTextViews = listOf(
            findViewById(R.id.day_1),
            findViewById(R.id.day_2),
            findViewById(R.id.day_3),
            findViewById(R.id.day_4),
            findViewById(R.id.day_5),
            findViewById(R.id.day_6),
            findViewById(R.id.day_7)
        )

        dayOfWeekTextViews = listOf(
            findViewById(R.id.day_of_week_1),
            findViewById(R.id.day_of_week_2),
            findViewById(R.id.day_of_week_3),
            findViewById(R.id.day_of_week_4),
            findViewById(R.id.day_of_week_5),
            findViewById(R.id.day_of_week_6),
            findViewById(R.id.day_of_week_7)
        )


        //保存された値から設定読込み
        val config = WidgetConfigLoader.load(this, widgetType!!)
        // Loaded values overwrite the field defaults before the slider and preview are set up, so
        // both show the saved state.
        alpha = config.alpha
        textColor = config.textColor
        todayBackgroundColor = config.todayBackgroundColor
        todayTextColor = config.todayTextColor


        transparencyValueTextView = findViewById(R.id.transparency_value_textView)
        transparencySeekBar = findViewById(R.id.transparency_seekbar)
        // The slider works in transparency percent from 0 to 100, the inverse of alpha.
        transparencySeekBar.max = 100

        val textColorGray = 2131035100
        styleSeekBar(transparencySeekBar, 16, 34, textColorGray, textColorGray)

        // Integer division truncates: alpha 255 gives 0%, alpha 128 gives 127*100/255 = 49%.
        val transparencyPercent = (255 - alpha) * 100 / 255
        // Set before the listener is attached, so this programmatic change does not recompute
        // alpha from the rounded percent.
        transparencySeekBar.progress = transparencyPercent
        transparencyValueTextView.text = getString(R.string.progress) + "${transparencyPercent}%"

        applyWidgetColors(alpha, textColor, todayBackgroundColor, todayTextColor)

        val seekBarProgressColor = ContextCompat.getColor(this, textColorGray)
        DrawableCompat.setTint(transparencySeekBar.progressDrawable, seekBarProgressColor)

        // Only the final alpha value is saved, not the percent; progress changes made in code also
        // reach this callback.
        transparencySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                transparencyValueTextView.text = getString(R.string.progress) + "${progress}%"
                // Inverse of the conversion above, also truncating: 50% gives 255 - 127 = 128,
                // while 49% gives 255 - 124 = 131.
                alpha = 255 - (progress * 255 / 100)

                applyWidgetColors(alpha, textColor, todayBackgroundColor, todayTextColor)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        buttonTextColor = findViewById(R.id.buttonTextColor)
        buttonTextColor.setOnClickListener {
            // The callback acts only when the identifier matches the one passed in, so each picker
            // updates only its own field; the two pickers below follow the same pattern.
            ColorPickerDialog(this, "TEXT_COLOR") { selectedColor, identifier ->
                if (identifier == "TEXT_COLOR") {
                    textColor = selectedColor
                    applyWidgetColors(alpha, textColor, todayBackgroundColor, todayTextColor)
                }
            }.show()
        }

        buttonTodayBackgroundColor = findViewById(R.id.buttonTodayBackgroundColor)
        buttonTodayBackgroundColor.setOnClickListener {
            ColorPickerDialog(this, "TODAY_BACKGROUND") { selectedColor, identifier ->
                if (identifier == "TODAY_BACKGROUND") {
                    todayBackgroundColor = selectedColor
                    applyWidgetColors(alpha, textColor, todayBackgroundColor, todayTextColor)
                }
            }.show()
        }

        buttonTodayTextColor = findViewById(R.id.buttonTodayTextColor)
        buttonTodayTextColor.setOnClickListener {
            ColorPickerDialog(this, "TODAY_TEXT_COLOR") { selectedColor, identifier ->
                if (identifier == "TODAY_TEXT_COLOR") {
                    todayTextColor = selectedColor
                    applyWidgetColors(alpha, textColor, todayBackgroundColor, todayTextColor)
                }
            }.show()
        }

        settingApplyButton = findViewById(R.id.settingApplyButton)
        settingApplyButton.setOnClickListener {
            // Saves first, so the update request that follows finds the new configuration in
            // storage.
            saveSettings()

            val widgetSizeHelper = WidgetSizeHelper()
            widgetSizeHelper.requestWidgetUpdate()
            finish()
        }

        val selectButton = findViewById<Button>(R.id.buttonBgImage)
        selectButton.setOnClickListener {
            // Same permission choice by version as requestWallpaperPermission; the wallpaper loads
            // at once when already granted.
            val hasPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
            } else {
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            }
            if (hasPermission) {
                loadWallpaper()
            } else {
                requestWallpaperPermission()
            }
        }

        // Called last, after the content view is set, so the memo image views can be found.
        loadMemoStamps(widgetType!!)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only one permission is ever requested, so only the first result is checked; an empty
            // array, as from a cancelled request, counts as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadWallpaper()
            } else {
                Toast.makeText(this, "権限が拒否されました。壁紙を設定できません。",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

}
