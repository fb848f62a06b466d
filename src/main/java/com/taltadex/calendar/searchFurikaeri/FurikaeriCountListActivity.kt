package com.taltadex.calendar.searchFurikaeri

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.LocaleUtils
import app.dialog.PreferenceStore as CalendarPrefs
import app.storage.TodoRepository
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.database.TodoEntity
import com.taltadex.calendar.setting.color.ColorTheme
import app.event.CloseEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import model.StampCount
import base.BaseActivity
import java.util.Comparator

class FurikaeriCountListActivity : BaseActivity(), YearDateAdapter.OnItemClickListener {
    private var items: MutableList<StampCount> = mutableListOf()
    private lateinit var taskRecyclerView: RecyclerView
    private lateinit var scheduleItemAdapter: YearDateAdapter
    private lateinit var targetDateTime: DateTime

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_furikaeri_count_list)
        initToolbar()

        // きせかえカラーを取得して設定
        val context = MyApplication.getInstance().applicationContext
        val kisekaeColor = CalendarPrefs(context).kisekaeColor
        ColorTheme.applyColor(kisekaeColor)

        taskRecyclerView = findViewById(R.id.gridRecyclerView)
        // The adapter is given the same items list that onItemClick later indexes by position.
        scheduleItemAdapter = YearDateAdapter(items, MyApplication.getInstance().applicationContext, this)
        taskRecyclerView.adapter = scheduleItemAdapter
        taskRecyclerView.layoutManager = LinearLayoutManager(this)

        // The extra is required here, because a missing or non-DateTime value makes this cast
        // throw before the title or list is set.
        targetDateTime = intent.getSerializableExtra("targetDateTime") as DateTime
        findViewById<TextView>(R.id.text_title).text = targetDateTime.toString("yyyy.MM")
        showStampCounts(targetDateTime)
    }

    private fun initToolbar() {
        val toolbar = findViewById<LinearLayout>(R.id.screenToolbar)
        val closeButton = toolbar.findViewById<Button>(R.id.close_button)
        closeButton.visibility = View.VISIBLE
        closeButton.setOnClickListener { view -> onCloseClicked(view) }

        val titleTextView = toolbar.findViewById<TextView>(R.id.toolbar_title)
        titleTextView.text = getString(R.string.text_search_furikaeri)
        // When the custom font is off, the toolbar title falls back to the system default
        // typeface.
        if (!LocaleUtils.isCustomFontEnabled()) {
            toolbar.findViewById<TextView>(R.id.toolbar_title).typeface = Typeface.DEFAULT
        }
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    fun showStampCounts(targetDateTime: DateTime) {
        val year = targetDateTime.toString("yyyy").toInt()
        val month = targetDateTime.toString("MM").toInt()
        val todoRepository = TodoRepository()
        // withDate keeps the time of day, so the next lines reset it. For a 30-day month the query
        // runs from day 1 at 00:00:00 through day 30 at 23:59:59.
        val firstDay = targetDateTime.withDate(year, month, 1)
        val lastDay = firstDay.dayOfMonth().withMaximumValue()

        val startOfDay = firstDay.withTime(0, 0, 0, 0)
        val endOfDay = lastDay.withTime(23, 59, 59, 0)
        // データベースから指定された期間内のデータを取得する
        val todos = todoRepository.getTodosInRange(startOfDay, endOfDay)
        // sortedWith()を使って並べ替える
        val sortedTodos = todos.sortedWith(SortNumberComparator())
        // stampNameとそのcountを保持するためのリスト
        val stampCounts = mutableListOf<StampCount>()
        // 各Todoオブジェクトに対してループ
        sortedTodos.forEach { todo ->
            // stampCountsリストをループしてstampNameがすでに存在するかチェック
            val index = stampCounts.indexOfFirst { it.stampName == todo.stampName }
            // A miss starts a new group and a hit extends the existing one. For example, sorted
            // stamps A, B, A give A with count 2 and both dates, then B with count 1.
            if (index == -1) {
                // stampNameがリスト上に存在しない場合、新しいオブジェクトを追加
                val dayList = mutableListOf<DateTime>()
                dayList.add(todo.dateTimeAsDateTime)
                stampCounts.add(StampCount(todo.stampName!!, 1, dayList))
            } else {
                // stampNameがすでに存在する場合、countをインクリメント
                stampCounts[index].count++
                stampCounts[index].dateTimes.add(todo.dateTimeAsDateTime)
            }
        }

        // The adapter's contents are replaced wholesale, so calling this again for another month
        // leaves no stale rows.
        scheduleItemAdapter.clearItems()
        scheduleItemAdapter.addItems(stampCounts)
        scheduleItemAdapter.notifyDataSetChanged()

        if (stampCounts.size == 0) {
            findViewById<TextView>(R.id.text_search_result).visibility = View.VISIBLE
        }
    }

    /**
     * The unchanged targetDateTime is passed on, so the detail screen rebuilds exactly the same
     * month range before filtering by stamp.
     */
    override fun onItemClick(position: Int) {
        val selectedStamp = items[position]
        val intent = Intent(this, FurikaeriDetailListActivity::class.java)
        intent.putExtra("stampName", selectedStamp.stampName)
        intent.putExtra("targetDateTime", targetDateTime)
        startActivity(intent)
    }

    private class SortNumberComparator : Comparator<TodoEntity> {
        override fun compare(o1: TodoEntity, o2: TodoEntity): Int {
            return compareValues(o1.sortNumber, o2.sortNumber)
        }
    }

    /**
     * Finishes this screen whenever a CloseEvent is posted on the main thread, as the detail
     * screen does after an entry is picked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CloseEvent) {
        finish()
    }
}
