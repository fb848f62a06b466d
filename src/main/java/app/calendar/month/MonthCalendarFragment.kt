/*
 * Shows one month of the calendar as a seven-column grid and lets the user drop stamps onto a day
 * cell to create to-do entries there. The month comes from the fragment arguments, which are
 * written by newInstance and read in onCreate. setupCalendar builds the grid from the saved
 * preferences and the cached weather, and then loadMonth queries the to-dos in range and attaches
 * them to the adapter's days. StampDragListener highlights the cell under the drag and, on drop,
 * either saves a to-do directly or opens a scheduling dialog. Event bus messages tie this fragment
 * to the rest of the screen in both directions.
 */
package app.calendar.month

import android.os.Bundle
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calendar.CalendarDay
import app.calendar.DayAdapter
import app.calendar.GestureTouchListener
import app.dialog.AppLog
import app.dialog.PreferenceStore as CalendarPrefs
import app.dialog.ErrorDialog
import app.dialog.ScheduleDragDialog
import app.dialog.StampInfo
import app.dialog.WeekCalculator
import app.dialog.WidgetRefresher as WidgetSizeHelper
import app.event.DateChangeEvent
import app.event.PositionSelectedEvent
import app.event.PrefectureRefreshEvent
import app.notification.CalendarNotifier
import app.storage.HistoryRepository
import app.storage.StampRepository
import app.storage.TodoRepository
import app.ui.CharactorDragData
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import app.ui.ScheduleDragData
import com.taltadex.calendar.SplashActivity
import com.taltadex.calendar.database.StampSessionEntity
import com.taltadex.calendar.database.TodoEntity
import com.taltadex.calendar.jobScheduler.response.WeatherRecent
import com.taltadex.calendar.jobScheduler.response.WeatherWeekly
import io.realm.RealmResults
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import java.util.Calendar

/**
 * Holds one month's grid; views and the adapter are lateinit, so nothing may touch them before
 * onCreateView has run.
 */
class MonthCalendarFragment : Fragment() {
    /**
     * Written only by the drag listener: true after the drag enters the grid, and false again on
     * start, exit or end.
     */
    private var dragging = false
    /**
     * The live query whose change listener rebinds to-dos to days; loadTodosInRange replaces it on
     * every load.
     */
    private lateinit var todoResults: RealmResults<TodoEntity>
    /**
     * The month this page shows, at midnight; built from the arguments or, if there are none, the
     * current instant.
     */
    private lateinit var currentDate: DateTime
    private lateinit var sundayLayout: LinearLayout
    private lateinit var mondayLayout: LinearLayout
    private lateinit var recyclerView: RecyclerView
    /**
     * Rebuilt by every setupCalendar call, so the touch and drag code always read the newest
     * instance through this field.
     */
    private lateinit var adapter: DayAdapter
    private var dayTouchListener: RecyclerView.OnItemTouchListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so refresh events reach the fragment for
        // its whole lifetime, including while it has no view.
        EventBus.getDefault().register(this)

