/*
 * Builds a font settings screen with four font choices. Each choice has a weight toggle, three
 * size buttons and a use button, and every change is written to CalendarPrefs. onCreate loads a
 * list of four UserInputStringFontSettings and wires every button to one of three apply helpers
 * with saveFlg true. It then replays the stored values through the same helpers with saveFlg
 * false, so the screen shows what is stored without writing it back. The helpers share the
 * fontSettings field: each changes the entry whose index matches the font code (FONT1 to index 0
 * through FONT4 to index 3) and writes the whole list back.
 */
package com.taltadex.calendar.setting.font

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import base.BaseActivity
import com.taltadex.calendar.R
import app.event.PositionSelectedEvent
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import app.dialog.AppLog
import app.dialog.PreferenceStore as CalendarPrefs
import app.dialog.LocaleUtils

/**
 * The screen keeps no state beyond fontSettings; the views found in onCreate are captured by the
 * click lambdas instead of being held in fields.
 */
class FontActivity : BaseActivity() {

    /**
     * Holds the four per-font entries in fixed order, index 0 for FONT1 through index 3 for FONT4,
     * and every helper indexes it directly, so it must hold at least four entries. It is assigned
     * in onCreate before any listener can fire, and the helpers change its entries in place before
     * writing the same list to CalendarPrefs.
     */
    private lateinit var fontSettings: List<UserInputStringFontSetting>

    /**
     * Sets up the shared list toolbar with a close button on the left and the font title in the
     * header.
     */
    private fun setupToolbar() {
        val cholToolbar = findViewById<LinearLayout>(R.id.list_toolbar_linearlayout)
        val cholToolbarLeft = cholToolbar.findViewById<Button>(R.id.list_toolbarLeft_button)
        // The left button only calls finish, since each click on this screen has already stored
        // its change.
        cholToolbarLeft.visibility = View.VISIBLE
        cholToolbarLeft.setOnClickListener { finish() }

        val cholToolbarHeader = cholToolbar.findViewById<TextView>(R.id.listtoolbar_textview)
        cholToolbarHeader.setText(R.string.font_title)

        // When LocaleUtils.isEnabled() is false the header falls back to Typeface.DEFAULT, the
        // same condition under which onCreate hides fonts two to four.
        if (!LocaleUtils.isCustomFontEnabled()) {
            cholToolbarHeader.typeface = Typeface.DEFAULT
        }
    }

