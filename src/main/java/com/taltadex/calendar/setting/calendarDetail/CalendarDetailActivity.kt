/*
 * Shows the calendar detail settings screen, where four pairs of buttons act as two-way toggles
 * for scroll direction, gray days, a three-row stamp list and a one- or two-row schedule list.
 * Each tap goes through an update method that both restyles its button pair and writes the choice
 * straight into PreferenceStore, so there is no separate save step. onCreate snapshots the four
 * stored values before drawing the tabs. Both the header back button and the system back button
 * end in restartIfChanged, which compares that snapshot with the store to decide between simply
 * closing and restarting the app.
 */
package com.taltadex.calendar.setting.calendarDetail

import theme.ThemeStyle
import app.dialog.LaunchHelper
import app.dialog.LocaleUtils
import app.dialog.PreferenceStore
import app.dialog.PurchaseStatus
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.RestartActivity
import base.BaseActivity

/**
 * カレンダー詳細設定画面を管理する Activity。
 * カレンダーのスクロール方向やグレーデーの表示、
 * スタンプリスト表示などの詳細設定を行う画面。
 */
class CalendarDetailActivity : BaseActivity() {

    // UI コンポーネント宣言
    private lateinit var settingScrollIntroTextView: TextView
    /**
     * Scroll pair: the horizontal button maps to the stored scroll value 2 and
     * virticalScrollButton to 1.
     */
    private lateinit var horizontalScrollButton: Button
    private lateinit var virticalScrollButton: Button
    private lateinit var horizontalGrayDayIntroTextView: TextView
    private lateinit var horizontalGrayDayOnButton: Button
    private lateinit var horizontalGrayDayOffButton: Button
    private lateinit var horizontalStamplist3Intro1TextView: TextView
    private lateinit var horizontalStamplist3Intro2TextView: TextView
    private lateinit var horizontalStamplist3OnButton: Button
    private lateinit var horizontalStamplist3OffButton: Button
    private lateinit var scheduleListOneTwoIntroTextView: TextView
    private lateinit var scheduleListOneTwoOneButton: Button
    private lateinit var scheduleListOneTwoTwoButton: Button

    // 設定値保存用変数
    private var savedMondaySundayFlg = 0
    /**
     * These saved fields, with savedMondaySundayFlg above, hold the values read in onCreate before
     * any tap. They are never written again, so restartIfChanged always compares against the state
     * the screen opened with.
     */
    private var savedGrayDayFlg = false
    private var savedStampList3Flg = false
    private var savedOneTwoFlg = 2

    /**
     * カレンダー詳細設定画面のヘッダー設定
     */
    private fun setupHeader() {
        val headerLayout = findViewById<LinearLayout>(R.id.layout_header)
        val backButton = headerLayout.findViewById<Button>(R.id.backBtn)
        backButton.visibility = View.VISIBLE
        // The header back button shares its exit path with the system back callback registered in
        // onCreate, so either way unchanged settings just finish the screen.
        backButton.setOnClickListener { onHeaderBackClick(it) }
        val title = headerLayout.findViewById<TextView>(R.id.title)
        title.setText(getString(R.string.setting_calender_detail))

        // 日本語以外の場合はフォントを default に設定
        if (!LocaleUtils.isJapanese()) {
            title.typeface = Typeface.DEFAULT
        }
    }

    /**
     * カレンダー詳細設定画面の戻るボタンタップ時の処理
     */
    private fun onHeaderBackClick(view: View) {
        restartIfChanged()
    }

    /**
     * 水平スクロールボタンタップ時の処理
     */
    private fun onHorizontalScrollClick(view: View) {
        // Runs only when the horizontal button is tapped. onCreate restores the tab through
        // updateScrollTabs directly, so this call is not made when the screen opens.
        val launchHelper = LaunchHelper()
        launchHelper.checkHorizontalCalendar()
        updateScrollTabs(2)
    }

    /**
     * 縦スクロールボタンタップ時の処理
     */
    private fun onVerticalScrollClick(view: View) {
        updateScrollTabs(1)
    }

    /**
     * 水平グレーデー表示ONボタンタップ時の処理
     */
    private fun onHorizontalGrayDayOnClick(view: View) {
        updateGrayDayTabs(true)
    }

    /**
     * 水平グレーデー表示OFFボタンタップ時の処理
     */
    private fun onHorizontalGrayDayOffClick(view: View) {
        updateGrayDayTabs(false)
    }

