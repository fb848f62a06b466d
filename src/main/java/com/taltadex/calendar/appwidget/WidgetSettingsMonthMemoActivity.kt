/*
 * Lets the user tune the transparency, text color and "today" colors of a calendar widget while
 * watching a static preview built from this activity's own layout. onCreate reads the WIDGET_TYPE
 * extra and loads the saved WidgetConfig into four working fields. Each seek bar move or color
 * pick then rewrites one field and reruns applyColorScheme over the whole preview. Random memo
 * stamps and the weather icons are filled in once, so the preview looks in use. Nothing is stored
 * until Apply, which saves through saveSettings for premium users only, requests a widget refresh
 * and closes. The wallpaper button checks the media permission for the running API level and
 * either shows the wallpaper behind the preview at once or asks for the permission, continuing in
 * onRequestPermissionsResult.
 */
package com.taltadex.calendar.appwidget

import android.Manifest
import android.app.WallpaperManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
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
import androidx.core.graphics.toColorInt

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
import app.todo.adapter.ColorUtils.resolveColor as blendWithAlpha
import app.todo.adapter.WidgetConfig
import app.todo.adapter.WidgetConfigLoader

import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.database.StampSessionEntity
import com.taltadex.calendar.setting.color.ColorTheme

/**
 * The working values alpha, textColor, todayBackgroundColor and todayTextColor live only in this
 * instance. They reach storage only through saveSettings, so closing or rotating the screen before
 * Apply discards them.
 */
class WidgetSettingsMonthMemoActivity : AppCompatActivity()
{

    /** ウィジェットの種類を特定するトークン */
    private var widgetType: String? = null

    /** 各種レイアウト */
    private lateinit var widgetRootLayout: RelativeLayout
    /**
     * All lateinit views are assigned in onCreate after setContentView; applyColorScheme reads
     * them, so it must not run before those assignments or it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var headerLayout: RelativeLayout
    private lateinit var headerYoubiLayout: LinearLayout
    /**
     * Holds 14 entries, two rows of seven; applyColorScheme picks each background by list
     * position, not by the view id's number.
     */
    private lateinit var dayOfWeekTextViews: List<TextView>
    /**
     * Runs parallel to dayTextViews: both hold 21 entries and are indexed together, and index 3 is
     * treated as "today".
     */
    private lateinit var dayLayouts: List<RelativeLayout>
    private lateinit var dayTextViews: List<TextView>
    /**
     * Its progress is percent transparency, 0 to 100, the inverse of alpha.
     */
    private lateinit var transparencySeekBar: SeekBar
    private lateinit var transparencyValueTextView: TextView
    private lateinit var headerYoubiBottomView: TextView
    private lateinit var buttonTextColor: Button
    private lateinit var settingApplyButton: Button
    private lateinit var buttonTodayBackgroundColor: Button
    private lateinit var buttonTodayTextColor: Button

    /** 透過率 */
    private var alpha = 255

    /** 文字色 */
    private var textColor = "#552310"

    /** 当日背景色 */
    private var todayBackgroundColor = "#00BC84"

    /** 当日文字色 */
    private var todayTextColor = "#FFFFFF"

    /**
     * 壁紙を使用するための権限リクエストコード
     */
    private val permissionRequestCode = 34578

    /**
     * メモスタンプの種類
     */
    private val memoStampNames: List<String> = listOf(
        "stamp_eiga", "stamp_onsen", "stamp_cafe", "stamp_susi", "stamp_tanjoubi",
        "stamp_suuper", "stamp_osouzi", "stamp_gomi", "stamp_taisou", "stamp_sibakichi01",
        "stamp_sibakichi03", "stamp_sibakichi05", "stamp_sonota_018", "stamp_iruka",
        "stamp_pengin", "stamp_hamusutaa", "stamp_sale", "stamp_hon", "stamp_pan",
        "stamp_densya", "stamp_kimono", "stamp_basu", "stamp_toire", "stamp_zinzya"
    )

