/*
 * Lets the user pick a time for the matome alarm notification and switch it on or off, keeping
 * both choices in PreferenceStore. onCreate binds the header, thirteen time radios, two tab
 * buttons and two intro texts. It then checks the radio whose stored value matches and styles the
 * tabs from the stored on/off flag. Each radio click clears matomeTodayLaunch, writes that radio's
 * value under matomeAlarmInfoKey and asks AlarmNotificationSettings to reschedule. Tab clicks
 * go through updateTabStyle, which restyles both tabs for the current ThemeStyle and saves the
 * flag.
 */
package com.taltadex.calendar.setting

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.dialog.LocaleUtils
import app.dialog.PreferenceStore
import app.widget.AlarmNotificationSettings
import base.BaseActivity
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import theme.ThemeStyle

/**
 * Screen state lives only in the views and PreferenceStore; on recreation onCreate rebuilds
 * everything from the stored preferences.
 */
class SettingsMatometeAlarmNotificationActivity : BaseActivity() {

    /**
     * The seven before* and six today* radios each stand for one value from
     * AlarmNotificationSettings.keys. They are lateinit and bound in onCreate, so
     * selectCurrentRadio and the listeners only work after that binding.
     */
    private lateinit var beforeElevenRadio: RadioButton
    private lateinit var beforeTenRadio: RadioButton
    private lateinit var beforeNineRadio: RadioButton
    private lateinit var beforeEightRadio: RadioButton
    private lateinit var beforeSevenRadio: RadioButton
    private lateinit var beforeSixRadio: RadioButton
    private lateinit var beforeFiveRadio: RadioButton
    private lateinit var todayTwentyFourRadio: RadioButton
    private lateinit var todayTwentyThreeRadio: RadioButton
    private lateinit var todayTwentyTwoRadio: RadioButton
    private lateinit var todayTwentyOneRadio: RadioButton
    private lateinit var todayTwentyRadio: RadioButton
    private lateinit var todayNineteenRadio: RadioButton
    /**
     * Styled as a pair by updateTabStyle: one tab always shows the on drawable while the other
     * shows the off drawable.
     */
    private lateinit var onTabButton: Button
    private lateinit var offTabButton: Button
    /**
     * Bound only so onCreate can reset their typeface when custom fonts are disabled.
     */
    private lateinit var introText: TextView
    private lateinit var introOnOffText: TextView

    /**
     * Reads the stored string, falling back to keys.defaultValue() when nothing is saved, and
     * checks the radio whose key value equals it. For example, a stored keys.beforeNineValue()
     * checks beforeNineRadio.
     */
    private fun selectCurrentRadio() {
        val keys = AlarmNotificationSettings.keys
        val value = PreferenceStore(MyApplication.instance.applicationContext).getStringForKey(
            PreferenceStore.matomeAlarmInfoKey, keys.defaultValue()
        )
        // A stored value that matches no key gives null, so no radio is checked and the screen
        // shows no current choice instead of failing.
        val selected: RadioButton? = when (value) {
            keys.beforeElevenValue() -> beforeElevenRadio
            keys.beforeTenValue() -> beforeTenRadio
            keys.beforeNineValue() -> beforeNineRadio
            keys.beforeEightValue() -> beforeEightRadio
            keys.beforeSevenValue() -> beforeSevenRadio
            keys.beforeSixValue() -> beforeSixRadio
            keys.beforeFiveValue() -> beforeFiveRadio
            keys.todayTwentyFourValue() -> todayTwentyFourRadio
            keys.todayTwentyThreeValue() -> todayTwentyThreeRadio
            keys.todayTwentyTwoValue() -> todayTwentyTwoRadio
            keys.todayTwentyOneValue() -> todayTwentyOneRadio
            keys.todayTwentyValue() -> todayTwentyRadio
            keys.todayNineteenValue() -> todayNineteenRadio
            else -> null
        }
        // Setting isChecked from code does not invoke the click listeners, so restoring the
        // selection neither rewrites the preference nor reschedules.
        selected?.isChecked = true
    }