    /**
     * Order matters here. setContentView comes first, then listeners are attached, then stored
     * values are replayed with saveFlg left false, then labels are set and rows hidden. Replaying
     * with saveFlg true would write the unchanged list back to CalendarPrefs several times on
     * every launch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflates the layout that every findViewById below and in setupToolbar reads, so it must
        // come before them; without it the toolbar lookup would yield null and the chained
        // findViewById would throw.
        setContentView(R.layout.font_please)

        setupToolbar()

        // The rest of onCreate reads indices 0 to 3 and force-unwraps colorLevel, size and
        // selected. A shorter list throws IndexOutOfBoundsException and a null field throws
        // NullPointerException.
        fontSettings = FontSettings().loadSettings()

        // These are the section titles and the four use buttons shared across all fonts. The use
        // buttons are always passed together to applyUseFont so it can highlight exactly one.
        val fontTitleTextView = findViewById<TextView>(R.id.font_choice_textview)
        val fontIntrodTextView = findViewById<TextView>(R.id.font_select_textview)
        val fontColorLevelTittleView = findViewById<TextView>(R.id.font_color_textview)
        val fontSizeTitleTextView = findViewById<TextView>(R.id.font_size_textview)
        val fontUseTitleTextView = findViewById<TextView>(R.id.font_go_textview)
        val fontUseFont1Button = findViewById<Button>(R.id.font_choice_resume_button)
        val fontUseFont2Button = findViewById<Button>(R.id.font_choice_ubuntu_button)
        val fontUseFont3Button = findViewById<Button>(R.id.font_choice_roboto_button)
        val fontUseFont4Button = findViewById<Button>(R.id.font_choice_droidsana_button)

        // Per-font controls follow in four groups of the same shape: an intro text that previews
        // the font, two weight buttons and three size buttons. Each group is tied to one
        // FontOption code.
        val appFont1IntroView = findViewById<TextView>(R.id.rounteduserfont_introduce_textview)
        val appFont1ColorLevelNormalButton = findViewById<Button>(R.id.rounteduserfont_itemYellow_button)
        val appFont1ColorLevelMaxButton = findViewById<Button>(R.id.rounteduserfont_itemGreen_button)
        val appFont1SizeSmallButton = findViewById<Button>(R.id.rounteduserfont_itemSmallSize_button)
        val appFont1SizeMiddleButton = findViewById<Button>(R.id.rounteduserfont_itemMiddleSize_button)
        val appFont1SizeBigButton = findViewById<Button>(R.id.rounteduserfont_itemForSize_button)

        val appFont2IntroView = findViewById<TextView>(R.id.ubuntu_introduct_textview)
        val appFont2ColorLevalNormalButton = findViewById<Button>(R.id.ubuntu_itemYellow_button)
        val appFont2ColorLevelMaxButton = findViewById<Button>(R.id.ubuntu_itemGreen_button)
        val appFont2SizeSmallButton = findViewById<Button>(R.id.ubuntu_itemSmallSize_button)
        val appFont2SizeMiddleButton = findViewById<Button>(R.id.ubuntu_itemMiddleSize_button)
        val appFont2SizeBigButton = findViewById<Button>(R.id.ubuntu_itemForSize_button)

        val appFont3IntroView = findViewById<TextView>(R.id.roboto_introduct_textview)
        val appFont3ColorLevalNormalButton = findViewById<Button>(R.id.roboto_itemYellow_button)
        val appFont3ColorLevelMaxButton = findViewById<Button>(R.id.roboto_itemGreen_button)
        val appFont3SizeSmallButton = findViewById<Button>(R.id.roboto_itemSmallSize_button)
        val appFont3SizeMiddleButton = findViewById<Button>(R.id.roboto_itemMiddleSize_button)
        val appFont3SizeBigButton = findViewById<Button>(R.id.roboto_itemForSize_button)

        val appFont4IntroView = findViewById<TextView>(R.id.draoidsanfont_introduct_textview)
        val appFont4ColorLevalNormalButton = findViewById<Button>(R.id.droidsan_itemYellow_button)
        val appFont4ColorLevelMaxButton = findViewById<Button>(R.id.droidsan_itemGreen_button)
        val appFont4SizeSmallButton = findViewById<Button>(R.id.droidsan_itemSmallSize_button)
        val appFont4SizeMiddleButton = findViewById<Button>(R.id.droidsan_itemMiddleSize_button)
        val appFont4SizeBigButton = findViewById<Button>(R.id.droidsan_itemForSize_button)

        // Each handler passes the matching FontOption code, this group's views and a literal
        // level, with saveFlg true, so the choice is shown on the preview and stored at once. The
        // four groups differ only in the code and the views they pass.
        appFont1ColorLevelNormalButton.setOnClickListener {
            val typefaceId = FontSettings.FontOption.FONT1.code
            applyColorLevel(
                this,
                typefaceId,
                appFont1IntroView,
                appFont1ColorLevelNormalButton,
                appFont1ColorLevelMaxButton,
                "normal",
                true
            )
        }

        // Picks the bold weight for FONT1; applyColorLevel gives this button the pushed drawable
        // and resets the other.
        appFont1ColorLevelMaxButton.setOnClickListener {
            val typefaceId = FontSettings.FontOption.FONT1.code
            applyColorLevel(
                this,
                typefaceId,
                appFont1IntroView,
                appFont1ColorLevelNormalButton,
                appFont1ColorLevelMaxButton,
                "bold",
                true
            )
        }

        // Size buttons pass the literal "small", "middle" or "big". applyFontSize matches only
        // these three strings for highlighting and stores the same string as the entry's size.
        appFont1SizeSmallButton.setOnClickListener {
            val typefaceId = FontSettings.FontOption.FONT1.code
            applyFontSize(
                this,
                typefaceId,
                appFont1IntroView,
                appFont1SizeSmallButton,
                appFont1SizeMiddleButton,
                appFont1SizeBigButton,
                "small",
                true
            )
        }

        appFont1SizeMiddleButton.setOnClickListener {
            val typefaceId = FontSettings.FontOption.FONT1.code
            applyFontSize(
                this,
                typefaceId,
                appFont1IntroView,
                appFont1SizeSmallButton,
                appFont1SizeMiddleButton,
                appFont1SizeBigButton,
                "middle",
                true
            )
        }
        appFont1SizeBigButton.setOnClickListener {
            val typefaceId = FontSettings.FontOption.FONT1.code
            applyFontSize(
                this,
                typefaceId,
                appFont1IntroView,
                appFont1SizeSmallButton,
                appFont1SizeMiddleButton,
                appFont1SizeBigButton,
                "big",
                true
            )
        }

        // Use buttons always pass the full set of four so applyUseFont can clear the previous
        // highlight. Saving also clears every other entry's selected flag, leaving index 0 as the
        // only selected one.
        fontUseFont1Button.setOnClickListener {
            val typefaceId = FontSettings.FontOption.FONT1.code
            applyUseFont(
                this,
                typefaceId,
                fontUseFont1Button,
                fontUseFont2Button,
                fontUseFont3Button,
                fontUseFont4Button,
                true
            )
        }

        // Font two's handlers repeat font one's with FONT2 and its own views. Its weight buttons
        // are set to GONE at the end of onCreate, so only the size and use buttons can be clicked.
        appFont2ColorLevalNormalButton.setOnClickListener {
            val typefaceId = FontSettings.FontOption.FONT2.code
            applyColorLevel(
                this,
                typefaceId,
                appFont2IntroView,
                appFont2ColorLevalNormalButton,
                appFont2ColorLevelMaxButton,
                "normal",
                true
            )
        }

        appFont2ColorLevelMaxButton.setOnClickListener {
            val typefaceId = FontSettings.FontOption.FONT2.code
            applyColorLevel(
                this,
                typefaceId,
                appFont2IntroView,
                appFont2ColorLevalNormalButton,
                appFont2ColorLevelMaxButton,
                "bold",
                true
            )
        }

        appFont2SizeSmallButton.setOnClickListener {
            val typefaceId = FontSettings.FontOption.FONT2.code
            applyFontSize(
                this,
                typefaceId,
                appFont2IntroView,
                appFont2SizeSmallButton,
                appFont2SizeMiddleButton,
                appFont2SizeBigButton,
                "small",
                true
            )
        }

        appFont2SizeMiddleButton.setOnClickListener {
            val typefaceId = FontSettings.FontOption.FONT2.code
            applyFontSize(
                this,
                typefaceId,
                appFont2IntroView,
                appFont2SizeSmallButton,
                appFont2SizeMiddleButton,
                appFont2SizeBigButton,
                "middle",
                true
            )
        }

        appFont2SizeBigButton.setOnClickListener {
            val typefaceId = FontSettings.FontOption.FONT2.code
            applyFontSize(
                this,
                typefaceId,
                appFont2IntroView,
                appFont2SizeSmallButton,
                appFont2SizeMiddleButton,
                appFont2SizeBigButton,
                "big",
                true
            )
        }

        fontUseFont2Button.setOnClickListener {
            val typefaceId = FontSettings.FontOption.FONT2.code
            applyUseFont(
                this,
                typefaceId,
                fontUseFont1Button,
                fontUseFont2Button,
                fontUseFont3Button,
                fontUseFont4Button,
                true
            )
        }

        appFont3ColorLevalNormalButton.setOnClickListener {
            val typefaceId = FontSettings.FontOption.FONT3.code
            applyColorLevel(
                this,
                typefaceId,
                appFont3IntroView,
                appFont3ColorLevalNormalButton,
                appFont3ColorLevelMaxButton,
                "normal",
                true
            )
        }

        appFont3ColorLevelMaxButton.setOnClickListener {
            val typefaceId = FontSettings.FontOption.FONT3.code
            applyColorLevel(
                this,
                typefaceId,
                appFont3IntroView,
                appFont3ColorLevalNormalButton,
                appFont3ColorLevelMaxButton,
                "bold",
                true
            )
        }

        appFont3SizeSmallButton.setOnClickListener {
            val typefaceId = FontSettings.FontOption.FONT3.code
            applyFontSize(
                this,
                typefaceId,
                appFont3IntroView,
                appFont3SizeSmallButton,
                appFont3SizeMiddleButton,
                appFont3SizeBigButton,
                "small",
                true
            )
        }

        appFont3SizeMiddleButton.setOnClickListener {
            val typefaceId = FontSettings.FontOption.FONT3.code
            applyFontSize(
                this,
                typefaceId,
                appFont3IntroView,
                appFont3SizeSmallButton,
                appFont3SizeMiddleButton,
                appFont3SizeBigButton,
                "middle",
                true
            )
        }

        appFont3SizeBigButton.setOnClickListener {
            val typefaceId = FontSettings.FontOption.FONT3.code
            applyFontSize(
                this,
                typefaceId,
                appFont3IntroView,
                appFont3SizeSmallButton,
                appFont3SizeMiddleButton,
                appFont3SizeBigButton,
                "big",
                true
            )
        }

        // Saving FONT3 leaves index 2 as the only selected entry and sends the event at the end of
        // applyUseFont.
        fontUseFont3Button.setOnClickListener {
            val typefaceId = FontSettings.FontOption.FONT3.code
            applyUseFont(
                this,
                typefaceId,
                fontUseFont1Button,
                fontUseFont2Button,
                fontUseFont3Button,
                fontUseFont4Button,
                true
            )
        }

        // Font four's handlers mirror the others with FONT4; as for fonts two and three, both
        // weight buttons are later set to GONE.
        appFont4ColorLevalNormalButton.setOnClickListener {
            val typefaceId = FontSettings.FontOption.FONT4.code
            applyColorLevel(
                this,
                typefaceId,
                appFont4IntroView,
                appFont4ColorLevalNormalButton,
                appFont4ColorLevelMaxButton,
                "normal",
                true
            )
        }


        appFont4ColorLevelMaxButton.setOnClickListener {
            val typefaceId = FontSettings.FontOption.FONT4.code
            applyColorLevel(
                this,
                typefaceId,
                appFont4IntroView,
                appFont4ColorLevalNormalButton,
                appFont4ColorLevelMaxButton,
                "bold",
                true
            )
        }

        appFont4SizeSmallButton.setOnClickListener {
            val typefaceId = FontSettings.FontOption.FONT4.code
            applyFontSize(
                this,
                typefaceId,
                appFont4IntroView,
                appFont4SizeSmallButton,
                appFont4SizeMiddleButton,
                appFont4SizeBigButton,
                "small",
                true
            )
        }

        appFont4SizeMiddleButton.setOnClickListener {
            val typefaceId = FontSettings.FontOption.FONT4.code
            applyFontSize(
                this,
                typefaceId,
                appFont4IntroView,
                appFont4SizeSmallButton,
                appFont4SizeMiddleButton,
                appFont4SizeBigButton,
                "middle",
                true
            )
        }

        appFont4SizeBigButton.setOnClickListener {
            val typefaceId = FontSettings.FontOption.FONT4.code
            applyFontSize(
                this,
                typefaceId,
                appFont4IntroView,
                appFont4SizeSmallButton,
                appFont4SizeMiddleButton,
                appFont4SizeBigButton,
                "big",
                true
            )
        }

        fontUseFont4Button.setOnClickListener {
            val typefaceId = FontSettings.FontOption.FONT4.code
            applyUseFont(
                this,
                typefaceId,
                fontUseFont1Button,
                fontUseFont2Button,
                fontUseFont3Button,
                fontUseFont4Button,
                true
            )
        }

        // Stored values are read by position, so index 0 is always treated as FONT1 and the stored
        // list must follow FontOption order.
        val appFont1ColorLevel = fontSettings[0].colorLevel
        val appFont1FontSize = fontSettings[0].size

        val appFont2ColorLevel = fontSettings[1].colorLevel
        val appFont2FontSize = fontSettings[1].size

        val appFont3ColorLevel = fontSettings[2].colorLevel
        val appFont3FontSize = fontSettings[2].size

        val appFont4ColorLevel = fontSettings[3].colorLevel
        val appFont4FontSize = fontSettings[3].size

        // Replays stored weights into each preview and its buttons. saveFlg is omitted, so nothing
        // is written back. A stored value other than "normal" or "bold" leaves the preview and
        // buttons untouched.
        var typefaceId = FontSettings.FontOption.FONT1.code
        applyColorLevel(
            this,
            typefaceId,
            appFont1IntroView,
            appFont1ColorLevelNormalButton,
            appFont1ColorLevelMaxButton,
            appFont1ColorLevel!!
        )


        typefaceId = FontSettings.FontOption.FONT2.code
        applyColorLevel(
            this,
            typefaceId,
            appFont2IntroView,
            appFont2ColorLevalNormalButton,
            appFont2ColorLevelMaxButton,
            appFont2ColorLevel!!
        )

        typefaceId = FontSettings.FontOption.FONT3.code
        applyColorLevel(
            this,
            typefaceId,
            appFont3IntroView,
            appFont3ColorLevalNormalButton,
            appFont3ColorLevelMaxButton,
            appFont3ColorLevel!!
        )

        typefaceId = FontSettings.FontOption.FONT4.code
        applyColorLevel(
            this,
            typefaceId,
            appFont4IntroView,
            appFont4ColorLevalNormalButton,
            appFont4ColorLevelMaxButton,
            appFont4ColorLevel!!
        )

        // Replays stored sizes the same way. applyFontSize still sets the preview size from
        // FontSettings.resolveSize for whatever string is stored, even when no size button matches
        // it.
        typefaceId = FontSettings.FontOption.FONT1.code
        applyFontSize(
            this,
            typefaceId,
            appFont1IntroView,
            appFont1SizeSmallButton,
            appFont1SizeMiddleButton,
            appFont1SizeBigButton,
            appFont1FontSize!!
        )

        typefaceId = FontSettings.FontOption.FONT2.code
        applyFontSize(
            this,
            typefaceId,
            appFont2IntroView,
            appFont2SizeSmallButton,
            appFont2SizeMiddleButton,
            appFont2SizeBigButton,
            appFont2FontSize!!
        )

        typefaceId = FontSettings.FontOption.FONT3.code
        applyFontSize(
            this,
            typefaceId,
            appFont3IntroView,
            appFont3SizeSmallButton,
            appFont3SizeMiddleButton,
            appFont3SizeBigButton,
            appFont3FontSize!!
        )
        typefaceId = FontSettings.FontOption.FONT4.code
        applyFontSize(
            this,
            typefaceId,
            appFont4IntroView,
            appFont4SizeSmallButton,
            appFont4SizeMiddleButton,
            appFont4SizeBigButton,
            appFont4FontSize!!
        )

        // Derives the font in use from the selected flags. FONT1 is the default and the flag at
        // index 0 is never read. Flags are checked at indices 1, 2 and 3 in that order and the
        // first true one wins. If entries 1 and 3 are both true, FONT2 is chosen; if all three are
        // false, FONT1 is highlighted.
        typefaceId = FontSettings.FontOption.FONT1.code
        if (fontSettings[1].selected!!) {
            typefaceId = FontSettings.FontOption.FONT2.code
        }else if (fontSettings[2].selected!!) {
            typefaceId = FontSettings.FontOption.FONT3.code
        }else if (fontSettings[3].selected!!) {
            typefaceId = FontSettings.FontOption.FONT4.code
        }
        // Called without saveFlg, so only backgrounds change: no flags are rewritten and no event
        // is sent.
        applyUseFont(
            this,
            typefaceId,
            fontUseFont1Button,
            fontUseFont2Button,
            fontUseFont3Button,
            fontUseFont4Button
        )

        // A second close control; like the toolbar button it only calls finish, because every
        // change was stored when it was clicked.
        val font_back_button = findViewById<Button>(R.id.font_back_button)
        font_back_button.setOnClickListener {
            finish()
        }

        // Labels are assigned after the replay above. Setting text leaves the typefaces, sizes and
        // backgrounds already applied in place.
        fontTitleTextView.text = getString(R.string.font_buttontitle)
        fontIntrodTextView.text = getString(R.string.font_description)

        // Every font's intro view gets the same string resource, so the previews differ only by
        // the typeface and size applied to them.
        appFont1IntroView.text = getString(R.string.font_RoundedUserFont)
        appFont1ColorLevelNormalButton.text = getString(R.string.font_coloreve_bold)
        appFont1ColorLevelMaxButton.text = getString(R.string.font_coloreve_normal)
        appFont1SizeSmallButton.text = getString(R.string.font_size_small)
        appFont1SizeMiddleButton.text = getString(R.string.font_size_middle)
        appFont1SizeBigButton.text = getString(R.string.font_size_big)
        fontUseFont1Button.text = getString(R.string.font_userbuttontitle)

        fontColorLevelTittleView.text = getString(R.string.font_coloreve_tittle)

        appFont2IntroView.text = getString(R.string.font_RoundedUserFont)
        appFont2ColorLevalNormalButton.text = getString(R.string.font_coloreve_bold)
        appFont2ColorLevelMaxButton.text = getString(R.string.font_coloreve_normal)
        appFont2SizeSmallButton.text = getString(R.string.font_size_small)
        appFont2SizeMiddleButton.text = getString(R.string.font_size_middle)
        appFont2SizeBigButton.text = getString(R.string.font_size_big)
        fontUseFont2Button.text = getString(R.string.font_userbuttontitle)

        fontSizeTitleTextView.text = getString(R.string.font_size_tittle)

        appFont3IntroView.text = getString(R.string.font_RoundedUserFont)
        appFont3ColorLevalNormalButton.text = getString(R.string.font_coloreve_bold)
        appFont3ColorLevelMaxButton.text = getString(R.string.font_coloreve_normal)
        appFont3SizeSmallButton.text = getString(R.string.font_size_small)
        appFont3SizeMiddleButton.text = getString(R.string.font_size_middle)
        appFont3SizeBigButton.text = getString(R.string.font_size_big)
        fontUseFont3Button.text = getString(R.string.font_userbuttontitle)

        fontUseTitleTextView.text = getString(R.string.font_go_title)

        appFont4IntroView.text = getString(R.string.font_RoundedUserFont)
        appFont4ColorLevalNormalButton.text = getString(R.string.font_coloreve_bold)
        appFont4ColorLevelMaxButton.text = getString(R.string.font_coloreve_normal)
        appFont4SizeSmallButton.text = getString(R.string.font_size_small)
        appFont4SizeMiddleButton.text = getString(R.string.font_size_middle)
        appFont4SizeBigButton.text = getString(R.string.font_size_big)
        fontUseFont4Button.text = getString(R.string.font_userbuttontitle)

        // Weight buttons for fonts two to four are hidden whatever the locale, so only FONT1
        // offers a weight choice. Their listeners stay attached but cannot be reached.
        appFont2ColorLevelMaxButton.visibility = View.GONE
        appFont3ColorLevalNormalButton.visibility = View.GONE
        appFont4ColorLevalNormalButton.visibility = View.GONE
        appFont2ColorLevalNormalButton.visibility = View.GONE
        appFont3ColorLevelMaxButton.visibility = View.GONE
        appFont4ColorLevelMaxButton.visibility = View.GONE

        // When LocaleUtils.isEnabled() is false the screen shrinks to font one alone, and the
        // three section titles and every control of fonts two to four are set to GONE. The stored
        // selection is not changed here, so a saved FONT2 to FONT4 choice keeps its highlight on a
        // hidden use button.
        if (!LocaleUtils.isCustomFontEnabled()) {
            fontColorLevelTittleView.visibility = View.GONE
            appFont2IntroView.visibility = View.GONE
            appFont2ColorLevalNormalButton.visibility = View.GONE
            appFont2ColorLevelMaxButton.visibility = View.GONE
            appFont2SizeSmallButton.visibility = View.GONE
            appFont2SizeMiddleButton.visibility = View.GONE
            appFont2SizeBigButton.visibility = View.GONE
            fontUseFont2Button.visibility = View.GONE

            fontSizeTitleTextView.visibility = View.GONE
            appFont3IntroView.visibility = View.GONE
            appFont3ColorLevalNormalButton.visibility = View.GONE
            appFont3ColorLevelMaxButton.visibility = View.GONE
            appFont3SizeSmallButton.visibility = View.GONE
            appFont3SizeMiddleButton.visibility = View.GONE
            appFont3SizeBigButton.visibility = View.GONE
            fontUseFont3Button.visibility = View.GONE

            fontUseTitleTextView.visibility = View.GONE
            appFont4IntroView.visibility = View.GONE
            appFont4ColorLevalNormalButton.visibility = View.GONE
            appFont4ColorLevelMaxButton.visibility = View.GONE
            appFont4SizeSmallButton.visibility = View.GONE
            appFont4SizeMiddleButton.visibility = View.GONE
            appFont4SizeBigButton.visibility = View.GONE
            fontUseFont4Button.visibility = View.GONE
        }
    }

    /**
     * Shows a weight on one font's preview and toggles the pair of buttons: the chosen button gets
     * the pushed drawable and the other the bordered one. The typeface comes from
     * FontSettings.typefaceFor for the code, with style NORMAL or BOLD. With saveFlg true the
     * level string is stored on the matching entry and the whole list is written to CalendarPrefs.
     */
    private fun applyColorLevel(
        context: Activity,
        typefaceId: String,
        textView: TextView,
        normalButton: Button,
        boldButton: Button,
        colorLevel: String,
        saveFlg: Boolean = false
    ) {
        // Only the exact strings "normal" and "bold" change the display. Any other value falls
        // through both branches, yet with saveFlg true it is still stored.
        if (colorLevel == "normal") {
            textView.setTypeface(FontSettings.typefaceFor(typefaceId), Typeface.NORMAL)
            normalButton.background = ContextCompat.getDrawable(this, R.drawable.selected_gray_roundedcornerbuttonpushed)
            boldButton.background = ContextCompat.getDrawable(this, R.drawable.roundedborder_gray_roundedcornerbutton)
        } else if (colorLevel == "bold") {
            textView.setTypeface(FontSettings.typefaceFor(typefaceId), Typeface.BOLD)
            boldButton.background = ContextCompat.getDrawable(this, R.drawable.selected_gray_roundedcornerbuttonpushed)
            normalButton.background = ContextCompat.getDrawable(this, R.drawable.roundedborder_gray_roundedcornerbutton)
        }
        // The index follows the code: FONT1 writes index 0 through FONT4 at index 3, and an
        // unknown code writes nothing. Each match creates a fresh CalendarPrefs and stores the
        // full list, not just the changed entry.
        if (saveFlg) {
            if (typefaceId == FontSettings.FontOption.FONT1.code) {
                fontSettings[0].colorLevel = colorLevel
                CalendarPrefs(context).userInputStringFontSettings = fontSettings
            } else if (typefaceId == FontSettings.FontOption.FONT2.code) {
                fontSettings[1].colorLevel = colorLevel
                CalendarPrefs(context).userInputStringFontSettings = fontSettings
            } else if (typefaceId == FontSettings.FontOption.FONT3.code) {
                fontSettings[2].colorLevel = colorLevel
                CalendarPrefs(context).userInputStringFontSettings = fontSettings
            } else if (typefaceId == FontSettings.FontOption.FONT4.code) {
                fontSettings[3].colorLevel = colorLevel
                CalendarPrefs(context).userInputStringFontSettings = fontSettings
            }
        }
    }