        // Joda's five-argument constructor takes year, month, day, hour and minute, so the date
        // lands at 00:00; the month is 1-based, the way newInstance stores it.
        currentDate = arguments?.let {
            DateTime(
                it.getInt(YEAR_KEY),
                it.getInt(MONTH_KEY),
                it.getInt(DATE_KEY),
                0,
                0
            )
        } ?: DateTime()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The lookups below must run before setupCalendar, which reads these views and the grid.
        val view = inflater.inflate(R.layout.fragment_calendar, container, false)
        sundayLayout = view.findViewById(R.id.day_of_week_sunday_start)
        mondayLayout = view.findViewById(R.id.day_of_week_monday_start)
        recyclerView = view.findViewById<RecyclerView>(R.id.calendar_view)
        // The drop target is the whole grid, not single cells; the listener maps drag coordinates
        // to a cell itself.
        recyclerView.setOnDragListener(StampDragListener())
        setupCalendar()
        return view
    }

    /**
     * Pairs with the register call in onCreate; without it the bus would keep a reference to this
     * fragment after it is destroyed.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        if (::todoResults.isInitialized) todoResults.removeAllChangeListeners()
        super.onDestroy()
    }

    /**
     * A prefecture change rebuilds the whole grid on the main thread so that the header, adapter
     * and weather reflect the new preferences.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PrefectureRefreshEvent) {
        setupCalendar()
    }

    /**
     * Rebuilds the adapter from scratch each time it is called, so the order matters: header
     * first, then adapter and options, then weather, layout manager and touch handling, and the
     * to-do load last.
     */
    private fun setupCalendar() {
        val pref = CalendarPrefs(requireContext())
        updateDayOfWeekLayout(pref)
        // The week-start preference goes both into the constructor and into setStartOffset; it
        // must match the header chosen just above.
        adapter = DayAdapter(currentDate,pref.startDayOfWeek,pref.deviceCutoutHeight)
        adapter.setStartOffset(pref.startDayOfWeek)
        adapter.setHighlightCurrentMonth(pref.isHorizontalGrayDay())
        adapter.setShowTodoStamps(CalendarPrefs(MyApplication.instance.applicationContext).isHolidayEnabled)
        adapter.setShowEvents(CalendarPrefs(MyApplication.instance.applicationContext).isEventEnabled)
        recyclerView.adapter = adapter

        // The first element is today's recent forecast, when there is one, followed by the weekly
        // forecasts in stored order.
        val weatherList = ArrayList<WeatherWeekly>()
        val weatherRecentList: List<WeatherRecent>? =
            CalendarPrefs(MyApplication.instance.applicationContext).weatherRecentList

        // Only the first recent entry is used. Its six-hour rain chances that are set are collapsed
        // to the largest: for example, 10, 30, 20 and 0 sort to 30, 20, 10, 0, and 30 is kept.
        if (pref.isWeatherDisplayOn && !weatherRecentList.isNullOrEmpty()) {
            //各時間の降水確率を表す配列を作成
            var rainy_percents = listOfNotNull(
                weatherRecentList[0].rainy_percent_0_6,
                weatherRecentList[0].rainy_percent_6_12,
                weatherRecentList[0].rainy_percent_12_18,
                weatherRecentList[0].rainy_percent_18_24
            ).toMutableList()
            rainy_percents.sortDescending()
            weatherList.add(
                WeatherWeekly(
                    weatherRecentList[0].prefecture_name,
                    weatherRecentList[0].point_area_name,
                    weatherRecentList[0].weather,
                    weatherRecentList[0].weather_image_name,
                    rainy_percents.firstOrNull() ?: "",
                    weatherRecentList[0].max_temperature,
                    weatherRecentList[0].min_temperature,
                    weatherRecentList[0].date_and_time
                )
            )
        }
        val weatherWeeklyList: List<WeatherWeekly>? =
            CalendarPrefs(MyApplication.instance.applicationContext).weatherWeeklyList
        // The list goes to the adapter only when a weekly forecast is stored, so a recent-only
        // entry is never shown by itself.
        if (weatherWeeklyList != null) {
            weatherList.addAll(weatherWeeklyList)
            adapter.setWeatherList(weatherList)
        }

        // Seven columns, one per weekday, so adapter position n sits in row n / 7 and column n %
        // 7.
        recyclerView.layoutManager = GridLayoutManager(activity, 7)
        val listener = object : GestureTouchListener.OnDayClickListener {
            override fun onDayClick(view: View, position: Int) {
                AppLog.logDebug("position=$position")
                // The day is looked up by the view's layout position in the grid, while the event
                // below carries the position reported by the gesture listener.
                val childPosition = recyclerView.getChildLayoutPosition(view)
                val day = adapter.getDays().get(childPosition)
                MyApplication.instance.setSelectedDateTime(day.dateTime)
                // Animations are turned off so that the full redraw below repaints the selection
                // without cross-fading every cell.
                recyclerView.itemAnimator = null
                adapter.notifyDataSetChanged()
                // Posted after the selection is stored in the application, so subscribers that
                // read it see the new date.
                EventBus.getDefault().post(PositionSelectedEvent(day.dateTime, position))
            }

            override fun onDayLongClick(view: View, position: Int) {
                // 日付を長押ししても何もしない
            }
        }

        // The gesture listener turns raw touches into the click and long-click callbacks of the
        // object above.
        dayTouchListener?.let { recyclerView.removeOnItemTouchListener(it) }
        val touchListener = GestureTouchListener(
                requireActivity().applicationContext,
                recyclerView,
                listener
            )
        dayTouchListener = touchListener
        recyclerView.addOnItemTouchListener(touchListener)
        // Must come after the adapter is set, because binding to-dos reads the adapter's day map.
        loadMonth(currentDate)
    }

    /**
     * Detaches the query results, orders them by ascending sortNumber and groups them by their
     * "yyyy-MM-dd" day key. Each group replaces the entries of the matching day in the adapter's
     * map. Keys with no day in the map, such as dates outside the grid, are skipped through the
     * safe call.
     */
    private fun bindTodosToDays(todoDao:TodoRepository,todoResults:RealmResults<TodoEntity>){

        val dayMap = adapter.getDayMap()
        val realm = todoDao.getRealm()
        // Working on detached copies lets the sort and grouping run outside the live Realm view.
        val copyItems = realm.copyFromRealm(todoResults)
        val sortedItems = copyItems.sortedWith(compareBy(
            // sortNumber の昇順にソート
            { it.sortNumber }
        ))

        // 日付ごとにTODOをまとめる
        val dateEntriesMap = HashMap<String, MutableList<TodoEntity>>()

        // Grouping keeps the sorted order, so each day's list stays in ascending sortNumber order.
        for (entity in sortedItems) {
            val date = entity.dateTimeAsDateTime.toString("yyyy-MM-dd")
            if (dateEntriesMap[date] == null) {
                dateEntriesMap[date] =
                    mutableListOf(entity)
            } else {
                var list = dateEntriesMap.get(date)
                list!!.add(entity)
                dateEntriesMap[date] = list
            }
        }
        // Every day is cleared first, so days whose to-dos were all removed show none.
        dayMap.values.forEach { it?.setEntries(CalendarDay.TodoList(mutableListOf<TodoEntity>())) }
        dateEntriesMap.forEach {
            val day = dayMap.get(it.key)
            val newTodoList = CalendarDay.TodoList(it.value)
            day?.setEntries(newTodoList)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Queries to-dos between the two instants, binds them once, and then rebinds them whenever the
     * stored results change.
     */
    private fun loadTodosInRange(startDateTime: DateTime, endDateTime: DateTime) {
        val todoDao = TodoRepository()
        if (::todoResults.isInitialized) todoResults.removeAllChangeListeners()
        todoResults = todoDao.findInRange(startDateTime, endDateTime)
        // On an empty result nothing is bound and no change listener is attached, so to-dos added
        // later do not reach this query through a listener.
        if(todoResults.size == 0)return
        bindTodosToDays(todoDao,todoResults)
        todoResults.addChangeListener { updatedResults, changeSet ->
            bindTodosToDays(todoDao,todoResults)
        }
    }

    /**
     * Exactly one of the two weekday headers is visible. Calendar.SUNDAY selects the Sunday-first
     * header, and any other value selects the Monday-first one.
     */
    private fun updateDayOfWeekLayout(pref : CalendarPrefs){
        when(pref.startDayOfWeek){
            Calendar.SUNDAY -> {
                sundayLayout.visibility = View.VISIBLE
                mondayLayout.visibility = View.GONE
            }
            else -> {
                sundayLayout.visibility = View.GONE
                mondayLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The range runs from the start of the week that holds the 1st of the month to the 15th of the
     * next month. For a month whose 1st falls mid-week with a Sunday start, the start moves back
     * to the preceding Sunday, which also covers the leading days the grid shows from the previous
     * month.
     */
    private fun loadMonth(pointingDayOfTheMonth: DateTime) {

        val pref = CalendarPrefs(requireContext())

        val firstDayOfYearMonth = pointingDayOfTheMonth.withDayOfMonth(1)
        val firstDayOfPreviousWeek = WeekCalculator.moveToWeekStart(
            firstDayOfYearMonth,
            pref.startDayOfWeek
        )
        // Day 15 of the following month keeps the trailing cells of the grid inside the query
        // range.
        val endDateTime = pointingDayOfTheMonth.plusMonths(1).withDayOfMonth(15)
        loadTodosInRange(firstDayOfPreviousWeek,endDateTime)
    }

    companion object {
        private val TAG = MonthCalendarFragment::class.java.name
        /**
         * Prefixing the keys with the class name keeps them from clashing with other entries in
         * the same Bundle.
         */
        private val YEAR_KEY = "$TAG.year"
        private val MONTH_KEY = "$TAG.month"
        private val DATE_KEY = "$TAG.date"

        /**
         * Stores year, month and day as separate ints, which onCreate reads back to rebuild the
         * date at midnight.
         */
        fun newInstance(firstDayOfAMonth: DateTime): MonthCalendarFragment {

            val bundle = Bundle()
            bundle.putInt(YEAR_KEY, firstDayOfAMonth.year)
            bundle.putInt(MONTH_KEY, firstDayOfAMonth.monthOfYear)
            bundle.putInt(DATE_KEY, firstDayOfAMonth.dayOfMonth)

            return MonthCalendarFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Inner class, so it can reach the grid, the adapter and the dragging flag of the fragment
     * that owns it.
     */
    inner class StampDragListener : View.OnDragListener {
            // ハイライト状態のアイテムを保持
            private var highlightedView: View? = null
        /**
         * Every drag action is handled inside a lifecycle coroutine, while the method itself
         * returns at once.
         */
        override fun onDrag(v: View, event: DragEvent): Boolean {
            AppLog.logDebug("dragStatus=start1")
            // The coroutine is tied to the fragment lifecycle, so work that has not yet run is
            // cancelled when the fragment is destroyed.
            lifecycleScope.launch() {
                when (event.action) {
                    DragEvent.ACTION_DRAG_STARTED -> {
                        AppLog.logDebug("MyStampDragListener ACTION_DRAG_STARTED")
                        dragging = false
                    }
                    DragEvent.ACTION_DRAG_ENTERED -> {
                        AppLog.logDebug("MyStampDragListener ACTION_DRAG_ENTERED")
                        // ドラッグがビューに入ったらフラグを設定する
                        dragging = true
                    }

                    // Highlights at most one cell: the cell under the adjusted point gets the
                    // default color, and the cell highlighted before, if it is a different view,
                    // goes back to white.
                    DragEvent.ACTION_DRAG_LOCATION -> {
                        AppLog.logDebug("MyStampDragListener ACTION_DRAG_LOCATION")
                        val x = event.x
                        // 40 dp in pixels, rounded down; at a density of 3.0 this is 120 pixels,
                        // so the probe point sits 120 pixels above the reported y.
                        val sixtyDpInPx = (40 * v.resources.displayMetrics.density).toInt()

                        // RecyclerViewの座標系でのdragYを取得
                        val dragY = event.y - sixtyDpInPx

                        val underView = recyclerView.findChildViewUnder(x, dragY)

                        // ハイライトの管理
                        if (highlightedView != null && highlightedView != underView) {
                            // 前のアイテムのハイライトを解除
                            highlightedView?.setBackgroundColor(
                                ContextCompat.getColor(
                                    v.context,
                                    R.color.white
                                )
                            )
                        }
                        if (underView != null) {
                            underView.setBackgroundColor(
                                ContextCompat.getColor(
                                    v.context,
                                    MyApplication.instance.defaultColor
                                )
                            )
                            AppLog.logDebug("ACTION_DRAG_LOCATION Setting underView color to mint color")
                            // Kept so that a later move, exit or end can restore this cell to
                            // white.
                            highlightedView = underView
                        }
                    }

                    // Ends every drag by restoring the highlighted cell to white and clearing both
                    // pieces of drag state, whether or not a drop happened.
                    DragEvent.ACTION_DRAG_ENDED -> {
                        AppLog.logDebug("MyStampDragListener ACTION_DRAG_ENDED")
                        // ドラッグ終了時にハイライトを解除 色を白に戻す
                        if (highlightedView != null) {
                            highlightedView!!.setBackgroundColor(
                                ContextCompat.getColor(
                                    v.context,
                                    R.color.white
                                )
                            )
                        }
                        // ドロップ操作でフラグを解除する
                        highlightedView = null
                        dragging = false
                    }

                    // Leaving the grid clears the highlight the same way, so no cell stays colored
                    // after the pointer moves outside.
                    DragEvent.ACTION_DRAG_EXITED -> {
                        AppLog.logDebug("MyStampDragListener ACTION_DRAG_EXITED")
                        // ドラッグがビューから出たときもハイライトを解除
                        if (highlightedView != null) {
                            highlightedView!!.setBackgroundColor(
                                ContextCompat.getColor(
                                    v.context,
                                    R.color.white
                                )
                            )
                        }
                        highlightedView = null
                        dragging = false
                    }

                    // Resolves the cell under the drop point using the same 40 dp upward offset as
                    // the highlight, so the drop lands on the highlighted cell. A drop outside
                    // every cell fails the non-null assertion, and that exception, like any other
                    // in this block, is only logged.
                    DragEvent.ACTION_DROP -> {
                        AppLog.logDebug("MyStampDragListener ACTION_DROP")
                        val sixtyDpInPx = (40 * v.resources.displayMetrics.density).toInt()
                        val dragY = event.y
                        try {
                            val dropTarget =
                                recyclerView.findChildViewUnder(event.x, dragY-sixtyDpInPx)
                            // Adapter position matches the index in getDays because every cell is
                            // one day in adapter order.
                            val childPosition = recyclerView.getChildAdapterPosition(dropTarget!!)
                            val day = adapter.getDays().get(childPosition)

                            var dateTime = day.dateTime
                            day.state.isSelected = true
                            val now = DateTime()
                            // Keeps the dropped day but uses the current wall-clock hour, minute
                            // and second, with milliseconds set to 0.
                            dateTime = dateTime.withTime(
                                now.hourOfDay().get(),
                                now.minuteOfHour().get(),
                                now.secondOfMinute().get(),
                                0
                            )
                            val todoDao = TodoRepository()
                            // The payload decides the path: CharactorDragData holding a StampInfo
                            // or a StampSessionEntity saves a to-do at once, and any other payload
                            // is cast to ScheduleDragData and opens a dialog.
                            val obj2 = event.localState
                            if(obj2 is CharactorDragData){
                            val stampItem = obj2.stampItem
                            if (stampItem is StampInfo) {
                                var stampInfo = stampItem as StampInfo
                                    // A StampInfo whose name fails validation only shows an error
                                    // dialog; no to-do or history entry is written.
                                    if(!StampInfo.isValidItemName(stampInfo.itemName)){
                                        val message = getString(R.string.reward_point_ng_message_2)
                                        val dialog = ErrorDialog.create(message)
                                        dialog.show(activity!!.supportFragmentManager, "")
                                        return@launch
                                    }
                                val title = stampInfo.itemName
                                val iconCategory = stampInfo.categoryId
                                val iconLocation = stampInfo.itemNumber
                                val params = mutableSetOf<String>()
                                // Stamps are saved as to-dos with empty text fields and default
                                // options; category and item number pick the icon.
                                todoDao.addTodo(
                                    title, "", "",
                                    iconCategory, iconLocation, 0, null, null,
                                    false, 0, 0, null, params, dateTime, null
                                )

                                MyApplication.instance.setSelectedDateTime(dateTime)

                                /**
                                 * スタンプ設定のつづけるが有効化(isStampDropContinue=true)されているか調べます。
                                 */
                                val pref = CalendarPrefs.getInstance(context!!)
                                val isStampDropContinue = pref.isStampDropContinue()

                                // Position 0 is sent instead of a grid index; the flag from the
                                // continue setting goes to subscribers together with the day.
                                EventBus.getDefault().post(
                                    PositionSelectedEvent(
                                        day.dateTime,
                                        0,
                                        isStampDropContinue
                                    )
                                )
                                EventBus.getDefault().post(DateChangeEvent(day.dateTime))

                                // Queries the range again so that the new to-do appears, since the
                                // change listener may not be attached.
                                loadMonth(currentDate) // reload the month's TODO entries after a new one is added

                                // Each successful drop is also recorded in history with the same
                                // title and icon.
                                val dao = HistoryRepository()
                                dao.addHistory(
                                    title,
                                    null,
                                    iconCategory,
                                    iconLocation,
                                    null
                                )

                                // Widget refresh and the notification run in a separate
                                // main-thread coroutine after the save has completed.
                                lifecycleScope.launch(Dispatchers.Main) {
                                    val widgetSizeHelper = WidgetSizeHelper()
                                    widgetSizeHelper.requestWidgetUpdate()

                                    val calendarNotifier =
                                        CalendarNotifier(context!!, SplashActivity::class.java)
                                    calendarNotifier.showNotification()
                                }

                            }else if (stampItem is StampSessionEntity) {
                                val stampDragData = stampItem
                                val stampDao = StampRepository()
                                val stamp = stampDao.findSessionById(stampDragData.sessionId)
                                // A session that is no longer stored is reported to the user, and
                                // nothing is saved.
                                if (stamp == null) {
                                    val dialog = ErrorDialog.create("スタンプがありません。")
                                    dialog.show(activity!!.supportFragmentManager, "")
                                    return@launch
                                }
                                AppLog.logDebug("customStampName:" + stampDragData.customStampName)

                                val title = stampDragData.customStampName
                                // Session stamps are always saved with this fixed category and
                                // item number rather than values from the stamp itself.
                                val iconCategory = 888
                                val iconLocation = 888L
                                val params = mutableSetOf<String>()
                                todoDao.addTodo(
                                    title, "", "",
                                    iconCategory, iconLocation, 0, null, null,
                                    false, 0, 0, null, params, dateTime, null
                                )

                                MyApplication.instance.setSelectedDateTime(dateTime)

                                /**
                                 * スタンプ設定のつづけるが有効化(isStampDropContinue=true)されているか調べます。
                                 */
                                val pref = CalendarPrefs.getInstance(context!!)
                                val isStampDropContinue = pref.isStampDropContinue()

                                EventBus.getDefault().post(
                                    PositionSelectedEvent(
                                        day.dateTime,
                                        0,
                                        isStampDropContinue
                                    )
                                )
                                EventBus.getDefault().post(DateChangeEvent(day.dateTime))

                                loadMonth(currentDate) // reload the month's TODO entries after a new one is added

                                val dao = HistoryRepository()
                                dao.addHistory(
                                    title,
                                    null,
                                    iconCategory,
                                    iconLocation,
                                    null
                                )

                                lifecycleScope.launch(Dispatchers.Main) {
                                    val widgetSizeHelper = WidgetSizeHelper()
                                    widgetSizeHelper.requestWidgetUpdate()

                                    val calendarNotifier =
                                        CalendarNotifier(context!!, SplashActivity::class.java)
                                    calendarNotifier.showNotification()
                                }
                            }
                            }else {
                                // Any other payload type fails this cast, and the catch below logs
                                // it.
                                val stampDragData = obj2 as ScheduleDragData
                                val customKey  = stampDragData.stampItem.itemKey

                                // ユーザカスタムスタンプはバリデーションしない
                                if(customKey == null ||  !customKey.contains("user_custom_stamp")){
                                    // Keys containing user_custom_stamp, and null keys, skip the
                                    // name check; any other key must pass it or the drop is
                                    // rejected with an error dialog.
                                    val key = stampDragData.stampItem.itemKey
                                    if(key != null && !StampInfo.isValidItemName(key)){
                                        val message = getString(R.string.reward_point_ng_message_2)
                                        val dialog = ErrorDialog.create(message)
                                        dialog.show(activity!!.supportFragmentManager, "")
                                        return@launch
                                    }
                                }


                                // This path only opens the dialog with the day's midnight date;
                                // the dialog is left to decide whether anything is saved.
                                val dialog = ScheduleDragDialog.newInstance(stampDragData,day.dateTime)
                                dialog.show(activity!!.supportFragmentManager, "")

                            }
                        } catch (e: Exception) {
                            // Only the message is logged, so a failed drop leaves no to-do,
                            // history entry or dialog behind.
                            AppLog.logError(e.message)
                        }
                    }

                    else -> // 他のアクションタイプの場合は通常の処理を続ける
                        AppLog.logDebug("MyStampDragListener NORMAL")
                }
            }
            // Returning true at once keeps this view receiving the rest of the drag events,
            // whatever the coroutine later does.
            return true
        }


    }
}