    /**
     * 水平スタンプリスト3表示ONボタンタップ時の処理
     */
    private fun onStampList3OnClick(view: View) {
        // Non-premium users get no response: the tap returns before any restyle or preference
        // write, so the stored value stays whatever onCreate drew.
        if (!PurchaseStatus.isPremiumActive()) {
            return
        }
        updateStampList3Tabs(true)
    }

    /**
     * 水平スタンプリスト3表示OFFボタンタップ時の処理
     */
    private fun onStampList3OffClick(view: View) {
        if (!PurchaseStatus.isPremiumActive()) {
            return
        }
        updateStampList3Tabs(false)
    }

    /**
     * スケジュールリスト1/2表示1ボタンタップ時の処理
     */
    private fun onScheduleOneTwoOneClick(view: View) {
        // Uses the same premium gate as the stamp list buttons. The schedule rows cannot be
        // changed without premium, though the current value is still shown because onCreate calls
        // the update method directly.
        if (!PurchaseStatus.isPremiumActive()) {
            return
        }
        updateScheduleOneTwoTabs(1)
    }

    /**
     * スケジュールリスト1/2表示2ボタンタップ時の処理
     */
    private fun onScheduleOneTwoTwoClick(view: View) {
        if (!PurchaseStatus.isPremiumActive()) {
            return
        }
        updateScheduleOneTwoTabs(2)
    }

    /**
     * スクロールタブのUI更新
     * @param mondaySundayFlg 1: 縦スクロール、2: 水平スクロール
     */
    private fun updateScrollTabs(mondaySundayFlg: Int) {
        // The theme is looked up through the application context on every call, so the tab
        // drawables follow the current kisekae setting. pref is a separate PreferenceStore on this
        // activity that receives the new value.
        val themeStyle = ThemeStyle.fromKey(PreferenceStore(MyApplication.instance.applicationContext).kisekaeColor)
        val pref = PreferenceStore(this)

        // Only 2 selects horizontal. Any other value, such as 0, lands in the else branch and is
        // stored as 1, so after this call calendarScroll is always 1 or 2.
        if (mondaySundayFlg == 2) {
            // The selected button gets an On drawable with white text and the other an Off
            // drawable with dark gray text. The vertical side uses the memoTodo tab drawables and
            // the horizontal side the stamp tab drawables.
            virticalScrollButton.setBackground(ContextCompat.getDrawable(this, themeStyle.memoTodoTabButtonOff))
            virticalScrollButton.setTextColor(ContextCompat.getColor(this, R.color.dark_gray))
            horizontalScrollButton.setBackground(ContextCompat.getDrawable(this, themeStyle.stampTabButtonOn))
            horizontalScrollButton.setTextColor(ContextCompat.getColor(this, R.color.white))
            pref.calendarScroll = 2
        } else {
            virticalScrollButton.setBackground(ContextCompat.getDrawable(this, themeStyle.memoTodoTabButtonOn))
            virticalScrollButton.setTextColor(ContextCompat.getColor(this, R.color.white))
            horizontalScrollButton.setBackground(ContextCompat.getDrawable(this, themeStyle.stampTabButtonOff))
            horizontalScrollButton.setTextColor(ContextCompat.getColor(this, R.color.dark_gray))
            pref.calendarScroll = 1
        }
    }

    /**
     * グレーデータブのUI更新
     * @param horizontalGrayDayFlg true: ON、false: OFF
     */
    private fun updateGrayDayTabs(horizontalGrayDayFlg: Boolean) {
        val themeStyle = ThemeStyle.fromKey(PreferenceStore(MyApplication.instance.applicationContext).kisekaeColor)
        val pref = PreferenceStore(this)

        // true highlights the On button and stores true; false highlights Off and stores false.
        // The write happens even when the value is unchanged, as it is when onCreate calls this.
        if (horizontalGrayDayFlg) {
            horizontalGrayDayOffButton.setBackground(ContextCompat.getDrawable(this, themeStyle.memoTodoTabButtonOff))
            horizontalGrayDayOffButton.setTextColor(ContextCompat.getColor(this, R.color.dark_gray))
            horizontalGrayDayOnButton.setBackground(ContextCompat.getDrawable(this, themeStyle.stampTabButtonOn))
            horizontalGrayDayOnButton.setTextColor(ContextCompat.getColor(this, R.color.white))
            pref.isHorizontalGrayDay = true
        } else {
            horizontalGrayDayOffButton.setBackground(ContextCompat.getDrawable(this, themeStyle.memoTodoTabButtonOn))
            horizontalGrayDayOffButton.setTextColor(ContextCompat.getColor(this, R.color.white))
            horizontalGrayDayOnButton.setBackground(ContextCompat.getDrawable(this, themeStyle.stampTabButtonOff))
            horizontalGrayDayOnButton.setTextColor(ContextCompat.getColor(this, R.color.dark_gray))
            pref.isHorizontalGrayDay = false
        }
    }