    /**
     * Sets up the custom_header layout: shows its back button, which only finishes this activity,
     * and sets the screen title.
     */
    private fun setupHeader() {
        val header = findViewById<LinearLayout>(R.id.custom_header)
        header.findViewById<Button>(R.id.back_btn).apply {
            visibility = View.VISIBLE
            setOnClickListener { finish() }
        }
        header.findViewById<TextView>(R.id.header_title_textview).text =
            getString(R.string.settings_matomute_info_alarm_notification_title)
        // With custom fonts off the title falls back to Typeface.DEFAULT; with them on, the
        // typeface from the layout is kept.
        if (!LocaleUtils.isCustomFontEnabled()) {
            header.findViewById<TextView>(R.id.header_title_textview).typeface = Typeface.DEFAULT
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById below, or the lookups find nothing and
        // the lateinit fields cannot be bound.
        setContentView(R.layout.settings_matometeinfo_alarm_notification)

        setupHeader()

        // Both tab buttons must be bound before the first updateTabStyle call below, since that
        // method sets drawables and colors on both.
        onTabButton = findViewById(R.id.matomete_on_tab_button)
        offTabButton = findViewById(R.id.matomete_off_tab_button)
        beforeElevenRadio = findViewById(R.id.beforeEleven)
        beforeTenRadio = findViewById(R.id.beforeTen)
        beforeNineRadio = findViewById(R.id.beforeNine)
        beforeEightRadio = findViewById(R.id.beforeEight)
        beforeSevenRadio = findViewById(R.id.beforeSeven)
        beforeSixRadio = findViewById(R.id.beforeSix)
        beforeFiveRadio = findViewById(R.id.beforeFive)
        todayTwentyFourRadio = findViewById(R.id.todayTwentyFour)
        todayTwentyThreeRadio = findViewById(R.id.todayTwentyThree)
        todayTwentyTwoRadio = findViewById(R.id.todayTwentyTwo)
        todayTwentyOneRadio = findViewById(R.id.todayTwentyOne)
        todayTwentyRadio = findViewById(R.id.todayTwenty)
        todayNineteenRadio = findViewById(R.id.todayNineTeen)
        introText = findViewById(R.id.alarm_notification_intro)
        introOnOffText = findViewById(R.id.alarm_notification_intro_on_off)

        // Runs only after every radio field is assigned; calling it earlier would read
        // uninitialized lateinit properties and throw.
        selectCurrentRadio()

        // The initial tab look comes from isMatomeAlarmInfoPopup() on this store.
        val prefManager = PreferenceStore(this)

        // This first call also writes the flag just read into matomeAlarmInfoPopupShown, because
        // updateTabStyle saves on every call.
        updateTabStyle(prefManager.isMatomeAlarmInfoPopup())

        // Every radio listener runs the same three steps in this order: clear matomeTodayLaunch,
        // store the radio's key value, then reschedule so AlarmNotificationSettings reads the
        // value just written. Adding a new time means adding a field, a binding, a branch in
        // selectCurrentRadio, a listener like this one and a typeface line.
        beforeElevenRadio.setOnClickListener {
            PreferenceStore(applicationContext).matomeTodayLaunch = null
            PreferenceStore(MyApplication.instance.applicationContext).putStringForKey(
                PreferenceStore.matomeAlarmInfoKey,
                AlarmNotificationSettings.keys.beforeElevenValue()
            )
            AlarmNotificationSettings(applicationContext).reschedule()
        }
        beforeTenRadio.setOnClickListener {
            PreferenceStore(applicationContext).matomeTodayLaunch = null
            PreferenceStore(MyApplication.instance.applicationContext).putStringForKey(
                PreferenceStore.matomeAlarmInfoKey,
                AlarmNotificationSettings.keys.beforeTenValue()
            )
            AlarmNotificationSettings(applicationContext).reschedule()
        }
        beforeNineRadio.setOnClickListener {
            PreferenceStore(applicationContext).matomeTodayLaunch = null
            PreferenceStore(MyApplication.instance.applicationContext).putStringForKey(
                PreferenceStore.matomeAlarmInfoKey,
                AlarmNotificationSettings.keys.beforeNineValue()
            )
            AlarmNotificationSettings(applicationContext).reschedule()
        }
        beforeEightRadio.setOnClickListener {
            PreferenceStore(applicationContext).matomeTodayLaunch = null
            PreferenceStore(MyApplication.instance.applicationContext).putStringForKey(
                PreferenceStore.matomeAlarmInfoKey,
                AlarmNotificationSettings.keys.beforeEightValue()
            )
            AlarmNotificationSettings(applicationContext).reschedule()
        }
        beforeSevenRadio.setOnClickListener {
            PreferenceStore(applicationContext).matomeTodayLaunch = null
            PreferenceStore(MyApplication.instance.applicationContext).putStringForKey(
                PreferenceStore.matomeAlarmInfoKey,
                AlarmNotificationSettings.keys.beforeSevenValue()
            )
            AlarmNotificationSettings(applicationContext).reschedule()
        }
        beforeSixRadio.setOnClickListener {
            PreferenceStore(applicationContext).matomeTodayLaunch = null
            PreferenceStore(MyApplication.instance.applicationContext).putStringForKey(
                PreferenceStore.matomeAlarmInfoKey,
                AlarmNotificationSettings.keys.beforeSixValue()
            )
            AlarmNotificationSettings(applicationContext).reschedule()
        }
        beforeFiveRadio.setOnClickListener {
            PreferenceStore(applicationContext).matomeTodayLaunch = null
            PreferenceStore(MyApplication.instance.applicationContext).putStringForKey(
                PreferenceStore.matomeAlarmInfoKey,
                AlarmNotificationSettings.keys.beforeFiveValue()
            )
            AlarmNotificationSettings(applicationContext).reschedule()
        }
        // The today* listeners follow the same steps as the before* ones, differing only in the
        // key value they store.
        todayTwentyFourRadio.setOnClickListener {
            PreferenceStore(applicationContext).matomeTodayLaunch = null
            PreferenceStore(MyApplication.instance.applicationContext).putStringForKey(
                PreferenceStore.matomeAlarmInfoKey,
                AlarmNotificationSettings.keys.todayTwentyFourValue()
            )
            AlarmNotificationSettings(applicationContext).reschedule()
        }
        todayTwentyThreeRadio.setOnClickListener {
            PreferenceStore(applicationContext).matomeTodayLaunch = null
            PreferenceStore(MyApplication.instance.applicationContext).putStringForKey(
                PreferenceStore.matomeAlarmInfoKey,
                AlarmNotificationSettings.keys.todayTwentyThreeValue()
            )
            AlarmNotificationSettings(applicationContext).reschedule()
        }
        todayTwentyTwoRadio.setOnClickListener {
            PreferenceStore(applicationContext).matomeTodayLaunch = null
            PreferenceStore(MyApplication.instance.applicationContext).putStringForKey(
                PreferenceStore.matomeAlarmInfoKey,
                AlarmNotificationSettings.keys.todayTwentyTwoValue()
            )
            AlarmNotificationSettings(applicationContext).reschedule()
        }
        todayTwentyOneRadio.setOnClickListener {
            PreferenceStore(applicationContext).matomeTodayLaunch = null
            PreferenceStore(MyApplication.instance.applicationContext).putStringForKey(
                PreferenceStore.matomeAlarmInfoKey,
                AlarmNotificationSettings.keys.todayTwentyOneValue()
            )
            AlarmNotificationSettings(applicationContext).reschedule()
        }
        todayTwentyRadio.setOnClickListener {
            PreferenceStore(applicationContext).matomeTodayLaunch = null
            PreferenceStore(MyApplication.instance.applicationContext).putStringForKey(
                PreferenceStore.matomeAlarmInfoKey,
                AlarmNotificationSettings.keys.todayTwentyValue()
            )
            AlarmNotificationSettings(applicationContext).reschedule()
        }
        todayNineteenRadio.setOnClickListener {
            PreferenceStore(applicationContext).matomeTodayLaunch = null
            PreferenceStore(MyApplication.instance.applicationContext).putStringForKey(
                PreferenceStore.matomeAlarmInfoKey,
                AlarmNotificationSettings.keys.todayNineteenValue()
            )
            AlarmNotificationSettings(applicationContext).reschedule()
        }

        // Both tab buttons are looked up again here and their listeners attached after the radios
        // are wired.
        offTabButton = findViewById(R.id.matomete_off_tab_button)
        // Tab clicks only restyle the tabs and save the flag through updateTabStyle; unlike the
        // radio clicks, they neither call reschedule nor touch matomeAlarmInfoKey.
        offTabButton.setOnClickListener {
            updateTabStyle(false)
        }
        onTabButton = findViewById(R.id.matomete_on_tab_button)
        onTabButton.setOnClickListener {
            updateTabStyle(true)
        }
        // With custom fonts off, every text view on the screen is reset to Typeface.DEFAULT,
        // matching what setupHeader does for the title.
        if (!LocaleUtils.isCustomFontEnabled()) {
            introText.typeface = Typeface.DEFAULT
            introOnOffText.typeface = Typeface.DEFAULT
            beforeElevenRadio.typeface = Typeface.DEFAULT
            beforeTenRadio.typeface = Typeface.DEFAULT
            beforeNineRadio.typeface = Typeface.DEFAULT
            beforeEightRadio.typeface = Typeface.DEFAULT
            beforeSevenRadio.typeface = Typeface.DEFAULT
            beforeSixRadio.typeface = Typeface.DEFAULT
            beforeFiveRadio.typeface = Typeface.DEFAULT
            todayTwentyFourRadio.typeface = Typeface.DEFAULT
            todayTwentyThreeRadio.typeface = Typeface.DEFAULT
            todayTwentyTwoRadio.typeface = Typeface.DEFAULT
            todayTwentyOneRadio.typeface = Typeface.DEFAULT
            todayTwentyRadio.typeface = Typeface.DEFAULT
            todayNineteenRadio.typeface = Typeface.DEFAULT
        }
    }

    /**
     * Paints the tab matching onOffFlg with an On drawable and the other with an Off drawable,
     * both taken from the ThemeStyle for the stored kisekaeColor key, then saves the flag. For
     * example, false gives onTabButton memoTodoTabButtonOff and offTabButton stampTabButtonOn.
     */
    private fun updateTabStyle(onOffFlg: Boolean) {
        val colorMode = PreferenceStore(MyApplication.instance.applicationContext).kisekaeColor
        // The drawable ids come from this theme, so the tab look follows the currently selected
        // color mode on every call.
        val themeStyle = ThemeStyle.Companion.fromKey(colorMode)

        // Text colors come from fixed color resources, not the theme: in both branches the active
        // tab gets stampTabButtonOnTextColor and the inactive tab memoTodoTabButtonOffTextColor.
        if (!onOffFlg) {
            onTabButton.background = ContextCompat.getDrawable(this, themeStyle.memoTodoTabButtonOff)
            onTabButton.setTextColor(ContextCompat.getColor(this, R.color.memoTodoTabButtonOffTextColor))
            offTabButton.background = ContextCompat.getDrawable(this, themeStyle.stampTabButtonOn)
            offTabButton.setTextColor(ContextCompat.getColor(this, R.color.stampTabButtonOnTextColor))
        } else {
            // Mirror of the branch above: onTabButton gets memoTodoTabButtonOn and offTabButton
            // gets stampTabButtonOff.
            onTabButton.background = ContextCompat.getDrawable(this, themeStyle.memoTodoTabButtonOn)
            onTabButton.setTextColor(ContextCompat.getColor(this, R.color.stampTabButtonOnTextColor))
            offTabButton.background = ContextCompat.getDrawable(this, themeStyle.stampTabButtonOff)
            offTabButton.setTextColor(ContextCompat.getColor(this, R.color.memoTodoTabButtonOffTextColor))
        }
        // on/off状態を保存する
        PreferenceStore(this).matomeAlarmInfoPopupShown = onOffFlg
    }
}