    /**
     * Seekbarのスタイリング
     *
     * @param seekBar スタイルを適用するSeekBar。
     * @param trackHeightDp トラックの高さ（dp単位）。
     * @param thumbSizeDp サムの直径（dp単位）。
     * @param trackColorRes トラックの色リソース。
     * @param thumbColorRes サムの色リソース。
     */
    private fun styleSeekBar(
        seekBar: SeekBar,
        trackHeightDp: Int,
        thumbSizeDp: Int,
        trackColorRes: Int,
        thumbColorRes: Int
    ) {
        // トラックのスタイルを設定
        val trackDrawable = GradientDrawable().apply {
            // The width of 0 leaves the horizontal size to the SeekBar's bounds, so only the
            // height is fixed.
            shape = GradientDrawable.RECTANGLE
            setSize(0, ScreenInfo.dpToPx(trackHeightDp))
            setColor(ContextCompat.getColor(this@WidgetSettingsMonthMemoActivity, trackColorRes)) // getColor を使用
            // A radius of half the height rounds both ends into a pill; with trackHeightDp = 16
            // the radius is dpToPx(8), and an odd height is rounded down by the integer division.
            cornerRadius = ScreenInfo.dpToPx(trackHeightDp / 2).toFloat() // 高さの半分
        }
        seekBar.progressDrawable = trackDrawable

        // Thumbのカスタムドローアブルを設定
        val thumbDrawable = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            // Equal width and height make the OVAL a circle, here 34 dp across.
            setSize(ScreenInfo.dpToPx(thumbSizeDp), ScreenInfo.dpToPx(thumbSizeDp)) // thumbSizeDp を使用
            setColor(ContextCompat.getColor(this@WidgetSettingsMonthMemoActivity, thumbColorRes)) // getColor を使用
        }
        seekBar.thumb = thumbDrawable
    }

    /**
     * [widgetType]により配置するスタンプの数を取得する.
     */
    private fun getRowCount(widgetType: String): Int =
        when (widgetType)
        {
            "CalendarMonth" -> 27
            "CalendarMonthMemo" -> 20
            "CalendarWeekMemo", "CalendarSimpleOneWeek", "CalendarWeekRecentWeather" -> 6
            else -> 0
        }

    /**
     * 指定された色が濃い色か薄い色かを判定
     */
    private fun isLightColor(color: Int): Boolean
    {
        // The alpha channel is ignored; only the RGB parts are weighed.
        val red = Color.red(color)
        // The luma weights 0.299, 0.587 and 0.114 give green the most pull. For #00BC84: (0 +
        // 188*0.587 + 132*0.114)/255 ≈ 0.492, so darkness ≈ 0.508 and the color counts as dark,
        // giving white status bar text.
        val green = Color.green(color)
        val blue = Color.blue(color)
        // 暗さを計算
        val darkness = 1 - (red * 0.299 + green * 0.587 + blue * 0.114) / 255
        // 暗さが0.5未満なら薄い色、0.5以上なら濃い色
        return darkness < 0.5
    }

    /**
     * スタンプを表示する.
     */
    private fun showMemoStamps(widgetType: String)
    {
        // This is a row count, not a stamp count: an unknown type gives 0 and the loop draws no
        // stamps, while "CalendarMonthMemo" gives 20 rows.
        val rowCount = getRowCount(widgetType)
        val stampNames = memoStampNames

        for (i in 1..rowCount)
        {
            // Each row gets itemCount + 1 stamps, so 2 to 4. With itemCount = 2, indices is some
            // order of 1, 2 and 3.
            val itemCount = (1..3).random()
            val indices = (1..itemCount + 1).shuffled()

            for (j in indices)
            {
                // stamp_IDを取得
                val stampImageId = resources.getIdentifier("memo_imageView${i}_${j}", "id", packageName)
                val stampImageView = findViewById<ImageView>(stampImageId)

                // StampItemと画像IDを取得
                val stampName = stampNames.random()
                val stampItem = StampInfo.fromByStampName(stampName)

                // A name that StampInfo.fromByStampName does not resolve returns null and leaves that
                // ImageView as it was.
                stampItem?.let {
                    // A StampSessionEntity result gets icon id 0; any other result is cast to
                    // StampInfo for its drawable id.
                    val iconId = when (it) {
                        is StampSessionEntity -> 0
                        else -> (it as StampInfo).iconDrawableId
                    }
                    // ImageViewにスタンプを設定して表示
                    stampImageView.visibility = View.VISIBLE
                    // Passes both the stamp name and the icon id; the view's own context is used
                    // for the load.
                    StampImageLoader.loadStampInto(stampImageView.context, stampName, stampImageView, iconId)
                }
            }
        }
    }

    /**
     * 背景色に基づいてステータスバーの色を設定する
     * @param backgroundColor 背景色
     */
    private fun applyStatusBarColor(backgroundColor: Int)
    {
        // ステータスバーの色を設定
        window.statusBarColor = backgroundColor

        // ステータスバーの文字色を設定
        val isLightBackground = isLightColor(backgroundColor)
        // From API 30 the insets controller is used. The mask names only
        // APPEARANCE_LIGHT_STATUS_BARS, so passing the flag sets dark icons, passing 0 clears it,
        // and other appearance bits stay untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            if (isLightBackground)
            {
                // ステータスバーの文字色を黒に設定
                window.insetsController?.setSystemBarsAppearance(
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            }
            else
            {
                // ステータスバーの文字色を白に設定
                window.insetsController?.setSystemBarsAppearance(
                    0,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            }
        }
        else
        {
            // API Level 29 以下の場合
            if (isLightBackground)
            {
                // ステータスバーの文字色を黒に設定
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            else
            {
                // ステータスバーの文字色を白に設定
                window.decorView.systemUiVisibility = 0
            }
        }
    }

    /**
     * The order matters: the content view comes first, the guard on WIDGET_TYPE comes before any
     * lateinit view is assigned, and views plus config come before the first applyColorScheme.
     */
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_widget_settings_month_memo)

        // ウィジェットの種類を取得
        widgetType = intent.getStringExtra("WIDGET_TYPE")
        // Returning right after finish leaves every lateinit field unassigned, which is harmless
        // only because nothing else in this instance runs afterwards.
        if (widgetType == null)
        {
            // ウィジェットの種類が設定されていない場合、エラーを表示して処理終了
            ToastHelper.showCenterToast(this, getString(R.string.error_message), Toast.LENGTH_SHORT)
            finish()
            return
        }

        // 保存済みのカレンダー着せ替えカラーを取得
        val context: Context = MyApplication.instance.applicationContext
        // image is a color resource id, which is why it goes through ContextCompat.getColor before
        // use.
        val backgroundColor = ColorTheme.fromKey(
            CalendarPrefs(context).getKisekaeColor()).image

        // ステータスバーの色とテキスト色を設定
         applyStatusBarColor(ContextCompat.getColor(this, backgroundColor))

        // タイトルバーの背景色を設定
        findViewById<RelativeLayout>(R.id.settings_title_study).setBackgroundColor(ContextCompat.getColor(this, backgroundColor))

        // 「閉じる」ボタン押下時の処理
        findViewById<ImageButton>(R.id.buttonClose).setOnClickListener()
        {
            // Closing discards every unsaved change.
            finish()
        }

        // レイアウトの取得
        widgetRootLayout = findViewById(R.id.widget_root_layout)
        headerLayout = findViewById(R.id.header_week_widget_layout)
        headerYoubiLayout = findViewById(R.id.header_week_youbi_layout)
        headerYoubiBottomView = findViewById(R.id.header_youbi_bottom_view)
        // The displayed date comes from the list position, not the id number: day_layout_5 sits at
        // index 3, shows "4" and is colored as today.
        dayLayouts = listOf(
            findViewById(R.id.day_layout_2),
            findViewById(R.id.day_layout_3),
            findViewById(R.id.day_layout_4),
            findViewById(R.id.day_layout_5),
            findViewById(R.id.day_layout_6),
            findViewById(R.id.day_layout_7),
            findViewById(R.id.day_layout_8),
            findViewById(R.id.day_layout_9),
            findViewById(R.id.day_layout_10),
            findViewById(R.id.day_layout_15),
            findViewById(R.id.day_layout_16),
            findViewById(R.id.day_layout_17),
            findViewById(R.id.day_layout_18),
            findViewById(R.id.day_layout_19),
            findViewById(R.id.day_layout_20),
            findViewById(R.id.day_layout_21),
            findViewById(R.id.day_layout_22),
            findViewById(R.id.day_layout_23),
            findViewById(R.id.day_layout_24),
            findViewById(R.id.day_layout_28),
            findViewById(R.id.day_layout_29),
        )
        dayTextViews = listOf(
            findViewById(R.id.day_text_view_2),
            findViewById(R.id.day_text_view_3),
            findViewById(R.id.day_text_view_4),
            findViewById(R.id.day_text_view_5),
            findViewById(R.id.day_text_view_6),
            findViewById(R.id.day_text_view_7),
            findViewById(R.id.day_text_view_8),
            findViewById(R.id.day_text_view_9),
            findViewById(R.id.day_text_view_10),
            findViewById(R.id.day_text_view_15),
            findViewById(R.id.day_text_view_16),
            findViewById(R.id.day_text_view_17),
            findViewById(R.id.day_text_view_18),
            findViewById(R.id.day_text_view_19),
            findViewById(R.id.day_text_view_20),
            findViewById(R.id.day_text_view_21),
            findViewById(R.id.day_text_view_22),
            findViewById(R.id.day_text_view_23),
            findViewById(R.id.day_text_view_24),
            findViewById(R.id.day_text_view_28),
            findViewById(R.id.day_text_view_29),
        )
        // Position 1 is sun_2 and position 2 is mon_1; the color passes in applyColorScheme depend
        // on this order.
        dayOfWeekTextViews = listOf(
            findViewById(R.id.sun_2),findViewById(R.id.mon_1),
            findViewById(R.id.tue_3),findViewById(R.id.wed_4),
            findViewById(R.id.thu_5),findViewById(R.id.fri_6),
            findViewById(R.id.sat_7),findViewById(R.id.sun_8),
            findViewById(R.id.mon_9),findViewById(R.id.tue_10),
            findViewById(R.id.wed_11),findViewById(R.id.thu_12),
            findViewById(R.id.fri_13),findViewById(R.id.sat_14),
        )

        // 保存されている設定を読み込み
        val config: WidgetConfig = WidgetConfigLoader.load(this, this.widgetType!!)
        // Saved values replace the field defaults before anything is drawn, so the defaults only
        // show when the loader supplies them.
        alpha = config.alpha
        textColor = config.textColor
        todayBackgroundColor = config.todayBackgroundColor
        todayTextColor = config.todayTextColor

        // 透過率設定
        transparencyValueTextView = findViewById(R.id.transparency_value_textView)
        transparencySeekBar = findViewById(R.id.transparency_seekbar)
        // The default max of 100 is set explicitly here, so progress reads directly as percent
        // transparency.
        transparencySeekBar.max = 100 // SeekBarの範囲を0-100に変更

        // SeekBarの見た目をカスタマイズ
        styleSeekBar(
            seekBar = transparencySeekBar,
            trackHeightDp = 16,
            thumbSizeDp = 34,
            trackColorRes = R.color.topTab_bar, // CustomSeekBar の色
            thumbColorRes = R.color.topTab_bar // CustomSeekBar の色
        )

        // 初期値の表示
        val currentProgress = (255 - alpha) * 100 / 255
        // The listener is attached only later, so setting progress here does not trigger
        // onProgressChanged; that is why applyColorScheme is called explicitly below.
        transparencySeekBar.progress = currentProgress // 初期値をセット
        transparencyValueTextView.text = getString(R.string.alpha) + currentProgress + "%"

        // 初期適用
        applyColorScheme(alpha, textColor, todayBackgroundColor, todayTextColor)

        val selectColor = ContextCompat.getColor(this@WidgetSettingsMonthMemoActivity, R.color.topTab_bar)
        // The track's progress drawable is tinted with topTab_bar, the same resource styleSeekBar
        // used for its fill.
        DrawableCompat.setTint(transparencySeekBar.progressDrawable, selectColor)

        transparencySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // fromUser is not checked, so programmatic progress changes recolor the preview too.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // 透過率のテキストビューを更新
                transparencyValueTextView.text = getString(R.string.alpha) + progress + "%"

                // 100%を基準にalphaを0-255に変換して設定
                alpha = (255 - (progress * 255) / 100)

                // ウィジェットの背景色を動的に更新
                applyColorScheme(alpha, textColor, todayBackgroundColor, todayTextColor) // 色を動的に変更
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        // 文字色
        buttonTextColor = findViewById(R.id.buttonTextColor)
        // Each picker is tagged with a type, and the callback only acts when the same tag comes
        // back. A pick changes one working field and redraws the whole preview without saving.
        buttonTextColor.setOnClickListener()
        {
            // カラーピッカーダイアログを生成
            val colorPickerDialog =
                ColorPickerDialog(this@WidgetSettingsMonthMemoActivity, "TEXT_COLOR")
                { color, colorType ->
                    if (colorType == "TEXT_COLOR")
                    {
                        // ユーザーが選んだ色を処理
                        textColor = color

                        // カラー設定
                        applyColorScheme(alpha, textColor, todayBackgroundColor, todayTextColor)
                    }
                }
            // ダイアログを表示
            colorPickerDialog.show()
        }

        // 当日背景
        buttonTodayBackgroundColor = findViewById(R.id.buttonTodayBackgroundColor)
        // Same pattern, tagged "TODAY_BACKGROUND"; it only changes the background of date cell
        // index 3.
        buttonTodayBackgroundColor.setOnClickListener()
        {
            // カラーピッカーダイアログを生成
            val colorPickerDialog =
                ColorPickerDialog(this@WidgetSettingsMonthMemoActivity, "TODAY_BACKGROUND")
                { color, colorType ->
                    if (colorType == "TODAY_BACKGROUND")
                    {
                        // ユーザーが選んだ色を処理
                        todayBackgroundColor = color

                        // カラー設定
                        applyColorScheme(alpha, textColor, todayBackgroundColor, todayTextColor)
                    }
                }
            // ダイアログを表示
            colorPickerDialog.show()
        }

        // 当日文字
        buttonTodayTextColor = findViewById(R.id.buttonTodayTextColor)
        // Same pattern, tagged "TODAY_TEXT_COLOR"; applyColorScheme applies it after the date
        // loop, so it wins over textColor for that cell.
        buttonTodayTextColor.setOnClickListener()
        {
            // カラーピッカーダイアログを生成
            val colorPickerDialog =
                ColorPickerDialog(this@WidgetSettingsMonthMemoActivity, "TODAY_TEXT_COLOR")
                { color, colorType ->
                    if (colorType == "TODAY_TEXT_COLOR")
                    {
                        // ユーザーが選んだ色を処理
                        todayTextColor = color

                        // カラー設定
                        applyColorScheme(alpha, textColor, todayBackgroundColor, todayTextColor)
                    }
                }
            // ダイアログを表示
            colorPickerDialog.show()
        }

        // 「適用」ボタン押下時の処理
        settingApplyButton = findViewById(R.id.settingApplyButton)
        settingApplyButton.setOnClickListener()
        {
            // Non-premium users can still preview every change but cannot store it.
            if (PurchaseStatus.isPremiumActive())
            {
                // Saving runs before the refresh request, so the stored list already holds the new
                // values when the update is asked for.
                saveSettings()

                // ウィジェット表示更新
                WidgetSizeHelper().requestWidgetUpdate()

                finish()
            }
            else
            {
                // プレミアム版であることを促す
                showPremiumDialog()
            }
        }

        // 「壁紙」ボタン押下時の処理
        findViewById<Button>(R.id.buttonWallpaper).setOnClickListener()
        {
            // API 33 and later read images through READ_MEDIA_IMAGES, while older releases use
            // READ_EXTERNAL_STORAGE; the same check and branch is repeated for each.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {

                if (ContextCompat.checkSelfPermission(
                    /* context = */ this,
                    /* permission = */ Manifest.permission.READ_MEDIA_IMAGES
                )
                    == PackageManager.PERMISSION_GRANTED
                )
                {
                    applyWallpaperBackground()
                }
                else
                {
                    // The result arrives asynchronously in onRequestPermissionsResult, which
                    // applies the wallpaper if the permission is granted.
                    requestStoragePermission()
                }
            }
            else
            {
                if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                    == PackageManager.PERMISSION_GRANTED
                )
                {
                    applyWallpaperBackground()
                }
                else
                {
                    requestStoragePermission()
                }
            }
        }

        // スタンプ摘出・表示
        showMemoStamps(widgetType!!)

        // 天気の表示
        for (i in 1..21)
        {
            // 天気ID
            val weatherImageId = resources.getIdentifier("weather_imageView_$i", "id", packageName)
            // 天気ImageViewの設定
            val weatherImageView = findViewById<ImageView>(weatherImageId)
            // 天気ImageViewを表示
            weatherImageView?.visibility = View.VISIBLE
        }
    }

    /**
     * アプリケーションのストレージにアクセスするための権限をリクエストする
     */
    fun requestStoragePermission()
    {
        // Requests only a permission not yet granted. If it is already granted, no request is made
        // and onRequestPermissionsResult is never called, so a caller must apply the wallpaper
        // itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            // Android 13以上（APIレベル33＝Tiramisu以上）の場合
            if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_MEDIA_IMAGES
            )
                != PackageManager.PERMISSION_GRANTED
            )
            {
                // 権限がまだ付与されていない場合、リクエストを行う
                ActivityCompat.requestPermissions(
                    /* activity = */ this,
                    /* permissions = */ arrayOf(Manifest.permission.READ_MEDIA_IMAGES),
                    /* requestCode = */ permissionRequestCode
                )
            }
        }
        else
        {
            // Android 12以下（APIレベル32以下）の場合
            if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
                != PackageManager.PERMISSION_GRANTED
            ) {
                // 権限がまだ付与されていない場合、リクエストを行う
                ActivityCompat.requestPermissions(
                    /* activity = */ this,
                    /* permissions = */ arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    /* requestCode = */ permissionRequestCode
                )
            }
        }
    }

    /**
     * 壁紙を使用する
     */
    fun applyWallpaperBackground()
    {
        // 背景を設定する対象のViewを取得
        val backgroundView = findViewById<LinearLayout>(R.id.blend_widget_root_layout)

        // 壁紙のドローアブルを取得
        val wallpaperManager = WallpaperManager.getInstance(this)

        // Reading the wallpaper can throw SecurityException without the media permission, so the
        // assignment sits inside the try.
        try
        {
            // WallpaperManagerから現在の壁紙を取得し、背景として設定
            val wallpaperDrawable: Drawable? = wallpaperManager.drawable
            // The wallpaper goes on blend_widget_root_layout, a different view from
            // widgetRootLayout, which applyColorScheme colors. A null drawable clears that
            // background.
            backgroundView.background = wallpaperDrawable
        }
        catch (e: SecurityException)
        {
            Toast.makeText(this, "壁紙の取得に失敗しました。権限を許可してください。", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * プレミアムを促すためのダイアログを提示する.
     *
     */
    private fun showPremiumDialog()
    {
        // 閉じるボタンのタイトル
        val title: String = getString(R.string.close_button_title)

        // ダイアログの本文
        val message: String = getString(R.string.premium_user_only_message)

        // ダイアログを生成
        val messageDialog: MessageDialogFragment = MessageDialogFragment.newInstance("", message, title)
        // The dialog is purely informational: confirming runs no extra code and the user stays on
        // this screen.
        messageDialog.setListener(object : MessageDialogFragment.ConfirmListener
        {
            override fun onConfirm()
            {
            }
        })
        // The dialog is shown with an empty tag and, like its title, an empty string.
        messageDialog.show(supportFragmentManager, "")
    }

    /**
     * カラーを設定する.
     *
     */
    private fun applyColorScheme(
        alpha: Int,
        textColor: String?,
        todayBackgroundColor: String,
        todayTextColor: String
    ) {
        // カレンダー背景を設定
        val backgroundColor = blendWithAlpha(this, alpha, R.color.basewhite, false)
        // Every color passes through blendWithAlpha with the current alpha, so one seek bar move
        // updates the whole preview.
        widgetRootLayout.setBackgroundColor(backgroundColor)

        // ヘッダーの色を設定
        // 保存済みのカレンダー着せ替えカラーを取得
        val context: Context = MyApplication.instance.applicationContext
        // The dress-up color is read from preferences again on every call, so the header follows
        // the stored theme, not a value cached in onCreate.
        val kisekaeColor = ColorTheme.fromKey(CalendarPrefs(context).getKisekaeColor()).image
        val headerBackgroundColor = blendWithAlpha(this, alpha, kisekaeColor)
        headerLayout.setBackgroundColor(headerBackgroundColor)

        // 各日付背景とテキスト色を変更（すべて同じ色にする）
        val textColorValue = (textColor ?: "#552310").toColorInt()
        // The weekday underline shares the main text color.
        headerYoubiBottomView.setBackgroundColor(textColorValue)  // ※曜日の下線の色

        // 曜日の背景を設定
        dayOfWeekTextViews.forEachIndexed { index, textView ->
            // 背景色の設定
            val backgroundColor = when (index + 1) { // 曜日は1から始まるので index + 1 を使用
                // The first pass sets both text color and background. Its backgrounds are
                // overwritten by the second weekday pass below; only the text colors it sets
                // remain.
                1 -> blendWithAlpha(this, alpha, R.color.day_red) // 日曜日は赤
                7 -> blendWithAlpha(this, alpha, R.color.day_blue) // 土曜日は青
                else -> blendWithAlpha(this, alpha, R.color.day_white) // それ以外は白
            }

            textView.setBackgroundColor(backgroundColor)
            textView.setTextColor(textColorValue)
        }

        // 日付背景色
        dayLayouts.forEachIndexed { index, _ ->
            // 背景色の設定
            val backgroundColor = when (index + 1) { // 日付は1から始まるので index + 1 を使用
                // Dates are index + 1, so the rows of seven start at 1, 8 and 15 (red) and end at
                // 7, 14 and 21 (blue).
                1, 8, 15 -> blendWithAlpha(this, alpha, R.color.day_red)             // 1, 8, 15日は赤
                7, 14, 21 -> blendWithAlpha(this, alpha, R.color.day_blue)          // 7, 14, 21日は青
                // Date 4 is index 3, the same cell the today lines below recolor.
                4 -> blendWithAlpha(this, alpha, todayBackgroundColor) // 4日だけ別の色
                else -> blendWithAlpha(this, alpha, R.color.day_white)               // それ以外は白
            }

            // 背景色設定
            dayLayouts[index].setBackgroundColor(backgroundColor)
            // 日付の文字色
            dayTextViews[index].setTextColor(textColorValue)
            // 日付の表示テスト用※
            dayTextViews[index].text = (index + 1).toString() // 日付を表示(テスト用)
        }

        // 当日の背景を設定
        val todayColorValue = blendWithAlpha(this, alpha, todayBackgroundColor)

        // 当日文字
        val todayTextColorValue = todayTextColor.toColorInt()
        // This must follow the date loop: the loop has just given index 3 the plain text color,
        // and these lines override it with the today colors.
        dayLayouts[3].setBackgroundColor(todayColorValue)  // 当日背景色
        dayTextViews[3].setTextColor(todayTextColorValue)  // 当日文字色

        // 曜日背景色
        dayOfWeekTextViews.forEachIndexed { index, textView ->
            // 背景色の設定
            val backgroundColor = when (index + 1) { // 曜日は1から始まるので index + 1 を使用
                // These positions decide the final weekday backgrounds: 1 and 8 red, 7 and 14
                // blue, and all others white.
                1, 8 -> blendWithAlpha(this, alpha, R.color.day_red)             // 1, 8番目は赤
                7, 14 -> blendWithAlpha(this, alpha, R.color.day_blue)          // 7, 14番目は青
                else -> blendWithAlpha(this, alpha, R.color.day_white)               // それ以外は白
            }
            textView.setBackgroundColor(backgroundColor)
        }

        // メモ部分の色を設定
        // カレンダー背景を設定（透過率をアルファ値の位置にシフト）
        val modifiedAlpha2 = (this.alpha shl 24)
        // This uses the field this.alpha rather than the parameter; every call passes the field,
        // so the two match. Alpha 128 gives 0x80000000, which combined with white's RGB becomes
        // 0x80FFFFFF, and alpha 128 or more makes the Int negative, which is still a valid ARGB
        // value.
        val backgroundColor2 = (ContextCompat.getColor(this, R.color.basewhite) and 0xFFFFFF) or (modifiedAlpha2)
        findViewById<LinearLayout>(R.id.weekly_linear_layout).setBackgroundColor(backgroundColor2)
        findViewById<LinearLayout>(R.id.memo_layout).setBackgroundColor(backgroundColor2)

        // メモの罫線色を設定
        findViewById<RelativeLayout>(R.id.layoutHorizontalLine01).setBackgroundResource(R.drawable.weather_display_line)
        // The ruled-line drawables are set again on every call, independent of any chosen color.
        findViewById<RelativeLayout>(R.id.layoutHorizontalLine02).setBackgroundResource(R.drawable.weather_display_line)
        findViewById<RelativeLayout>(R.id.layoutHorizontalLine03).setBackgroundResource(R.drawable.weather_display_line)
        findViewById<RelativeLayout>(R.id.layoutHorizontalLine04).setBackgroundResource(R.drawable.weather_display_line)
        findViewById<RelativeLayout>(R.id.layoutHorizontalLine05).setBackgroundResource(R.drawable.weather_display_line)
        findViewById<RelativeLayout>(R.id.horizontal_line1).setBackgroundResource(R.drawable.weather_display_line)
        findViewById<RelativeLayout>(R.id.horizontal_line2).setBackgroundResource(R.drawable.weather_display_line)

        // These logs run on every recolor, including each seek bar step.
        AppLog.debug("Initial todayBackgroundColor: $todayBackgroundColor")
        AppLog.debug("Initial todayTextColor: $todayTextColorValue")
    }

    /**
     * ウィジェット設定を保存する.
     */
    private fun saveSettings()
    {
        // 既存のウィジェット設定を取得
        val widgetSettingsList = CalendarPrefs(this).getWidgetSettings()?.toMutableList() ?: arrayListOf()

        // 現在の設定を保存するためのConfigオブジェクトを作成
        val config  = WidgetConfig(
            widgetType,
            alpha,
            textColor,
            todayBackgroundColor,
            todayTextColor
        )

        // 既存の設定を更新または追加
        val index = widgetSettingsList.indexOfFirst { it.widgetType == widgetType }
        // Only the first entry with the same widgetType is replaced; with none, the new config is
        // appended, so a type saved once keeps a single entry. A null stored list starts empty.
        if (index != -1)
        {
            // 既存の設定が存在する場合は置き換え
            widgetSettingsList[index] = config
        }
        else
        {
            // 新しい設定を追加
            widgetSettingsList.add(config)
        }

        // ウィジェット設定を保存
        CalendarPrefs(this).setWidgetSettings(widgetSettingsList)
    }

    /**
     * Only this activity's request code is handled. grantResults can be empty when the request is
     * interrupted, and only index 0 is read because one permission is requested each time.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The super call runs first so the framework and any fragments still see the result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // リクエストコードが正しいか確認
        if (requestCode == permissionRequestCode)
        {
            // 権限のリクエスト結果を確認
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // 権限が許可された場合の処理
                applyWallpaperBackground()
            }
            else
            {
                // 権限が許可されなかった場合の処理
                Toast.makeText(this, "権限が拒否されました。壁紙を設定できません。", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