    /**
     * スタンプリスト3タブのUI更新
     * @param horizontalStampList3RowFlg true: 3行表示ON、false: OFF
     */
    private fun updateStampList3Tabs(horizontalStampList3RowFlg: Boolean) {
        val themeStyle = ThemeStyle.fromKey(PreferenceStore(MyApplication.instance.applicationContext).kisekaeColor)
        val pref = PreferenceStore(this)

        // Called from onCreate without the premium check, so the stored value is displayed for
        // every user even though only premium taps can change it.
        if (horizontalStampList3RowFlg) {
            horizontalStamplist3OffButton.setBackground(ContextCompat.getDrawable(this, themeStyle.memoTodoTabButtonOff))
            horizontalStamplist3OffButton.setTextColor(ContextCompat.getColor(this, R.color.dark_gray))
            horizontalStamplist3OnButton.setBackground(ContextCompat.getDrawable(this, themeStyle.stampTabButtonOn))
            horizontalStamplist3OnButton.setTextColor(ContextCompat.getColor(this, R.color.white))
            pref.isHorizontalStampList3Row = true
        } else {
            horizontalStamplist3OffButton.setBackground(ContextCompat.getDrawable(this, themeStyle.memoTodoTabButtonOn))
            horizontalStamplist3OffButton.setTextColor(ContextCompat.getColor(this, R.color.white))
            horizontalStamplist3OnButton.setBackground(ContextCompat.getDrawable(this, themeStyle.stampTabButtonOff))
            horizontalStamplist3OnButton.setTextColor(ContextCompat.getColor(this, R.color.dark_gray))
            pref.isHorizontalStampList3Row = false
        }
    }

    /**
     * スケジュールリスト1/2タブのUI更新
     * @param oneTwo 1: 1段表示、2: 2段表示
     */
    private fun updateScheduleOneTwoTabs(oneTwo: Int) {
        val themeStyle = ThemeStyle.fromKey(PreferenceStore(MyApplication.instance.applicationContext).kisekaeColor)
        val pref = PreferenceStore(this)

        // Only 1 selects the one-row button. Any other value, for example 0 or 3, highlights the
        // second button and stores 2.
        if (oneTwo == 1) {
            scheduleListOneTwoOneButton.setBackground(ContextCompat.getDrawable(this, themeStyle.stampTabButtonOn))
            scheduleListOneTwoOneButton.setTextColor(ContextCompat.getColor(this, R.color.white))
            scheduleListOneTwoTwoButton.setBackground(ContextCompat.getDrawable(this, themeStyle.memoTodoTabButtonOff))
            scheduleListOneTwoTwoButton.setTextColor(ContextCompat.getColor(this, R.color.dark_gray))
            pref.scheduleListOneTwo = 1
        } else {
            scheduleListOneTwoOneButton.setBackground(ContextCompat.getDrawable(this, themeStyle.stampTabButtonOff))
            scheduleListOneTwoOneButton.setTextColor(ContextCompat.getColor(this, R.color.dark_gray))
            scheduleListOneTwoTwoButton.setBackground(ContextCompat.getDrawable(this, themeStyle.memoTodoTabButtonOn))
            scheduleListOneTwoTwoButton.setTextColor(ContextCompat.getColor(this, R.color.white))
            pref.scheduleListOneTwo = 2
        }
    }

    /**
     * 設定変更があったか確認し、変更があればアプリケーション再起動
     * 変更がなければ単純にActivityを終了する
     */
    fun restartIfChanged() {
        // Every tap has already written to the store, so this reads back the live preference
        // values rather than button state. Any single difference, such as calendarScroll going
        // from 1 to 2, starts RestartActivity instead, and this activity does not call finish on
        // that path.
        val pref = PreferenceStore(this)

        // 変更がない場合はactivityを停止する
        if (savedMondaySundayFlg == pref.calendarScroll &&
            savedGrayDayFlg == pref.isHorizontalGrayDay &&
            savedStampList3Flg == pref.isHorizontalStampList3Row &&
            savedOneTwoFlg == pref.scheduleListOneTwo) {
            // All four values match the snapshot. For example, toggling gray day on and then off
            // again leaves isHorizontalGrayDay equal to savedGrayDayFlg, so the screen just closes
            // without a restart.
            finish()
            return
        } else {
            // 設定変更があればアプリケーション再起動
            startActivity(RestartActivity.createIntent(this))
        }
    }

