/*
 * Lists a fixed set of help topics in a vertical RecyclerView and opens HowToUseDetailActivity for
 * the tapped one, passing that topic's HelpItem in the intent. onCreate builds the list, hands it
 * to HelpAdapter and then registers the click listener, which maps the tapped position back to the
 * same list. initToolbar sets up the close button and title in the shared settings toolbar.
 */
package com.taltadex.calendar.setting.howToUse

import help.HelpItem
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.taltadex.calendar.R
import app.dialog.LocaleUtils
import base.BaseActivity

class HowToUseActivity : BaseActivity() {
    /**
     * Assigned once in onCreate before its click listener is set; as a lateinit field it throws if
     * read earlier.
     */
    private lateinit var mAdapter: HelpAdapter

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_common)
        initToolbar()

        // Each HelpItem holds an id equal to its list index, a localized title and a path that
        // HowToUseDetailActivity appends to a locale-dependent base address.
        val items = ArrayList<HelpItem>()
        items.add(HelpItem(0, getString(com.taltadex.calendar.R.string.help_schedule_new), "/schedule-new/schedule-new.html?1000"))
        items.add(HelpItem(1, getString(com.taltadex.calendar.R.string.help_schedule_edit), "/schedule-edit/schedule-edit.html?1000"))
        items.add(HelpItem(2, getString(com.taltadex.calendar.R.string.help_schedule_repeat), "/schedule-carry/schedule-carry.html?1000"))
        items.add(HelpItem(3, getString(com.taltadex.calendar.R.string.help_schedule_copy), "/schedule-copy/schedule-copy.html?1000"))
        items.add(HelpItem(4, getString(com.taltadex.calendar.R.string.help_schedule_widget), "/schedule-widget/widget.html"))
        items.add(HelpItem(5, getString(com.taltadex.calendar.R.string.help_schedule_backup), "/schedule-backup/backup.html"))

        mAdapter = HelpAdapter(items)

        val layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        val recyclerView = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = layoutManager
        // Fixed size holds because the list is built once here and never changes afterwards.
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = mAdapter

        // 区切り線追加
        recyclerView.addItemDecoration(androidx.recyclerview.widget.DividerItemDecoration(recyclerView.context, androidx.recyclerview.widget.DividerItemDecoration.VERTICAL))

        mAdapter.setOnItemClickListener(object : HelpAdapter.ItemClickListener {
            override fun onItemClick(view: View, position: Int, ThemeId: Int) {
                //タップされたときの処理を記述
                val intent = Intent(this@HowToUseActivity.applicationContext, HowToUseDetailActivity::class.java)
                // position indexes the same items list the adapter was given, so both must keep
                // one order; tapping row 2 sends the item with the help_schedule_repeat title.
                val clickedItem = items[position]
                // 渡す引数をキー[KEY_INTENT]、オブジェクト[item]として設定
                intent.putExtra(HowToUseDetailActivity.intentKey, clickedItem)

                startActivity(intent)
            }

        })

    }

    /**
     * Looks up views inside the layout set by setContentView, so it must run after that call.
     */
    private fun initToolbar() {
        val toolbar = findViewById<LinearLayout>(R.id.toolbar)
        val button = toolbar.findViewById<Button>(R.id.close_button_base)
        button.visibility = View.VISIBLE
        button.setOnClickListener(this::finishOnClick)
        val title = toolbar.findViewById<TextView>(R.id.title_text_view)
        title.text = getString(R.string.setting_howtouse_title)

        // typefaceの設定
        if (!LocaleUtils.isCustomFontEnabled()) {
            // Uses the system default typeface when LocaleUtils reports no custom font for the
            // current locale.
            toolbar.findViewById<TextView>(R.id.title_text_view).setTypeface(Typeface.DEFAULT)
        }
    }

    private fun finishOnClick(view: View) {
        finish()
    }
}
