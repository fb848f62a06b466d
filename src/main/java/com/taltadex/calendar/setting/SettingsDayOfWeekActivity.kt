/*
 * Lets the user choose Monday or Sunday as the start of the week and stores it in
 * CalendarPrefs.startDayOfWeek as a Calendar constant. applyStartDayOfWeek is the single path for
 * both restoring and changing the value. It styles the two buttons from the current KisekaeTheme,
 * writes the preference, then passes a PrefectureRefreshEvent and a DateSelectedEvent with the
 * app's selected date to EventBus. The click handlers also request a widget update when any week
 * or month widget flag is set. Text views fall back to the default typeface when the custom font
 * is unavailable.
 */
package com.taltadex.calendar.setting

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.dialog.PreferenceStore as CalendarPrefs
import app.dialog.LocaleUtils
import app.dialog.WidgetRefresher
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.setting.color.ColorTheme
import app.event.DateSelectedEvent
import app.event.PrefectureRefreshEvent
import org.greenrobot.eventbus.EventBus
import theme.ThemeStyle as KisekaeTheme
import base.BaseActivity
import java.util.Calendar

class SettingsDayOfWeekActivity : BaseActivity() {
    private lateinit var mondayStartDayOfWeekButton: Button
    private lateinit var sundayStartDayOfWeekButton: Button
    private lateinit var startDayOfWeekTextView: TextView
    private lateinit var startDayOfWeekExplanationTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_start_day_of_week)

        // Day of Week Toolbar
        setUpToolbar()
        mondayStartDayOfWeekButton = findViewById(R.id.monday_start_day_of_week_button)
        sundayStartDayOfWeekButton = findViewById(R.id.sunday_start_day_of_week_button)
        startDayOfWeekTextView = findViewById(R.id.start_day_of_week_textView)
        startDayOfWeekExplanationTextView = findViewById(R.id.start_day_of_week_explanation_textView)
        // Restoring goes through the same path as a click, so opening the screen rewrites the
        // stored value and sends both events even when nothing changes. A stored value other than
        // Calendar.MONDAY, for example Calendar.SATURDAY, shows and stores Sunday.
        applyStartDayOfWeek(CalendarPrefs(this).startDayOfWeek)
        mondayStartDayOfWeekButton.setOnClickListener{ onMondayStartClick(this, it) }
        sundayStartDayOfWeekButton.setOnClickListener{ onSundayStartClick(this, it) }

        val sharedPref = CalendarPrefs(MyApplication.instance.applicationContext)
        val kisekaeColor = sharedPref.kisekaeColor
        ColorTheme.fromKey(kisekaeColor)

        // カスタムフォントが使えない場合は標準フォントにする。
        if (!LocaleUtils.isCustomFontEnabled()) {
            val typeface = Typeface.DEFAULT
            startDayOfWeekTextView.typeface = typeface
            startDayOfWeekExplanationTextView.typeface = typeface
        }
    }

    /**
     * Shows the back button, which finishes this activity, sets the title and applies the same
     * font fallback as onCreate.
     */
    private fun setUpToolbar(){
        val toolbarLayout: LinearLayout = this.findViewById(R.id.original_toolbar_layout)
        val goBackButton = toolbarLayout.findViewById<Button>(R.id.go_back)
        goBackButton.visibility = View.VISIBLE
        goBackButton.setOnClickListener{ goBack(this, it) }
        val toolbarTitle = toolbarLayout.findViewById<TextView>(R.id.toolbar_title)
        toolbarTitle.text = getString(R.string.start_day_of_week_title)

        // カスタムフォントが使えない場合は標準フォントにする。
        if (!LocaleUtils.isCustomFontEnabled()) {
            val typeface = Typeface.DEFAULT
            val toolbarTextTitle = toolbarLayout.findViewById<TextView>(R.id.toolbar_title)
            toolbarTextTitle.typeface = typeface
        }
    }

    private fun goBack(activity: SettingsDayOfWeekActivity, view: View){
        activity.finish()
    }

    private fun onMondayStartClick(activity: SettingsDayOfWeekActivity, view: View){
        activity.applyStartDayOfWeek(Calendar.MONDAY)

        // ウィジェットがある場合は更新する。
        val calendarPrefs = CalendarPrefs.getInstance(activity)
        // The update is requested only if at least one of the three widget flags is on; with none
        // set, the click only restyles, stores and sends the events.
        if (calendarPrefs.isWeekWidgetMemo || calendarPrefs.isWeekWidgetRecentWeather || calendarPrefs.isMonthWidget) {
            WidgetRefresher().requestWidgetUpdate()
        }
    }

    private fun onSundayStartClick(activity: SettingsDayOfWeekActivity, view: View){
        activity.applyStartDayOfWeek(Calendar.SUNDAY)

        // ウィジェットがある場合は更新する。
        val calendarPrefs = CalendarPrefs.getInstance(activity)
        if (calendarPrefs.isWeekWidgetMemo || calendarPrefs.isWeekWidgetRecentWeather || calendarPrefs.isMonthWidget) {
            WidgetRefresher().requestWidgetUpdate()
        }
    }

    /**
     * Any value not equal to Calendar.MONDAY (2) takes the else branch and stores Calendar.SUNDAY
     * (1). The chosen button gets the theme's On drawable with white text, and the other gets its
     * Off drawable with black text. Sunday uses the memoTodoTab drawables and Monday the stampTab
     * drawables.
     */
    private fun applyStartDayOfWeek(mondaySundayFlg: Int) {
        val sharedPref = CalendarPrefs(MyApplication.instance.applicationContext)
        val kisekaeColor = sharedPref.kisekaeColor
        // The theme is looked up from the application-context prefs on every call, so the button
        // drawables follow whatever kisekaeColor is stored at that moment.
        val colorTheme = KisekaeTheme.fromKey(kisekaeColor)

        val calendarPrefs = CalendarPrefs(this)
        if(mondaySundayFlg == Calendar.MONDAY) {
            sundayStartDayOfWeekButton.background = ContextCompat.getDrawable(this, colorTheme.memoTodoTabButtonOff)
            sundayStartDayOfWeekButton.setTextColor(ContextCompat.getColor(this, R.color.colorBlack))
            mondayStartDayOfWeekButton.background = ContextCompat.getDrawable(this, colorTheme.stampTabButtonOn)
            mondayStartDayOfWeekButton.setTextColor(ContextCompat.getColor(this, R.color.white))
            calendarPrefs.startDayOfWeek = Calendar.MONDAY
        } else {
            sundayStartDayOfWeekButton.background = ContextCompat.getDrawable(this, colorTheme.memoTodoTabButtonOn)
            sundayStartDayOfWeekButton.setTextColor(ContextCompat.getColor(this, R.color.white))
            mondayStartDayOfWeekButton.background = ContextCompat.getDrawable(this, colorTheme.stampTabButtonOff)
            mondayStartDayOfWeekButton.setTextColor(ContextCompat.getColor(this, R.color.colorBlack))
            calendarPrefs.startDayOfWeek = Calendar.SUNDAY
        }
        // Both events are sent on every call, after the preference has been written, whichever
        // branch ran and whether or not the value changed.
        EventBus.getDefault().post(PrefectureRefreshEvent())
        EventBus.getDefault().post(DateSelectedEvent(MyApplication.instance.selectedDateTime))
    }
}