    /**
     * Highlights one of three size buttons, resizes the preview and, with saveFlg true, stores the
     * size label. The value comes from FontSettings.resolveSize(code, label) with "dp" removed.
     * For example, a returned "15dp" becomes "15", then 15f, and is applied in COMPLEX_UNIT_DIP. A
     * result that is not numeric once the suffix is gone makes toFloat throw
     * NumberFormatException.
     */
    private fun applyFontSize(
        context: Activity,
        typefaceId: String,
        textView: TextView,
        smallButton: Button,
        middleButton: Button,
        bigButton: Button,
        selected: String,
        saveFlg: Boolean = false
    ) {
        var fontSize: String
        // Logs the label on every call, including the four replay calls from onCreate.
        AppLog.logWithTag("selected=", selected)
        // The when has no else branch, so an unknown label leaves all three backgrounds as they
        // were.
        when (selected) {
            "small" -> {
                smallButton.background = ContextCompat.getDrawable(context, R.drawable.selected_gray_roundedcornerbuttonpushed)
                middleButton.background = ContextCompat.getDrawable(context, R.drawable.roundedborder_gray_roundedcornerbutton)
                bigButton.background = ContextCompat.getDrawable(context, R.drawable.roundedborder_gray_roundedcornerbutton)
            }
            "middle" -> {
                middleButton.background = ContextCompat.getDrawable(context, R.drawable.selected_gray_roundedcornerbuttonpushed)
                smallButton.background = ContextCompat.getDrawable(context, R.drawable.roundedborder_gray_roundedcornerbutton)
                bigButton.background = ContextCompat.getDrawable(context, R.drawable.roundedborder_gray_roundedcornerbutton)
            }
            "big" -> {
                bigButton.background = ContextCompat.getDrawable(context, R.drawable.selected_gray_roundedcornerbuttonpushed)
                smallButton.background = ContextCompat.getDrawable(context, R.drawable.roundedborder_gray_roundedcornerbutton)
                middleButton.background = ContextCompat.getDrawable(context, R.drawable.roundedborder_gray_roundedcornerbutton)
            }
        }

        // The four branches differ only in the code they test. An unknown code skips the resize
        // and leaves the preview's size unchanged.
        if (typefaceId == FontSettings.FontOption.FONT1.code) {
            fontSize = FontSettings.resolveSize(typefaceId, selected).replace("dp", "") ?: "13"
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize.toFloat())
        } else if (typefaceId == FontSettings.FontOption.FONT2.code) {
            fontSize = FontSettings.resolveSize(typefaceId, selected).replace("dp", "") ?: "13"
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize.toFloat())
        } else if (typefaceId == FontSettings.FontOption.FONT3.code) {
            fontSize = FontSettings.resolveSize(typefaceId, selected).replace("dp", "") ?: "13"
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize.toFloat())
        } else if (typefaceId == FontSettings.FontOption.FONT4.code) {
            fontSize = FontSettings.resolveSize(typefaceId, selected).replace("dp", "") ?: "13"
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize.toFloat())
        }
        // Stores the label string itself, not the dp value, so the size is looked up again through
        // FontSettings.resolveSize each time the screen opens.
        if (saveFlg) {
            if (typefaceId == FontSettings.FontOption.FONT1.code) {
                fontSettings[0].size = selected
                CalendarPrefs(context).userInputStringFontSettings = fontSettings
            } else if (typefaceId == FontSettings.FontOption.FONT2.code) {
                fontSettings[1].size = selected
                CalendarPrefs(context).userInputStringFontSettings = fontSettings
            } else if (typefaceId == FontSettings.FontOption.FONT3.code) {
                fontSettings[2].size = selected
                CalendarPrefs(context).userInputStringFontSettings = fontSettings
            } else if (typefaceId == FontSettings.FontOption.FONT4.code) {
                fontSettings[3].size = selected
                CalendarPrefs(context).userInputStringFontSettings = fontSettings
            }
        }
    }

    /**
     * Marks one font as the one in use among the four use buttons and, with saveFlg true, stores
     * that choice and sends an event. All four backgrounds are reset first so an earlier highlight
     * never lingers; a code matching none of the four leaves every button unhighlighted.
     */
    private fun applyUseFont(
        context: Activity,
        typefaceId: String,
        font1UseButton: Button,
        font2UseButton: Button,
        font3UseButton: Button,
        font4UseButton: Button,
        saveFlg: Boolean = false
    ) {
        font1UseButton.background = ContextCompat.getDrawable(context, R.drawable.roundedborder_gray_roundedcornerbutton)
        font2UseButton.background = ContextCompat.getDrawable(context, R.drawable.roundedborder_gray_roundedcornerbutton)
        font3UseButton.background = ContextCompat.getDrawable(context, R.drawable.roundedborder_gray_roundedcornerbutton)
        font4UseButton.background = ContextCompat.getDrawable(context, R.drawable.roundedborder_gray_roundedcornerbutton)
        if (typefaceId == FontSettings.FontOption.FONT1.code) {
            font1UseButton.background = ContextCompat.getDrawable(context, R.drawable.selected_gray_roundedcornerbuttonpushed)
        } else if (typefaceId == FontSettings.FontOption.FONT2.code) {
            font2UseButton.background = ContextCompat.getDrawable(context, R.drawable.selected_gray_roundedcornerbuttonpushed)
        } else if (typefaceId == FontSettings.FontOption.FONT3.code) {
            font3UseButton.background = ContextCompat.getDrawable(context, R.drawable.selected_gray_roundedcornerbuttonpushed)
        } else if (typefaceId == FontSettings.FontOption.FONT4.code) {
            font4UseButton.background = ContextCompat.getDrawable(context, R.drawable.selected_gray_roundedcornerbuttonpushed)
        }
        // Clearing every flag before setting one keeps exactly one entry selected, which the
        // selection scan in onCreate relies on. If the code matches none, the flags are cleared in
        // memory but not written, since each write sits inside a matching branch.
        if (saveFlg) {
            fontSettings[0].selected = false
            fontSettings[1].selected = false
            fontSettings[2].selected = false
            fontSettings[3].selected = false
            if (typefaceId == FontSettings.FontOption.FONT1.code) {
                fontSettings[0].selected = true
                CalendarPrefs(context).userInputStringFontSettings = fontSettings
            } else if (typefaceId == FontSettings.FontOption.FONT2.code) {
                fontSettings[1].selected = true
                CalendarPrefs(context).userInputStringFontSettings = fontSettings
            } else if (typefaceId == FontSettings.FontOption.FONT3.code) {
                fontSettings[2].selected = true
                CalendarPrefs(context).userInputStringFontSettings = fontSettings
            } else if (typefaceId == FontSettings.FontOption.FONT4.code) {
                fontSettings[3].selected = true
                CalendarPrefs(context).userInputStringFontSettings = fontSettings
            }
            // After a saved choice, EventBus receives a PositionSelectedEvent built from the
            // current time and 0. This runs even when the code matched no font, and the replay
            // call from onCreate skips it because saveFlg is false.
            val now = DateTime()
            EventBus.getDefault().post(PositionSelectedEvent(now, 0))
        }
    }
}