    /**
     * Activity作成時の処理
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar_detail)

        setupHeader()

        // Views are bound and listeners attached before the stored values are read. The update
        // methods below restyle these lateinit buttons and would throw if called before
        // assignment.
        settingScrollIntroTextView = findViewById(R.id.setting_scroll_intro_textView)
        horizontalScrollButton = findViewById(R.id.horizontal_scroll_button)
        virticalScrollButton = findViewById(R.id.virtical_scroll_button)
        horizontalScrollButton.setOnClickListener { onHorizontalScrollClick(it) }
        virticalScrollButton.setOnClickListener { onVerticalScrollClick(it) }

        horizontalGrayDayIntroTextView = findViewById(R.id.horizontal_gray_day_intro_textView)
        horizontalGrayDayOnButton = findViewById(R.id.horizontal_gray_day_on_button)
        horizontalGrayDayOffButton = findViewById(R.id.horizontal_gray_day_off_button)
        horizontalGrayDayOnButton.setOnClickListener { onHorizontalGrayDayOnClick(it) }
        horizontalGrayDayOffButton.setOnClickListener { onHorizontalGrayDayOffClick(it) }

        horizontalStamplist3Intro1TextView = findViewById(R.id.horizontal_stamplist_3_intro_1_textView)
        horizontalStamplist3Intro2TextView = findViewById(R.id.horizontal_stamplist_3_intro_2_textView)
        horizontalStamplist3OnButton = findViewById(R.id.horizontal_stamplist_3_on_button)
        horizontalStamplist3OffButton = findViewById(R.id.horizontal_stamplist_3_off_button)
        horizontalStamplist3OnButton.setOnClickListener { onStampList3OnClick(it) }
        horizontalStamplist3OffButton.setOnClickListener { onStampList3OffClick(it) }

        scheduleListOneTwoIntroTextView = findViewById(R.id.schedule_list_one_two_intro_textView)
        scheduleListOneTwoOneButton = findViewById(R.id.schedule_list_one_two_one_button)
        scheduleListOneTwoTwoButton = findViewById(R.id.schedule_list_one_two_two_button)
        scheduleListOneTwoOneButton.setOnClickListener { onScheduleOneTwoOneClick(it) }
        scheduleListOneTwoTwoButton.setOnClickListener { onScheduleOneTwoTwoClick(it) }

        // 設定値を取得して保存
        val pref = PreferenceStore(this)
        // The snapshot is read here, before the update calls below, because those calls write back
        // to the store. Reading afterwards would record the value they stored, not the one the
        // screen opened with.
        val mondaySundayFlg = pref.calendarScroll
        val horizontalGrayDayFlg = pref.isHorizontalGrayDay
        val horizontalStampList3RowFlg = pref.isHorizontalStampList3Row
        val oneTwoFlg = pref.scheduleListOneTwo
        // 保存値をセット
        savedMondaySundayFlg = mondaySundayFlg
        savedGrayDayFlg = horizontalGrayDayFlg
        savedStampList3Flg = horizontalStampList3RowFlg
        savedOneTwoFlg = oneTwoFlg

        // スクロールタブ初期化
        updateScrollTabs(mondaySundayFlg)

        // グレーデータブ初期化
        updateGrayDayTabs(horizontalGrayDayFlg)

        // スタンプリスト3タブ初期化
        updateStampList3Tabs(horizontalStampList3RowFlg)

        // スケジュールリスト1/2タブ初期化
        updateScheduleOneTwoTabs(oneTwoFlg)

        // 日本語以外の場合はフォントを default に設定
        if (!LocaleUtils.isJapanese()) {
            // Only the intro texts and the scroll and schedule buttons switch to the default
            // typeface. The gray day and stamp list buttons keep the font from the layout.
            val typeface = Typeface.DEFAULT
            settingScrollIntroTextView.typeface = typeface
            horizontalGrayDayIntroTextView.typeface = typeface
            horizontalStamplist3Intro1TextView.typeface = typeface
            horizontalStamplist3Intro2TextView.typeface = typeface
            scheduleListOneTwoIntroTextView.typeface = typeface

            horizontalScrollButton.typeface = typeface
            virticalScrollButton.typeface = typeface
            scheduleListOneTwoOneButton.typeface = typeface
            scheduleListOneTwoTwoButton.typeface = typeface
        }

        // 物理バックボタン用のコールバック
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // The callback is created enabled, so system back no longer finishes the activity by
            // default. Instead it goes through restartIfChanged, like the header button.
            override fun handleOnBackPressed() {
                restartIfChanged()
            }
        })
    }
}
