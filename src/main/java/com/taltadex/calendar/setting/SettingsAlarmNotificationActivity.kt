/*
 * Maps nine checkboxes to fixed minute offsets (0, 5, 10, 20, 30, 60, 120, 180 and 360) and keeps
 * the ticked ones as a set of Ints in CalendarPrefs.alarmInfo. onCreate binds the views and sets
 * up the toolbar. It then ticks each box whose minute value is in the stored set and routes every
 * box's click to saveAlarmSettings, which rebuilds the whole set from all nine boxes and writes it
 * back. The checkboxes are the only in-memory state, so each save reflects exactly what is on
 * screen.
 */
package com.taltadex.calendar.setting

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import app.dialog.PreferenceStore as CalendarPrefs
import app.dialog.LocaleUtils
import com.taltadex.calendar.R
import base.BaseActivity

class SettingsAlarmNotificationActivity : BaseActivity() {
    /**
     * Each checkbox stands for one minute value: alarmJust is 0, and the rest follow their names
     * (5 up to 360). restoreCheckedStates and saveAlarmSettings must use the same mapping, or a
     * ticked box would not come back ticked.
     */
    private lateinit var alarmJust: CheckBox
    private lateinit var fiveMinBefore: CheckBox
    private lateinit var tenMinBefore: CheckBox
    private lateinit var twentyMinBefore: CheckBox
    private lateinit var thirtyMinBefore: CheckBox
    private lateinit var oneHourBefore: CheckBox
    private lateinit var twoHourBefore: CheckBox
    private lateinit var threeHourBefore: CheckBox
    private lateinit var sixHourBefore: CheckBox
    private lateinit var alarmNotificationIntro: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_alarm_notification)

        alarmJust = findViewById(R.id.alarmJust)
        fiveMinBefore = findViewById(R.id.fiveMinBefore)
        tenMinBefore = findViewById(R.id.tenMinBefore)
        twentyMinBefore = findViewById(R.id.twentyMinBefore)
        thirtyMinBefore = findViewById(R.id.thirtyMinBefore)
        oneHourBefore = findViewById(R.id.oneHourBefore)
        twoHourBefore = findViewById(R.id.twoHourBefore)
        threeHourBefore = findViewById(R.id.threeHourBefore)
        sixHourBefore = findViewById(R.id.sixHourBefore)
        alarmNotificationIntro = findViewById(R.id.alarm_notification_intro)

        // Alarm Notification Toolbar
        setUpToolbar()
        // Must run after the findViewById calls, because it writes to the lateinit checkboxes.
        // Setting isChecked in code does not fire the click listeners below, so restoring never
        // triggers a save.
        restoreCheckedStates()
        // All nine handlers only call saveAlarmSettings. A CheckBox has already toggled by the
        // time its click listener runs, so the save sees the state just chosen.
        alarmJust.setOnClickListener{ onAlarmJustClick(this, it) }
        fiveMinBefore.setOnClickListener{ onFiveMinBeforeClick(this, it) }
        tenMinBefore.setOnClickListener{ onTenMinBeforeClick(this, it) }
        twentyMinBefore.setOnClickListener{ onTwentyMinBeforeClick(this, it) }
        thirtyMinBefore.setOnClickListener{ onThirtyMinBeforeClick(this, it) }
        oneHourBefore.setOnClickListener{ onOneHourBeforeClick(this, it) }
        twoHourBefore.setOnClickListener{ onTwoHourBeforeClick(this, it) }
        threeHourBefore.setOnClickListener{ onThreeHourBeforeClick(this, it) }
        sixHourBefore.setOnClickListener{ onSixHourBeforeClick(this, it) }

        // カスタムフォントが使えない場合は標準フォントにする。
        if (!LocaleUtils.isCustomFontEnabled()) {
            alarmNotificationIntro.setTypeface(Typeface.DEFAULT)
        }
    }

    /**
     * Shows the shared toolbar's back button, which finishes this activity, sets the title and
     * applies the same font fallback as onCreate.
     */
    private fun setUpToolbar(){
        val toolbarLayout: LinearLayout = this.findViewById(R.id.original_toolbar_layout)
        val goBackButton = toolbarLayout.findViewById<Button>(R.id.go_back)
        goBackButton.visibility = View.VISIBLE
        goBackButton.setOnClickListener{ goBack(this, it) }
        val toolbarTitle = toolbarLayout.findViewById<TextView>(R.id.toolbar_title)
        toolbarTitle.text = getString(R.string.alarm_notification_title)

        // カスタムフォントが使えない場合は標準フォントにする。
        if (!LocaleUtils.isCustomFontEnabled()) {
            toolbarTitle.typeface = Typeface.DEFAULT
        }
    }

    private fun goBack(activity: SettingsAlarmNotificationActivity, view: View){
        activity.finish()
    }

    /**
     * A stored value outside the nine offsets, such as 15, ticks no box. It is also dropped by the
     * next save, since that writes only what the boxes show.
     */
    private fun restoreCheckedStates() {
        val prefs = CalendarPrefs(this)
        val alarmInfo = prefs.alarmInfo
        alarmJust.isChecked = alarmInfo.contains(0)
        fiveMinBefore.isChecked = alarmInfo.contains(5)
        tenMinBefore.isChecked = alarmInfo.contains(10)
        twentyMinBefore.isChecked = alarmInfo.contains(20)
        thirtyMinBefore.isChecked = alarmInfo.contains(30)
        oneHourBefore.isChecked = alarmInfo.contains(60)
        twoHourBefore.isChecked = alarmInfo.contains(120)
        threeHourBefore.isChecked = alarmInfo.contains(180)
        sixHourBefore.isChecked = alarmInfo.contains(360)
    }

    private fun onAlarmJustClick(activity: SettingsAlarmNotificationActivity, view: View){
        activity.saveAlarmSettings()
    }

    private fun onFiveMinBeforeClick(activity: SettingsAlarmNotificationActivity, view: View){
        activity.saveAlarmSettings()
    }

    private fun onTenMinBeforeClick(activity: SettingsAlarmNotificationActivity, view: View){
        activity.saveAlarmSettings()
    }

    private fun onTwentyMinBeforeClick(activity: SettingsAlarmNotificationActivity, view: View){
        activity.saveAlarmSettings()
    }

    private fun onThirtyMinBeforeClick(activity: SettingsAlarmNotificationActivity, view: View){
        activity.saveAlarmSettings()
    }

    private fun onOneHourBeforeClick(activity: SettingsAlarmNotificationActivity, view: View){
        activity.saveAlarmSettings()
    }

    private fun onTwoHourBeforeClick(activity: SettingsAlarmNotificationActivity, view: View){
        activity.saveAlarmSettings()
    }

    private fun onThreeHourBeforeClick(activity: SettingsAlarmNotificationActivity, view: View){
        activity.saveAlarmSettings()
    }

    private fun onSixHourBeforeClick(activity: SettingsAlarmNotificationActivity, view: View){
        activity.saveAlarmSettings()
    }

    /**
     * Builds the set from scratch instead of adding or removing only the clicked value, so the
     * order of clicks does not matter. For example, ticking 10 with 5 already on stores {5, 10},
     * and clearing every box stores an empty set.
     */
    private fun saveAlarmSettings() {
        val selectedTimes = mutableSetOf<Int>()
        if (alarmJust.isChecked) selectedTimes.add(0)
        if (fiveMinBefore.isChecked) selectedTimes.add(5)
        if (tenMinBefore.isChecked) selectedTimes.add(10)
        if (twentyMinBefore.isChecked) selectedTimes.add(20)
        if (thirtyMinBefore.isChecked) selectedTimes.add(30)
        if (oneHourBefore.isChecked) selectedTimes.add(60)
        if (twoHourBefore.isChecked) selectedTimes.add(120)
        if (threeHourBefore.isChecked) selectedTimes.add(180)
        if (sixHourBefore.isChecked) selectedTimes.add(360)

        val prefs = CalendarPrefs(this)
        prefs.alarmInfo = selectedTimes
    }
}
