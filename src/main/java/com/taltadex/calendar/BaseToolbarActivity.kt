/*
 * Base activity that applies the user's chosen color theme to a fixed set of views whenever a
 * layout is set. Its setContentView inflates the layout, installs the toolbar as the action bar,
 * looks up the toolbar, buttons, arrows, footer and root by id, and passes them to
 * applyThemeToViews. That method reads the key from getKisekaeColor and resolves both a ColorTheme
 * and a ThemeStyle from it. Image themes use theme.picture as a drawable; color themes use
 * theme.image as a color resource. Every subclass layout must contain all of these ids.
 */
package com.taltadex.calendar

import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.dialog.PreferenceStore as CalendarPrefs
import app.dialog.PurchaseStatus
import theme.ThemeStyle
import com.taltadex.calendar.setting.color.ColorTheme

abstract class BaseToolbarActivity : AppCompatActivity() {

    // 着せ替えテーマを各ビューに反映する
    fun applyThemeToViews(
        view: View,
        toolbar: Toolbar,
        addButton: ImageButton,
        characterLeftArrow: ImageView,
        characterRightArrow: ImageView,
        scheduleAddButton: ImageView,
        stampSearchButton: ImageButton,
        scheduleUpDownButton: ImageButton,
        layoutUpDownButton: Button,
        stampLatestCountOrderButton: Button,
        stampMaxCountOrderButton: Button,
        stampDropContinueButton: Button,
        footerViewLayout: FrameLayout,
    ) {

        // The application context is used for both the preferences and the color lookups.
        val context = MyApplication.getInstance().getApplicationContext()
        val prefs = CalendarPrefs(context)
        val colorKey : String =  prefs.getKisekaeColor()
        val theme = ColorTheme.of( colorKey )
        val themeStyle = ThemeStyle.fromKey( colorKey )

        // The image branch themes fewer views: the arrows, the schedule-add image and the three
        // stamp order buttons keep their layout backgrounds.
        if (theme.isImage) {

            // Image themes get a translucent black window background beneath the themed views.
            applyWindowBackground(R.color.black_trancelucent, false)

            // Full screen, which hides the status bar, is applied only for image themes.
            val flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
            window.setFlags(flags, flags)

            view.setBackground(ResourcesCompat.getDrawable(resources, theme.picture , null))
            toolbar.setBackground(ResourcesCompat.getDrawable(resources, theme.picture, null))
            addButton.setBackgroundResource(themeStyle.schedulePlusButton)
            stampSearchButton.setBackgroundResource( themeStyle.stampSearchButton )
            scheduleUpDownButton.setBackgroundResource( themeStyle.scheduleUpDownButton )
            layoutUpDownButton.setBackgroundResource( themeStyle.updownLineButton )

            // The footer is restyled only when the premium flag is exactly true.
            if(PurchaseStatus.isPremiumActive() == true){
                footerViewLayout.setBackground(ResourcesCompat.getDrawable(resources, theme.picture, null))
            }

        } else {

            // In this branch theme.image is a color resource; getDrawable on a color resource
            // yields a ColorDrawable, so it can serve as the window background.
            applyWindowBackground(theme.image, true)

            toolbar.setBackgroundColor(ContextCompat.getColor(context, theme.image))
            view.setBackgroundColor(ContextCompat.getColor(context, theme.image))
            addButton.setBackgroundColor(ContextCompat.getColor(context, theme.image))
            addButton.setBackgroundResource( themeStyle.schedulePlusButton )
            characterLeftArrow.setBackground(ContextCompat.getDrawable(context, themeStyle.swipeLeftArrowButton))
            characterRightArrow.setBackground(ContextCompat.getDrawable(context, themeStyle.swipeRightArrowButton))
            scheduleAddButton.setBackground(ContextCompat.getDrawable(context, themeStyle.schedulePlusButton))
            // Unlike the image branch, the search button gets the style as its foreground image
            // rather than its background.
            stampSearchButton.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    themeStyle.stampSearchButton
                )
            )
            scheduleUpDownButton.setBackgroundResource( themeStyle.scheduleUpDownButton )
            layoutUpDownButton.setBackgroundResource( themeStyle.updownLineButton )

            stampLatestCountOrderButton.setBackgroundResource( themeStyle.timeInputButton )

            stampMaxCountOrderButton.setBackgroundResource( themeStyle.timeInputButton )
            stampDropContinueButton.setBackgroundResource( themeStyle.timeInputButton )

            if(PurchaseStatus.isPremiumActive() == true){
                footerViewLayout.setBackgroundColor(ContextCompat.getColor(context, theme.image))
            }

        }
    }

    fun applyWindowBackground(
        themeColor: Int,
        isSteponSetting: Boolean
    ) {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )

        // The non-null assertion throws if the resource id cannot be resolved to a drawable.
        val background = getDrawable(themeColor)!!
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Transparent system bars let the window background set below show behind them.
        window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent))
        window.setNavigationBarColor(ContextCompat.getColor(this, android.R.color.transparent))

        window.setBackgroundDrawable(background)
    }

    /**
     * Overriding this overload themes every screen that sets its layout by resource id; the other
     * setContentView overloads do not apply the theme.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)

        // A missing toolbar id makes the non-null assignment throw.
        val toolbar : Toolbar = findViewById(R.id.toolbar)
        this.setSupportActionBar(toolbar)

        val addButton = findViewById<ImageButton>(R.id.button_add_schedule)

        val leftArrow = findViewById<ImageView>(R.id.imageViewRect)
        val rightArrow = findViewById<ImageView>(R.id.imageViewRect2)
        val scheduleAddButton = findViewById<ImageView>(R.id.calendarHorizBtn)
        val stampSearchButton = findViewById<ImageButton>(R.id.stampSearch)
        val scheduleUpDownButton = findViewById<ImageButton>(R.id.upDownBtn)
        val layoutUpDownButton = findViewById<Button>(R.id.lineUpDownBtn)


        val stampLatestCountOrderButton = findViewById<Button>(R.id.fixStampCount)



        val stampMaxCountOrderButton = findViewById<Button>(R.id.latestStampCount)
        val stampDropContinueButton = findViewById<Button>(R.id.dropNyuikCount)




        val footerViewLayout = findViewById<FrameLayout>(R.id.footer_view)

        // The root view receives the theme background in both branches.
        val baseLayout = findViewById<View>(R.id.main_activity_root_layout)

        // applyThemeToViews takes only non-null parameters, so a layout missing any of these ids
        // throws a NullPointerException here.
        this.applyThemeToViews(  baseLayout ,toolbar,addButton,leftArrow,rightArrow,scheduleAddButton,stampSearchButton,scheduleUpDownButton,layoutUpDownButton,
            stampLatestCountOrderButton,stampMaxCountOrderButton,stampDropContinueButton,footerViewLayout);
    }


}
