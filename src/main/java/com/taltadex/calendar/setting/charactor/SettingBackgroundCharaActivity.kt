/*
 * Lets the user turn the background-character option on or off. onCreate reads the flag stored
 * under CalendarPrefs.backgroundCharaKey, shows the check mark on the matching button, and wires
 * both buttons. Each click writes the new flag, swaps which check mark is visible, and passes a
 * BackgroundCharaEvent carrying the new value to EventBus. calendarPrefs is set in onCreate
 * before any listener can run, and the !! uses in the click handlers rely on that order.
 */
package com.taltadex.calendar.setting.charactor

import app.dialog.PreferenceStore as CalendarPrefs
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.taltadex.calendar.R
import org.greenrobot.eventbus.EventBus
import app.event.BackgroundCharaEvent
import base.BaseActivity

class SettingBackgroundCharaActivity : BaseActivity() {

    /**
     * Null until onCreate assigns it; every handler below dereferences it with !!, so none may be
     * called before onCreate.
     */
    private var calendarPrefs: CalendarPrefs? = null

    private fun setupTopBar() {
        val layout_toolbar = findViewById<LinearLayout>(R.id.toolbar)
        val btn_toolbar_left = layout_toolbar.findViewById<Button>(R.id.button_toolbar_left)
        btn_toolbar_left.visibility = View.VISIBLE
        btn_toolbar_left.setOnClickListener { view: View -> onBackButtonClick(view) }
        val textView_toolbar_title = layout_toolbar.findViewById<TextView>(R.id.textView_toolbar_title)
        textView_toolbar_title.setText(R.string.setting_background_chara_title)
    }

    private fun onBackButtonClick(view: View) {
        finish()
    }

    /**
     * Parameters are ordered as (check to show, check to hide), so enabling shows backOnCheck and
     * hides backOffCheck; the preference is written before the check marks change.
     */
    private fun enableBackground(backOnCheck: ImageView, backOffCheck: ImageView) {
        calendarPrefs!!.putBooleanForKey(CalendarPrefs.backgroundCharaKey, true)
        backOnCheck.visibility = View.VISIBLE
        backOffCheck.visibility = View.GONE
        EventBus.getDefault().post(BackgroundCharaEvent(true))
    }

    /**
     * Takes the off check first, mirroring enableBackground: the off check becomes visible and the
     * on check becomes GONE.
     */
    private fun disableBackground(backOffCheck: ImageView, backOnCheck: ImageView) {
        calendarPrefs!!.putBooleanForKey(CalendarPrefs.backgroundCharaKey, false)
        backOffCheck.visibility = View.VISIBLE
        backOnCheck.visibility = View.GONE
        EventBus.getDefault().post(BackgroundCharaEvent(false))
    }

    private fun onCloseButtonClick(view: View) {
        finish()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_background_chara)
        setupTopBar()
        val settingBackgroundEnable = findViewById<Button>(R.id.setting_background_enable_button)
        val settingBackgroundEnableCheck = findViewById<ImageView>(R.id.setting_background_enable_button_check)
        val settingBackgroundDisable = findViewById<Button>(R.id.setting_background_disable_button)
        val settingBackgroundDisableCheck = findViewById<ImageView>(R.id.setting_background_disable_button_check)
        calendarPrefs = CalendarPrefs.getInstance(this)
        // Defaults to false, so when nothing has been saved yet the disable check is the one
        // shown.
        val mode = calendarPrefs!!.getBooleanForKey(CalendarPrefs.backgroundCharaKey, false)
        if (mode) {
            settingBackgroundEnableCheck.visibility = View.VISIBLE
            settingBackgroundDisableCheck.visibility = View.GONE
        } else {
            settingBackgroundDisableCheck.visibility = View.VISIBLE
            settingBackgroundEnableCheck.visibility = View.GONE
        }

        settingBackgroundEnable.setOnClickListener { enableBackground(settingBackgroundEnableCheck, settingBackgroundDisableCheck) }
        settingBackgroundDisable.setOnClickListener { disableBackground(settingBackgroundDisableCheck, settingBackgroundEnableCheck) }

        val closeButton = findViewById<Button>(R.id.closeButton)
        closeButton.setOnClickListener { onCloseButtonClick(it) }
    }
}
