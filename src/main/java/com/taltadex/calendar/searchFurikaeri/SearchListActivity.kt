package com.taltadex.calendar.searchFurikaeri

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import app.dialog.PreferenceStore as CalendarPrefs
import app.dialog.LocaleUtils
import app.event.CloseEvent
import app.event.DateChangedEvent
import app.event.DateSelectedEvent
import app.storage.TodoRepository
import app.ui.ScheduleItem
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.database.TodoEntity
import com.taltadex.calendar.setting.color.ColorTheme
import org.greenrobot.eventbus.EventBus

class SearchListActivity : BaseActivity(), SearchAdapter.OnSearchItemClickListener {

    private lateinit var taskRecyclerView: RecyclerView
    private lateinit var scheduleItemAdapter: SearchAdapter
    /**
     * Given to the adapter in onCreate, and onItemClick reads the tapped row from it by position.
     */
    private var searchResults: MutableList<ScheduleItem> = mutableListOf()

    private fun setupHeader() {
        // 戻るボタン
        val header = findViewById<LinearLayout>(R.id.header)
        //ヘッダーに戻るボタンを追加
        val backButton = header.findViewById<Button>(R.id.backButton)
        backButton.visibility = View.VISIBLE

        backButton.setOnClickListener { onBackClicked(it) }

        header.findViewById<TextView>(R.id.headerTitle).text =
            this.getString(R.string.schedule_list)

        if (!LocaleUtils.isCustomFontEnabled()) {
            header.findViewById<TextView>(R.id.headerTitle).typeface = Typeface.DEFAULT
        }

    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun loadSearchResults(
        mode: String,
        stampId: String?,
        keyword: String?
    ) {

        //スケジュール/ToDo検索
        val todoRepository = TodoRepository()

        //スタンプ名で検索
        val results: MutableList<TodoEntity> =
            if (mode == "stampName")
                // Mode "stampName" requires stampId, and any other mode searches by keyword.
                // Whichever value is used must be non-null, or the !! throws a
                // NullPointerException.
                todoRepository.findByStampName(stampId!!)
            else
            //スケジュール/ToDoのワードで検索
                todoRepository.findByTodoWord(keyword!!)

        //並び替え
        val list =
            todoRepository.realm!!.copyFromRealm(results)
                .sortedWith(IdTiebreaker(
                    SortNumberTiebreaker(DateDescComparator())))

        // スケジュール項目リストをクリア
        scheduleItemAdapter.clearItems()

        // 新しい項目をリストに追加する
        if (list.isNotEmpty()) {
            // Items arrive already sorted by the comparator chain
            // IdTiebreaker(SortNumberTiebreaker(DateDescComparator())), and rows are added in that
            // order.
            for (todoEntity in list) {
                if (todoEntity != null) {
                    val item = ScheduleItem(
                        todoEntity.id,
                        todoEntity.stampName,
                        todoEntity.todo.toString(),
                        todoEntity.todoDetail.toString(),
                        todoEntity.characterCateId,
                        todoEntity.characterItemNumber,
                        todoEntity.completeFlg,
                        todoEntity.scheduleStartDateTimes,
                        todoEntity.scheduleEndDateTimeAsDateTime,
                        todoEntity.alarmStartFlg,
                        todoEntity.dateTimeAsDateTime,
                        todoEntity.sortNumber
                    )
                    // スケジュール項目をリストに追加
                    scheduleItemAdapter.addItem(item)
                }
            }
        }

        // アダプターに変更を通知
        scheduleItemAdapter.notifyDataSetChanged()
    }

    /** 日付降順の比較 */
    private class DateDescComparator : Comparator<TodoEntity> {
        /**
         * Compares only the calendar day. The yyyyMMdd text is fixed width and leads with year and
         * month, so its string order equals date order. Comparing b to a puts later days first,
         * and two items on the same day at different times compare equal here.
         */
        override fun compare(
            a: TodoEntity,
            b: TodoEntity
        ): Int {

            //日付が新しい方を優先
            val bDate =
                b.dateTimeAsDateTime.toString("yyyyMMdd")
            val aDate =
                a.dateTimeAsDateTime.toString("yyyyMMdd")
            return bDate.compareTo(aDate)
        }
    }

    /** 並び順（昇順）の比較 */
    private class SortNumberTiebreaker(
        private val base: Comparator<TodoEntity>
    ) : Comparator<TodoEntity> {

        override fun compare(
            a: TodoEntity,
            b: TodoEntity
        ): Int {
            val result =
                base.compare(a, b)
            // sortNumber decides only on a date tie, lowest first: on the same day, sortNumber 2
            // comes before 5.
            return if (result != 0) result
            else a.sortNumber.compareTo(b.sortNumber)
        }
    }

    /** ID昇順比較（最後の安定化用） */
    private class IdTiebreaker(
        private val base: Comparator<TodoEntity>
    ) : Comparator<TodoEntity> {

        override fun compare(
            a: TodoEntity,
            b: TodoEntity
        ): Int {
            val result =
                base.compare(a, b)
            // Last resort: when day and sortNumber are equal, ascending id decides, so the order
            // is fully determined whenever ids differ.
            return if (result != 0) result
            else a.id.compareTo(b.id)
        }
    }

    /** アダプターで項目がクリックされた時の処理 */
    override fun onItemClick(position: Int) {

        //タップされたスケジュール
        val date = searchResults[position].date

        // Stored before the events are posted, so any subscriber that reads selectedDateTime
        // already sees the tapped date.
        MyApplication.instance.selectedDateTime = date
        EventBus.getDefault().post(DateSelectedEvent(date))
        EventBus.getDefault().post(DateChangedEvent(date))

        // FurikaeriYearListActivity and SearchFurikaeriTopActivity both finish on CloseEvent, so
        // any open ones close along with this screen.
        EventBus.getDefault().post(CloseEvent())

        //カレンダーに戻る
        finish()
    }

    /**
     * アクティビティの作成時に呼ばれるメソッド
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // 基本のonCreateメソッドを呼び出す
        super.onCreate(savedInstanceState)

        // The layout must be set before setupHeader and the view lookups. The adapter must exist
        // before loadSearchResults, which writes into it.
        setContentView(R.layout.schedule_list_activity)

        setupHeader()

        // カレンダーの設定を読み込む
        val context = MyApplication.instance.applicationContext
        val prefs = CalendarPrefs(context)
        val kisekaeValue = prefs.getKisekaeColor()
        val colorTheme = ColorTheme.fromName(kisekaeValue)

        // RecyclerViewを取得
        taskRecyclerView = findViewById(R.id.gridRecyclerView)

        scheduleItemAdapter = SearchAdapter(
            searchResults,
            MyApplication.instance.applicationContext,
            MyApplication.instance.calendarMode,
            this
        )

        taskRecyclerView.adapter = scheduleItemAdapter

        // レイアウトマネージャーを設定
        taskRecyclerView.layoutManager = LinearLayoutManager(this)

        // searchType is required, because a missing extra throws at mode!! below.
        val mode =
            intent.getStringExtra("searchType")

        val stampId =
            intent.getStringExtra("stampName")

        val keyword =
            intent.getStringExtra("word")

        //リスト更新
        loadSearchResults(
            mode!!,
            stampId,
            keyword
        )
    }
}
