/*
 * Shows the twelve months of one year as a two-column grid, each with its own icon, and opens the
 * stamp-count screen for a tapped month. onCreate takes the year from the "year" extra, defaulting
 * to the current year, applies the color theme, and sets up the grid and SearchFurikaeriAdapter.
 * refreshMonths then fills the adapter from buildMonthItems. A tap builds a DateTime on day 1 of
 * that month and passes it to FurikaeriCountListActivity as "targetDateTime". A CloseEvent
 * finishes this screen too.
 */
package com.taltadex.calendar.searchFurikaeri

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.LocaleUtils
import app.dialog.PreferenceStore as CalendarPrefs
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.setting.color.ColorTheme
import app.event.CloseEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import model.MonthItem
import base.BaseActivity

class FurikaeriMonthListActivity : BaseActivity(), SearchFurikaeriAdapter.OnItemClickListener {
    private var items: MutableList<MonthItem> = mutableListOf()
    private lateinit var taskRecyclerView: RecyclerView
    private lateinit var scheduleItemAdapter: SearchFurikaeriAdapter
    /**
     * Stays 0 until onCreate assigns it, and onItemClick checks for that before building a date.
     */
    private var year: Int = 0
    /**
     * Holds exactly twelve entries, where index 0 is January's icon and index 11 is December's.
     */
    private var monthIconIds: List<Int> = listOf(
        R.drawable.ic_character_item_0009,
        R.drawable.ic_character_item_0010,
        R.drawable.ic_character_item_0013,
        R.drawable.ic_character_item_0018,
        R.drawable.ic_character_item_0026,
        R.drawable.ic_character_item_0035,
        R.drawable.ic_character_item_0036,
        R.drawable.ic_character_item_0037,
        R.drawable.ic_character_item_0042,
        R.drawable.ic_character_item_0043,
        R.drawable.ic_character_item_0045,
        R.drawable.ic_character_item_0028
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_furikaeri_month_list)
        initToolbar()
        val intent = intent
        // When the caller passes no "year", the current year from the device clock is used.
        val currentYear = intent.getIntExtra("year", DateTime().toString("yyyy").toInt())
        year = currentYear

        // きせかえカラーを取得して設定
        val context = MyApplication.getInstance().applicationContext
        val kisekaeColor = CalendarPrefs(context).kisekaeColor
        ColorTheme.applyColor(kisekaeColor)

        taskRecyclerView = findViewById(R.id.gridRecyclerView)
        // Two columns, matching the 2 passed to the adapter below.
        taskRecyclerView.layoutManager = GridLayoutManager(
            MyApplication.getInstance().applicationContext, 2, GridLayoutManager.VERTICAL, false
        )
        scheduleItemAdapter = SearchFurikaeriAdapter(
            items,
            MyApplication.getInstance().applicationContext, 2, this
        )
        taskRecyclerView.adapter = scheduleItemAdapter
        refreshMonths()
    }

    private fun initToolbar() {
        val toolbar = findViewById<LinearLayout>(R.id.screenToolbar)
        val closeButton = toolbar.findViewById<Button>(R.id.close_button)
        closeButton.visibility = View.VISIBLE
        closeButton.setOnClickListener { view -> onCloseClicked(view) }

        val titleTextView = toolbar.findViewById<TextView>(R.id.toolbar_title)
        titleTextView.text = getString(R.string.text_search_furikaeri)
        if (!LocaleUtils.isCustomFontEnabled()) {
            toolbar.findViewById<TextView>(R.id.toolbar_title).typeface = Typeface.DEFAULT
        }
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    /**
     * Builds month numbers 1 through 12, each paired with its icon from monthIconIds[i - 1] and a
     * second argument fixed at 0.
     */
    fun buildMonthItems(): List<MonthItem> {
        val list = mutableListOf<MonthItem>()
        for (i in 1..12) {
            list.add(MonthItem(monthIconIds[i - 1], 0, i))
        }
        return list
    }

    /**
     * Clears the adapter and refills it, so repeated calls never duplicate the twelve months.
     */
    fun refreshMonths() {
        val monthItems = buildMonthItems()
        scheduleItemAdapter.clearItems()
        scheduleItemAdapter.addItems(monthItems)
        scheduleItemAdapter.notifyDataSetChanged()
    }

    override fun onItemClick(position: Int) {
        val selectedMonth = items.get(position)
        // Skips the tap if year is still 0 or the item has no month, because withDate would reject
        // a month of 0.
        if (year != 0 && selectedMonth.month != 0) {
            val dateTime: DateTime =
                DateTime().withDate(year, selectedMonth.month, 1)
            val intent = Intent(this, FurikaeriCountListActivity::class.java)
            intent.putExtra("targetDateTime", dateTime)
            startActivity(intent)
        }
    }

    /**
     * Lets the detail screen close this grid through the same CloseEvent that finishes the count
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CloseEvent) {
        finish()
    }
}
