package com.taltadex.calendar.searchFurikaeri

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
import app.ui.ScheduleItem
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.database.TodoEntity
import com.taltadex.calendar.setting.color.ColorTheme
import app.event.CloseEvent
import app.event.DateChangeEvent
import app.event.DateSelectedEvent
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import base.BaseActivity
import java.util.Comparator

class FurikaeriDetailListActivity : BaseActivity(), SearchAdapter.OnSearchItemClickListener {
    private var items: MutableList<ScheduleItem> = mutableListOf()
    private lateinit var taskRecyclerView: RecyclerView
    private lateinit var scheduleItemAdapter: SearchAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_furikaeri_detail_list)
        initToolbar()

        // きせかえカラーを取得して設定
        val context = MyApplication.getInstance().applicationContext
        val kisekaeColor = CalendarPrefs(context).kisekaeColor
        ColorTheme.applyColor(kisekaeColor)

        taskRecyclerView = findViewById(R.id.gridRecyclerView)
        // The adapter also receives the application's current calendarMode along with the list and
        // this click listener.
        scheduleItemAdapter = SearchAdapter(
            items,
            MyApplication.getInstance().applicationContext,
            MyApplication.getInstance().calendarMode, this
        )
        taskRecyclerView.adapter = scheduleItemAdapter
        taskRecyclerView.layoutManager = LinearLayoutManager(this)
        val stampName = intent.getStringExtra("stampName")
        val targetDateTime = intent.getSerializableExtra("targetDateTime") as DateTime

        // The stamp name is required, because the !! throws if the "stampName" extra is absent.
        showStampDetails(targetDateTime, stampName!!)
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
     * The month range is built exactly as in the count screen: day 1 at 00:00:00 to the last day
     * at 23:59:59, with the time of day taken from the extra discarded.
     */
    fun showStampDetails(targetDateTime: DateTime, stampName: String) {
        val todoRepository = TodoRepository()
        val year = targetDateTime.toString("yyyy").toInt()
        val month = targetDateTime.toString("MM").toInt()
        val firstDay = targetDateTime.withDate(year, month, 1)
        val lastDay = firstDay.dayOfMonth().withMaximumValue()

        val startOfDay = firstDay.withTime(0, 0, 0, 0)
        val endOfDay = lastDay.withTime(23, 59, 59, 0)

        // データベースから指定された期間内のデータを取得する
        val todos: List<TodoEntity> =
            todoRepository.getTodosInRangeByStamp(startOfDay, endOfDay, stampName)
        val sortedTodosBasic = todos.sortedWith(
            ThenByIdComparator(ThenBySortNumberComparator(DateStringComparator()))
        )


        // Old rows are cleared first, and notifyDataSetChanged runs once after every item has been
        // added.
        scheduleItemAdapter.clearItems()
        if (sortedTodosBasic.isNotEmpty()) {
            for (todo in sortedTodosBasic) {
                val item = ScheduleItem(
                    todo.id,
                    todo.stampName,
                    todo.todo.toString(),
                    todo.todoDetail.toString(),
                    todo.characterCateId,
                    todo.characterItemNumber,
                    todo.completeFlg,
                    todo.scheduleStartDateTimes,
                    todo.scheduleEndDateTimeAsDateTime,
                    todo.alarmStartFlg,
                    todo.dateTimeAsDateTime,
                    todo.sortNumber
                )
                scheduleItemAdapter.addItem(item)
            }
        }
        scheduleItemAdapter.notifyDataSetChanged()

    }

    /**
     * Compares only the calendar day. Fixed-width "yyyyMMdd" strings sort lexically in date order,
     * so the time of day never affects the result.
     */
    private class DateStringComparator : Comparator<TodoEntity> {
        override fun compare(todoEntity1: TodoEntity, todoEntity2: TodoEntity): Int {
            // Convert DateTime to String using "yyyyMMdd" format
            val dateString1: String =
                todoEntity1.dateTimeAsDateTime.toString("yyyyMMdd").toString()
            val dateString2: String =
                todoEntity2.dateTimeAsDateTime.toString("yyyyMMdd").toString()
            return compareValues(
                dateString1,
                dateString2
            )
        }
    }

    /**
     * Runs the wrapped comparator first and consults sortNumber only when that comparator reports
     * a tie.
     */
    private class ThenBySortNumberComparator(comparator: Comparator<TodoEntity>) :
        Comparator<TodoEntity> {
        private val comparator: Comparator<TodoEntity>?

        init {
            this.comparator = comparator
        }

        override fun compare(o1: TodoEntity, o2: TodoEntity): Int {
            val result = comparator!!.compare(o1, o2)
            return if (result == 0) {
                compareValues(o1.sortNumber, o2.sortNumber)
            } else result
        }
    }

    private class ThenByIdComparator(comparator: Comparator<TodoEntity>) :
        Comparator<TodoEntity> {
        private val comparator: Comparator<TodoEntity>?

        init {
            this.comparator = comparator
        }

        override fun compare(o1: TodoEntity, o2: TodoEntity): Int {
            val result = comparator!!.compare(o1, o2)
            return if (result == 0) {
                compareValues(o1.id, o2.id)
            } else result
        }
    }

    /**
     * The position indexes items, the list handed to the adapter. The stored selectedDateTime and
     * the two date events carry the choice back to the calendar.
     */
    override fun onItemClick(position: Int) {
        val targetDateTime = items[position].date
        MyApplication.getInstance().selectedDateTime = targetDateTime
        EventBus.getDefault().post(DateSelectedEvent(targetDateTime))
        EventBus.getDefault().post(DateChangeEvent(targetDateTime))
        // FurikaeriMonthListActivity and FurikaeriCountListActivity both finish on CloseEvent, so
        // the whole search stack closes together with this screen.
        EventBus.getDefault().post(CloseEvent())
        finish()
    }
}
