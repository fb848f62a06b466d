/*
 * Shows the available color themes in a three-column grid and applies the one the user taps. The
 * adapter is built from ColorTheme.all(), and its click listener stores the chosen theme's code as
 * CalendarPrefs.kisekaeColor, passes ColorThemeEvent(true) to EventBus, then closes the screen.
 * The clicked position indexes the same colorList the adapter was built from, so the two must stay
 * in step.
 */
package com.taltadex.calendar.setting.color

import app.dialog.LocaleUtils
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taltadex.calendar.R
import app.dialog.PreferenceStore as CalendarPrefs
import org.greenrobot.eventbus.EventBus
import app.event.ColorThemeEvent
import base.BaseActivity

class ColorActivity : BaseActivity() {
    private fun setupToolbar() {
        val toolbar = findViewById<LinearLayout>(R.id.color_toolbar)
        val toolbarLeftButton = toolbar.findViewById<Button>(R.id.button_toolbar_left)
        toolbarLeftButton.visibility = View.VISIBLE
        toolbarLeftButton.setOnClickListener(View.OnClickListener { view: View -> onBackClick(view) })
        toolbar.findViewById<TextView>(R.id.textView_toolbar_title).text = getString(R.string.setting_kisekae)
        // Falls back to the default typeface for the title when LocaleUtils.useCustomFont() is
        // false.
        if (!LocaleUtils.isCustomFontEnabled()) {
            toolbar.findViewById<TextView>(R.id.textView_toolbar_title).typeface = Typeface.DEFAULT
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.color_layout)
        setupToolbar()
        // Copied into a list with nullable elements to match the ColorAdapter constructor; the !!
        // at the click site assumes no entry is null.
        val colorList = ArrayList<ColorTheme?>().apply { addAll(ColorTheme.all()) }
        val colorAdapter = ColorAdapter(colorList)
        val layoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        val recycler = findViewById<RecyclerView>(R.id.colorRecycler)
        recycler.layoutManager = layoutManager
        recycler.setHasFixedSize(true)
        recycler.adapter = colorAdapter
        colorAdapter.attachListener(object : ColorAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, clickedText: String) {
                val calendarPrefs = CalendarPrefs(applicationContext)
                calendarPrefs.kisekaeColor = colorList[position]!!.code
                EventBus.getDefault().post(ColorThemeEvent(true))
                finish()
            }

        })
    }
}
