/*
 * Lets the user switch two calendar options, holidays and events, each on or off. onCreate reads
 * both flags from CalendarPrefs under holidayKey and eventKey, both defaulting to true, shows the
 * matching check marks, and wires the four buttons. Each handler saves the new flag, swaps the
 * check marks, and passes a HolidaySettingChangeEvent or an EventSettingChangeEvent to EventBus. For the Hong Kong and
 * Korean regions, the event text and both option layouts are hidden. When
 * LocaleUtils.useCustomFont() is false, the title and labels fall back to the default typeface.
 */
package com.taltadex.calendar.setting.holidayEvent

import app.dialog.PreferenceStore as CalendarPrefs
import app.dialog.LocaleUtils as LocaleChecks
import app.dialog.LocaleUtils
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.taltadex.calendar.R
import org.greenrobot.eventbus.EventBus
import app.event.EventSettingChangeEvent
import app.event.HolidaySettingChangeEvent
import base.BaseActivity

class HolidayEventActivity : BaseActivity() {
    /**
     * Assigned in onCreate before any button listener is set; the handlers rely on this order
     * through !!.
     */
    private var calendarPrefs: CalendarPrefs? = null
    private fun setupTopBar() {
        val layout_toolbar = findViewById<LinearLayout>(R.id.toolbar)
        val btn_toolbar_left = layout_toolbar.findViewById<Button>(R.id.button_toolbar_left)
        btn_toolbar_left.visibility = View.VISIBLE
        btn_toolbar_left.setOnClickListener { view: View -> onBackClick(view) }
        val textView_toolbar_title = layout_toolbar.findViewById<TextView>(R.id.textView_toolbar_title)
        textView_toolbar_title.setText(R.string.holiday_title_name)
        // Same fallback rule as the one applied to the two labels at the end of onCreate.
        if (!LocaleUtils.isCustomFontEnabled()) {
            layout_toolbar.findViewById<TextView>(R.id.textView_toolbar_title).typeface = Typeface.DEFAULT
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Arguments are (check to show, check to hide). HolidaySettingChangeEvent is built with no constructor
     * arguments on both enable and disable, so the same kind of event is sent for either change.
     */
    private fun enableHoliday(holidayOnCheck: ImageView, holidayOffCheck: ImageView) {
        calendarPrefs!!.putBooleanForKey(CalendarPrefs.holidayKey, true)
        holidayOnCheck.visibility = View.VISIBLE
        holidayOffCheck.visibility = View.GONE
        EventBus.getDefault().post(HolidaySettingChangeEvent())
    }

    private fun disableHoliday(holidayOffCheck: ImageView, holidayOnCheck: ImageView) {
        calendarPrefs!!.putBooleanForKey(CalendarPrefs.holidayKey, false)
        holidayOffCheck.visibility = View.VISIBLE
        holidayOnCheck.visibility = View.GONE
        EventBus.getDefault().post(HolidaySettingChangeEvent())
    }

    /**
     * The event toggle writes eventKey and, unlike the holiday toggle, sends an EventSettingChangeEvent,
     * built the same way with no arguments for both on and off.
     */
    private fun enableEvent(eventOnCheck: ImageView, eventOffCheck: ImageView) {
        calendarPrefs!!.putBooleanForKey(CalendarPrefs.eventKey, true)
        eventOnCheck.visibility = View.VISIBLE
        eventOffCheck.visibility = View.GONE
        EventBus.getDefault().post(EventSettingChangeEvent())
    }

    /**
     * Show-first order again: the off check becomes visible and the on check is hidden.
     */
    private fun disableEvent(eventOffCheck: ImageView, eventOnCheck: ImageView) {
        calendarPrefs!!.putBooleanForKey(CalendarPrefs.eventKey, false)
        eventOffCheck.visibility = View.VISIBLE
        eventOnCheck.visibility = View.GONE
        EventBus.getDefault().post(EventSettingChangeEvent())
    }

    private fun onCloseButtonClick(view: View) {
        finish()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_holiday_event)
        setupTopBar()
        val settingHolidayEnable = findViewById<Button>(R.id.setting_holiday_enable_button)
        val settingHolidayEnableCheck = findViewById<ImageView>(R.id.setting_holiday_enable_button_check)
        val settingHolidayDisable = findViewById<Button>(R.id.setting_holiday_disable_button)
        val settingHolidayDisableCheck = findViewById<ImageView>(R.id.setting_holiday_disable_button_check)
        calendarPrefs = CalendarPrefs.getInstance(this)
        // Defaults to true, so when nothing has been saved the enable check is shown; for example,
        // a first launch shows holidays as on.
        val holidayMode = calendarPrefs!!.getBooleanForKey(CalendarPrefs.holidayKey, true)
        if (holidayMode) {
            settingHolidayEnableCheck.visibility = View.VISIBLE
            settingHolidayDisableCheck.visibility = View.GONE
        } else {
            settingHolidayDisableCheck.visibility = View.VISIBLE
            settingHolidayEnableCheck.visibility = View.GONE
        }
        settingHolidayEnable.setOnClickListener { enableHoliday(settingHolidayEnableCheck, settingHolidayDisableCheck) }
        settingHolidayDisable.setOnClickListener { disableHoliday(settingHolidayDisableCheck, settingHolidayEnableCheck) }

        val settingEventEnable = findViewById<Button>(R.id.setting_event_enable_button)
        val settingEventEnableCheck = findViewById<ImageView>(R.id.setting_event_enable_button_check)
        val settingEventDisable = findViewById<Button>(R.id.setting_event_disable_button)
        val settingEventDisableCheck = findViewById<ImageView>(R.id.setting_event_disable_button_check)
        calendarPrefs = CalendarPrefs.getInstance(this)
        // Also defaults to true and is independent of the holiday flag; each pair of check marks
        // tracks only its own key.
        val eventMode = calendarPrefs!!.getBooleanForKey(CalendarPrefs.eventKey, true)
        if (eventMode) {
            settingEventEnableCheck.visibility = View.VISIBLE
            settingEventDisableCheck.visibility = View.GONE
        } else {
            settingEventDisableCheck.visibility = View.VISIBLE
            settingEventEnableCheck.visibility = View.GONE
        }
        settingEventEnable.setOnClickListener { enableEvent(settingEventEnableCheck, settingEventDisableCheck) }
        settingEventDisable.setOnClickListener { disableEvent(settingEventDisableCheck, settingEventEnableCheck) }

        //close button
        val closeButton = findViewById<Button>(R.id.holidayCloseButton)
        // The close button has its own id, holidayCloseButton, and finishes the screen just as the
        // back button does.
        closeButton.setOnClickListener { onCloseButtonClick(it) }

        //text
        val settingHolidayText = findViewById<TextView>(R.id.setting_holiday_text)
        val settingEventText = findViewById<TextView>(R.id.setting_event_text)

        val setting_holiday_layout = findViewById<LinearLayout>(R.id.setting_holiday_layout)
        val setting_event_layout = findViewById<LinearLayout>(R.id.setting_event_layout)

        //check hongkong and south korea
        if (LocaleChecks.isHongKong() || LocaleChecks.isKorean()) {
            // For Hong Kong or Korea, the event text and both layouts are hidden while the holiday
            // text stays visible; the listeners remain attached, and the preferences keep their
            // stored values.
            settingEventText.visibility = View.GONE
            setting_holiday_layout.visibility = View.GONE
            setting_event_layout.visibility = View.GONE
        }

        // Only the two label texts are reset here; the toolbar title was already handled in
        // setupTopBar.
        if (!LocaleUtils.isCustomFontEnabled()) {
            settingHolidayText.typeface = Typeface.DEFAULT
            settingEventText.typeface = Typeface.DEFAULT

        }
    }}
