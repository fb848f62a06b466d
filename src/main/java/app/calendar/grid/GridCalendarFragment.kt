package app.calendar.grid

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.dialog.AppLog
import app.dialog.PreferenceStore as CalendarPrefs
import app.dialog.DateHelper
import app.dialog.ErrorDialog
import app.dialog.ScaleFactorCalculator
import app.dialog.ScheduleDragDialog
import app.dialog.ScreenInfo
import app.dialog.StampInfo
import app.dialog.WidgetRefresher
import app.event.ReloadEvent
import app.event.DateChangeEvent
import app.event.DateChangedEvent
import app.event.DateSelectedEvent
import app.event.DayChangeResultEvent
import app.event.EventSettingChangeEvent
import app.event.HolidaySettingChangeEvent
import app.event.PositionSelectedEvent
import app.event.PrefectureRefreshEvent
import app.event.ScaleChangeEvent
import app.event.WeatherUpdateEvent
import app.notification.CalendarNotifier
import app.storage.HistoryRepository
import app.storage.StampRepository
import app.storage.TodoRepository
import app.ui.CharactorDragData
import app.ui.ScheduleDragData
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.SplashActivity
import com.taltadex.calendar.database.StampSessionEntity
import com.taltadex.calendar.jobScheduler.response.WeatherWeekly
import java.util.Calendar
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

/**
 * Fragment that owns the grid, its header controls and the adapter, and listens both to grid
 * scrolling and to EventBus messages.
 */
class GridCalendarFragment : Fragment(), AbsListView.OnScrollListener {

    /**
     * Base date the adapter and DateLabelFormatter count cell positions from; set once in
     * onCreateView and reused by every position lookup.
     */
    private lateinit var mStartDateTime: DateTime
    private lateinit var adapter: VerticalCalendarAdapter
    private lateinit var headerLayout: LinearLayout
    private lateinit var nextButton: Button
    private lateinit var prevButton: Button
    private lateinit var gridView: GridView
    private lateinit var weatherIcon: ImageView

    /**
     * Calendar day the week starts on, read from CalendarPrefs in onCreateView; the default only
     * holds until then.
     */
    private var weekStartDay: Int = Calendar.SUNDAY
    private var displayHeight: Int = 0
    private var displayWidth: Int = 0

    /**
     * Row scale handed to the adapter; the initial 5.0 is replaced by the icon size factor before
     * the adapter is built.
     */
    private var rowHeight: Float = 5.0f
    /** Set by onScrollStateChanged while the user scrolls the grid. */
    private var scrolling = false
    private lateinit var titleView: TextView

    private lateinit var dayOfTheWeekLayoutSunday: LinearLayout
    private lateinit var dayOfTheWeekLayoutMonday: LinearLayout
    /**
     * Shows exactly one of the two weekday header rows: SUNDAY selects the Sunday row, and every
     * other start day selects the Monday row.
     */
    private fun updateDayOfWeekLayout(calendarPrefs: CalendarPrefs) {
        if (calendarPrefs.getStartDayOfWeek() == Calendar.SUNDAY) {
            dayOfTheWeekLayoutSunday.visibility = View.VISIBLE
            dayOfTheWeekLayoutMonday.visibility = View.GONE
        } else {
            dayOfTheWeekLayoutSunday.visibility = View.GONE
            dayOfTheWeekLayoutMonday.visibility = View.VISIBLE
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        val root = inflater.inflate(R.layout.fragment_grid_calendar, container, false)

        //region *** START WEEKS UI ***
        dayOfTheWeekLayoutSunday = root.findViewById(R.id.sundayLayout)
        dayOfTheWeekLayoutMonday = root.findViewById(R.id.mondayLayout)
        val context = this.requireContext()
        val calendarPrefs = CalendarPrefs(context)
        weekStartDay = calendarPrefs.getStartDayOfWeek()
        // Same choice as updateDayOfWeekLayout, done inline while the start day is first read.
        if (weekStartDay == Calendar.SUNDAY) {
            dayOfTheWeekLayoutSunday.visibility = View.VISIBLE
            dayOfTheWeekLayoutMonday.visibility = View.GONE
        } else {
            dayOfTheWeekLayoutSunday.visibility = View.GONE
            dayOfTheWeekLayoutMonday.visibility = View.VISIBLE
        }
        //endregion *END WEEKS UI ***

        headerLayout = root.findViewById(R.id.header_layout)


        weatherIcon = root.findViewById(R.id.weather_icon)!!
        titleView = root.findViewById(R.id.title)!!
        titleView.text = MyApplication.instance.getSelectedDateTime().toString("yyyy.MM")

        nextButton = root.findViewById(R.id.next)!!
        // Calls release() on the adapter and then reads the title back, so the title always
        // reflects the adapter's state after the call.
        nextButton.setOnClickListener {
            adapter.release()
            titleView.text = adapter.getMonthTitle()
        }

        prevButton = root.findViewById(R.id.previous)!!
        // Same pattern as the next button, but calls reset() before reading the new month title.
        prevButton.setOnClickListener {
            adapter.reset()
            titleView.text = adapter.getMonthTitle()
        }

        gridView = root.findViewById(R.id.gridView)!!
        gridView.isNestedScrollingEnabled = true

        val args = arguments
        // Size the grid from the display size passed by the launcher
        if (args != null) {
            // Sizes come from the bundle written by Launcher.show. Without arguments the XML
            // height is kept and both sizes stay 0, and those zeros still reach getIconSizeFactor
            // below.
            displayHeight = args.getInt(heightSizeKey)
            displayWidth = args.getInt(widthSizeKey)

            val cValue = ScaleFactorCalculator().getDensityScale(displayWidth, displayHeight)
            // Grid height in pixels is display height times the calculator's density scale, for
            // example 2000 × 0.6 = 1200. It is truncated to Int and passed through ScreenInfo's
            // px-to-dp and dp-to-px conversions.
            val densityScale = displayHeight * cValue

            val layoutParams = gridView.layoutParams
            layoutParams.height = ScreenInfo.dpToPx(ScreenInfo.pxToDp(densityScale.toInt()))
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

            gridView.layoutParams = layoutParams
        }
        // Drawable alpha runs from 0 to 255, so 200 leaves the grid background roughly 78% opaque.
        gridView.background.alpha = 200
        gridView.onItemClickListener = ItemClickListener()
        gridView.setOnDragListener(DragListener())

        mStartDateTime = DateTime(1977, 1, 1, 0, 0, 0)
        rowHeight = ScaleFactorCalculator().getIconSizeFactor(displayWidth, displayHeight)
        val appContext = MyApplication.instance.applicationContext
        // The adapter gets the application context, so it does not hold on to this fragment's
        // context.
        adapter = VerticalCalendarAdapter(appContext, mStartDateTime, rowHeight)
        adapter.setStartDayIndex(weekStartDay)
        adapter.setStampEnabled(CalendarPrefs(appContext).isHolidayEnabled());
        adapter.setMemoEnabled(CalendarPrefs(appContext).isEventEnabled());


        // Set adapter to a very large count
        val days = mutableListOf<String>()
        // The adapter is given 50,000 entries, the strings "1" to "50000", which sets how many
        // cells the grid can scroll through.
        for (i in 1..50000) {
            days.add(i.toString())
        }
        adapter.addDays(days)
        val itemList: MutableList<WeatherWeekly> = loadWeatherItems()
        adapter.setWeatherList(itemList)
        gridView.adapter = adapter

        // Converts the base date into an adapter position for the chosen week start and scrolls
        // the grid there.
        val res = DateLabelFormatter().getPositionForDate(mStartDateTime, calendarPrefs.getStartDayOfWeek())

        gridView.setSelection(res)

        gridView.setOnScrollListener(this)
        updateWeatherIcon()
        return root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to onDestroy. Every @Subscribe handler below runs on
        // the main thread while the fragment exists.
        EventBus.getDefault().register(this);
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: WeatherUpdateEvent) {
        updateWeatherIcon()
    }

    /**
     * Builds the weather list the adapter shows. Today's entry comes first, taken from element 0
     * of the recent list, and the weekly forecast follows. If both prefs lists are null, the
     * result is empty.
     */
    private fun loadWeatherItems(): MutableList<WeatherWeekly> {
        val items = mutableListOf<WeatherWeekly>()

        // Today's weather first, converted to a weekly entry
        val context = MyApplication.instance.applicationContext
        val weatherRecentResponse =
            CalendarPrefs(context).getWeatherRecentList()
        if (!weatherRecentResponse.isNullOrEmpty()) {
            items.add(
                WeatherWeekly(
                    weatherRecentResponse.get(0).prefecture_name,
                    weatherRecentResponse.get(0).point_area_name,
                    weatherRecentResponse.get(0).weather,
                    weatherRecentResponse.get(0).weather_image_name,
                    listOf(
                    weatherRecentResponse.get(0).rainy_percent_0_6,
                    weatherRecentResponse.get(0).rainy_percent_6_12,
                    weatherRecentResponse.get(0).rainy_percent_12_18,
                    weatherRecentResponse.get(0).rainy_percent_18_24,
                    ).filterNotNull().firstOrNull() ?: "",
                    weatherRecentResponse.get(0).max_temperature,
                    weatherRecentResponse.get(0).min_temperature,
                    weatherRecentResponse.get(0).date_and_time
                )
            )
        }
        // Then the weekly forecast
        val weatherWeeklyResponse =
            CalendarPrefs(MyApplication.instance.applicationContext).getWeatherWeeklyList()
        if (weatherWeeklyResponse != null) {
            items.addAll(weatherWeeklyResponse) }
        return items
    }
    /**
     * While the user scrolls, announces the month of the middle cell shown, which the title follows.
     */
    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        if (scrolling) EventBus.getDefault().post(DateChangedEvent(adapter.dateAt(firstVisibleItem + visibleItemCount / 2)))
    }

    /**
     * Logs scroll state changes and notes whether the user scrolls
     */
    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
        scrolling = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
        AppLog.logDebug("onScrollStateChanged: First visible position - ${view?.firstVisiblePosition}, Scroll state - $scrollState")
    }
    /**
     * A null event still redraws the grid. Otherwise the app-wide selected date is updated first,
     * so cells drawn after notifyDataSetChanged see it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PositionSelectedEvent?) {
        if(event == null) {
            adapter.notifyDataSetChanged()
            return
        }
        MyApplication.instance.selectedDateTime = event.dateTime;
        titleView.text = event.dateTime.toString("yyyy.MM")

        adapter.notifyDataSetChanged()
        AppLog.logDebug("CalendarDayChangeResultEvent done")
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DayChangeResultEvent?) {
        if(event == null) {return}
        MyApplication.instance.selectedDateTime = event.dateTime;
        val res = DateLabelFormatter().getPositionForDateTime(
            event.dateTime,
            mStartDateTime.toDate()
        )
        adapter.notifyDataSetChanged()
        Handler(Looper.getMainLooper()).postDelayed({
            gridView.setSelection(res - 1)
        }, 1000)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DateSelectedEvent) {
        MyApplication.instance.selectedDateTime = event.dateTime;
        val restartDateTime = DateTime(1977, 1, 1, 0, 0, 0)

        val context = this.requireContext()
        val calendarPrefs = CalendarPrefs(context)
        val res = DateLabelFormatter().getPositionForDate(restartDateTime, calendarPrefs.getStartDayOfWeek())
        gridView.setSelection(res)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ScaleChangeEvent) {
        val densityScale: Float
        val newRowHeight: Float

        if(event.getMode() == 1)
        {
            val cValue = ScaleFactorCalculator().getDensityScale(displayWidth, displayHeight)
            densityScale = displayHeight * cValue
            newRowHeight = ScaleFactorCalculator().getIconSizeFactor(displayWidth, displayHeight)
        } else{
            val uiScale = ScaleFactorCalculator().getUiScale(displayWidth, displayHeight)
            densityScale = displayHeight * uiScale
            newRowHeight = ScaleFactorCalculator().getTextSizeFactor(displayWidth, displayHeight)
        }

        // The height is written into the grid's current LayoutParams object, and the new row scale
        // then goes to the adapter before the redraw.
        val layoutParams = gridView.layoutParams
        layoutParams.height = ScreenInfo.dpToPx(ScreenInfo.pxToDp(densityScale.toInt()))
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

        adapter.setRowScale(newRowHeight)
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventSettingChangeEvent) {
        val context = MyApplication.instance.applicationContext
        adapter.setMemoEnabled(CalendarPrefs(context).isEventEnabled());
        adapter.notifyDataSetChanged()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PrefectureRefreshEvent) {
        AppLog.logDebug("GridCalendarRefreshEvent")
        val weatherItems = loadWeatherItems()
        adapter.setWeatherList(weatherItems)


        val context = MyApplication.instance.applicationContext
        val calendarPrefs = CalendarPrefs(context)
        updateDayOfWeekLayout(calendarPrefs)
        adapter.setStartDayIndex(calendarPrefs.getStartDayOfWeek())


        adapter.notifyDataSetChanged()
    }

    /**
     * Picks the seasonal picture for the image view when the background character pref is on. When
     * it is off, the image is hidden and the grid made fully opaque; the on branch leaves
     * gridView.alpha as it was.
     */
    private fun updateWeatherIcon() {
        val context = MyApplication.instance.applicationContext
        val isCharaEnabled = CalendarPrefs.getInstance(context)
            .getBooleanForKey(CalendarPrefs.getBackgroundCharaKey(), false)

        if (!isCharaEnabled) {
            weatherIcon.visibility = View.GONE
            gridView.alpha = 1.0f

        } else {
            // Seasonal background by current month
            val currentMonth = DateHelper().getCurrentMonth()

            // Months map to seasons in groups of three, for example 7 gives background_sum and 12
            // gives background_win. Any value outside 1 to 12 falls back to spring.
            val resourceId = when (currentMonth) {
                12, 1, 2 -> R.drawable.background_win
                3, 4, 5 -> R.drawable.background_spr
                6, 7, 8 -> R.drawable.background_sum
                9, 10, 11 -> R.drawable.background_aut
                else -> R.drawable.background_spr
            }

            weatherIcon.visibility = View.VISIBLE
            weatherIcon.setImageDrawable(ResourcesCompat.getDrawable(resources, resourceId, null))
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: HolidaySettingChangeEvent) {
        val context = MyApplication.instance.applicationContext
        adapter.setStampEnabled(CalendarPrefs(context).isHolidayEnabled())
        adapter.notifyDataSetChanged()
    }

    /**
     * Launcher builds the fragment with the display size in its arguments bundle, which
     * onCreateView reads back under the same keys.
     */
    companion object Launcher {

        private val heightSizeKey = "DISPLAY_HEIGHT_SIZE"
        private val widthSizeKey = "DISPLAY_WIDTH_SIZE"

        fun show(
            activity: FragmentActivity,
            resId: Int,
            isHorizontal: Boolean,
            height: Int,
            width: Int
        ) {
            // Replaces whatever fragment sits in container resId and commits asynchronously.
            val fragment = GridCalendarFragment()
            val transaction = activity.supportFragmentManager.beginTransaction()
            val args = Bundle()
            args.putInt(heightSizeKey, height)
            args.putInt(widthSizeKey, width)

            fragment.arguments = args

            transaction.replace(resId, fragment)
            transaction.commit()
        }
    }

    /**
     * Grid taps are only logged; selection changes arrive through EventBus instead.
     */
    class ItemClickListener : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            AppLog.logDebug("onItemClick")
        }
    }

    /**
     * Drag state shared between DragListener and the fragment. All three are reset on
     * DRAG_STARTED, and dragInside decides whether a drop is acted on.
     */
    var dragX: Int = 0
    var dragY: Int = 0
    var dragInside = false

    /**
     * Inner class so it can reach the grid, adapter, display sizes and drag fields of the
     * fragment.
     */
    inner class DragListener : View.OnDragListener {

        /**
         * Last cell view that was highlighted, kept so its highlight can be removed when the
         * pointer moves on, leaves or the drag ends.
         */
        private var dragTarget: View? = null

        /**
         * Each event is handled inside a coroutine on lifecycleScope, and the method returns true
         * at once. Returning true from DRAG_STARTED is what keeps the grid receiving the rest of
         * the drag's events.
         */
        override fun onDrag(v: View, event: DragEvent): Boolean {
            lifecycleScope.launch {
                when (event.action) {
                    DragEvent.ACTION_DRAG_STARTED -> {
                        dragInside = false
                        dragX = 0
                        dragY = 0
                    }

                    DragEvent.ACTION_DRAG_ENTERED -> {
                        AppLog.logDebug("dragStatus=ACTION_DRAG_ENTERED")
                        dragInside = true
                    }

                    DragEvent.ACTION_DRAG_LOCATION -> {
                        AppLog.logDebug("MyStampDragListener ACTION_DRAG_LOCATION")
                        val x = event.x.toInt()
                        // The pointer y is shifted up by 40 dp before hit testing. At density 2.0,
                        // for example, an event y of 500 becomes 420.
                        val y = (event.y - (40 * v.resources.displayMetrics.density).toInt()).toInt()

                        val cellCount = gridView.childCount
                        var targetChild: View? = null
                        val rect = Rect()
                        // Only the visible child cells are tested. getHitRect gives each child's
                        // bounds in grid coordinates, and the first cell containing the point
                        // wins.
                        for (i in 0 until cellCount) {
                            val item = gridView.getChildAt(i)
                            item.getHitRect(rect)
                            if (rect.contains(x, y)) {
                                AppLog.logDebug("checkxy:contains1111111111")
                                targetChild = item
                                break
                            }
                        }

                        targetChild?.let {
                            val position = gridView.getPositionForView(it)
                            if (position != AdapterView.INVALID_POSITION) {
                                // The previous cell is unhighlighted before the new one is
                                // highlighted, so at most one cell stays marked while the pointer
                                // moves.
                                dragTarget?.let { prevTarget ->
                                    val prevPos = gridView.getPositionForView(prevTarget)
                                    if (prevPos != AdapterView.INVALID_POSITION) {
                                        adapter.setHighlighted(
                                            prevPos,
                                            false
                                        )
                                    }
                                }
                                adapter.setHighlighted(position, true)
                                dragTarget = it // Save reference
                            }
                        }
                    }
                    DragEvent.ACTION_DROP -> {
                        AppLog.logDebug("dragStatus=ACTION_DROP")
                        dragX = event.x.toInt()
                        dragY = (event.y - (40 * v.resources.displayMetrics.density).toInt()).toInt()

                        // A drop that never entered the grid only restores the icon row scale and
                        // returns from the coroutine. Highlight clearing, the widget intro check
                        // and the widget refresh are all skipped.
                        if (!dragInside) {
                            adapter.setRowScale(ScaleFactorCalculator().getIconSizeFactor(displayWidth, displayHeight))
                            adapter.notifyDataSetChanged()
                            return@launch
                        }
                        val cellCount = gridView.childCount
                        val rect = Rect()
                        for (i in 0 until cellCount) {
                            val child = gridView.getChildAt(i)
                            child.getHitRect(rect)

                            if (rect.contains(dragX, dragY)) {
                                try {
                                    // Child index plus the first visible position gives the
                                    // adapter position, for example 70 + 3 = 73.
                                    val positionOfSelected = gridView.firstVisiblePosition + i
                                    val cx = this@GridCalendarFragment.context!!
                                    val calendarPrefs = CalendarPrefs.getInstance(cx)
                                    val weekStartDay = calendarPrefs.getStartDayOfWeek()
                                    val selectedDate = DateLabelFormatter().getDateAtPosition(
                                        positionOfSelected,
                                        mStartDateTime.toDate(),
                                        weekStartDay
                                    )
                                    // The dropped-on date gets the current time of day with zero
                                    // milliseconds; at 14:05:09, for example, it becomes
                                    // 14:05:09.000 on that day.
                                    val now = DateTime()
                                    val newDate = selectedDate.withTime(
                                        now.hourOfDay().get(),
                                        now.minuteOfHour().get(),
                                        now.secondOfMinute().get(),
                                        0
                                    )
                                    val todoRepository = TodoRepository()
                                    // CharactorDragData carries a stamp to be stored directly. Any
                                    // other local state is cast to ScheduleDragData, and if that
                                    // cast throws, the catch below logs the error.
                                    if (event.localState is CharactorDragData) {

                                        val dragData = event.localState as CharactorDragData
                                        val stampItem = dragData.stampItem
                                        when (stampItem) {
                                            is StampInfo -> {
                                                if (!StampInfo.isValidItemName(stampItem.itemName)) {
                                                    val customMessage =
                                                        this@GridCalendarFragment.getString(R.string.reward_point_ng_message_2)
                                                    val errorDialog =
                                                        ErrorDialog.factory.create(customMessage)
                                                    errorDialog.show(
                                                        this@GridCalendarFragment.activity!!.supportFragmentManager,
                                                        ""
                                                    )
                                                    break
                                                }
                                                todoRepository.addTodo(
                                                    stampItem.itemName,
                                                    "",
                                                    "",
                                                    stampItem.categoryId,
                                                    stampItem.itemNumber,
                                                    0,
                                                    null,
                                                    null,
                                                    false,
                                                    0,
                                                    0,
                                                    null,
                                                    mutableSetOf<String>(),
                                                    newDate,
                                                    null,
                                                )
                                                HistoryRepository().addHistory(
                                                    stampItem.itemName,
                                                    null,
                                                    stampItem.categoryId,
                                                    stampItem.itemNumber,
                                                    null
                                                )
                                            }

                                            is StampSessionEntity -> {
                                                // Custom stamps must still have a stored session; if
                                                // the lookup returns null, a fixed message is shown
                                                // and the loop is left without saving.
                                                val format = StampRepository().findSessionById(stampItem.sessionId)
                                                if (format == null) {
                                                    val customMessage = "スタンプがありません。"
                                                    val errorDialog =
                                                        ErrorDialog.factory.create(customMessage)
                                                    errorDialog.show(
                                                        this@GridCalendarFragment.activity!!.supportFragmentManager,
                                                        ""
                                                    )
                                                    break
                                                }

                                                AppLog.logDebug("customStampName:" + stampItem.customStampName);
                                                todoRepository.addTodo(
                                                    stampItem.customStampName,
                                                    "",
                                                    "",
                                                    888,
                                                    888L,
                                                    0,
                                                    null,
                                                    null,
                                                    false,
                                                    0,
                                                    0,
                                                    null,
                                                    mutableSetOf<String>(),
                                                    newDate,
                                                    null,
                                                )
                                                HistoryRepository().addHistory(
                                                    stampItem.customStampName,
                                                    null,
                                                    888,
                                                    888L,
                                                    null
                                                )
                                            }
                                        }

                                        // The posted PositionSelectedEvent also reaches this
                                        // fragment's own handler, which stores the date and
                                        // redraws. The notification is shown after both events are
                                        // posted.
                                        val continuousStamp =
                                            calendarPrefs.isStampDropContinue()
                                        EventBus.getDefault().post(PositionSelectedEvent(selectedDate, 0, continuousStamp))
                                        EventBus.getDefault().post(DateChangeEvent(selectedDate))
                                        CalendarNotifier(
                                            this@GridCalendarFragment.context!!,
                                            SplashActivity::class.java
                                        ).showNotification()
                                    } else {
                                        // Scheduled drops are not saved here; after the name check
                                        // they open ScheduleDragDialog for the selected date.
                                        val scheduledStampDragData =
                                            event.localState as ScheduleDragData

                                        val userStampName =
                                            scheduledStampDragData.stampItem
                                                .itemKey

                                        val stampName =
                                            scheduledStampDragData.stampItem
                                                .itemKey

                                        // userStampName and stampName come from the same call, so
                                        // they hold the same value. Names containing
                                        // "user_custom_stamp" skip the check; other non-null names
                                        // must pass isValidItemName.
                                        if ((userStampName == null || !userStampName.contains(
                                                "user_custom_stamp"
                                            )) && stampName != null && !StampInfo.isValidItemName(
                                                stampName
                                            )
                                        ) {
                                            val customMessage =
                                                this@GridCalendarFragment.getString(R.string.reward_point_ng_message_2)
                                            val errorDialog =
                                                ErrorDialog.factory.create(customMessage)
                                            errorDialog.show(
                                                this@GridCalendarFragment.activity!!.supportFragmentManager,
                                                ""
                                            )
                                            break
                                        }

                                        val dialog = ScheduleDragDialog.newInstance(scheduledStampDragData, selectedDate)
                                        dialog.show(this@GridCalendarFragment.activity!!.supportFragmentManager, "")
                                    }
                                    dragX = 0
                                    dragY = 0
                                } catch
                                    (e: Exception) {
                                    AppLog.logError(e.message)
                                }

                                break
                            }
                        }
                        // After an inside drop, every highlight is cleared and the row scale goes
                        // back to the icon size factor, whether or not anything was saved.
                        adapter.clearHighlights()
                        adapter.setRowScale(ScaleFactorCalculator().getIconSizeFactor(displayWidth, displayHeight))
                        adapter.notifyDataSetChanged()

                        val context = MyApplication.instance.applicationContext
                        // Once two or more todos exist, finish the widget intro if a widget option is on, otherwise post a reload
                        if(!CalendarPrefs(context).isDoneWidgetIntro() && TodoRepository().getAllTodos().size >= 2 )
                        {
                            val prefs = CalendarPrefs.getInstance(context)

                            if (prefs.isWeekWidgetMemo() || prefs.isWeekWidgetRecentWeather() || prefs.isMonthWidget()) {
                                prefs.setDoneWidgetIntro(true)
                            }
                            else
                                EventBus.getDefault().post(ReloadEvent());
                        }
                        // A widget update is requested after every drop that happened inside the
                        // grid.
                        WidgetRefresher().requestWidgetUpdate()


                    }

                    // Leaving the grid removes the highlight, forgets the target and clears
                    // dragInside, so a drop after this takes the early-return path.
                    DragEvent.ACTION_DRAG_EXITED -> {
                        AppLog.logDebug("dragStatus=ACTION_DRAG_EXITED")
                        AppLog.logDebug("MyStampDragListener ACTION_DRAG_EXITED")
                        dragTarget?.let {
                            val position = gridView.getPositionForView(it)
                            if (position != AdapterView.INVALID_POSITION) {
                                adapter.setHighlighted(
                                    position,
                                    false
                                )
                            }
                        }
                        dragTarget = null
                        dragInside = false
                        adapter.notifyDataSetChanged()
                    }

                    // The last highlight is removed when the drag ends, but dragTarget is kept
                    // until the next DRAG_EXITED; DRAG_STARTED does not clear it.
                    DragEvent.ACTION_DRAG_ENDED -> {
                        AppLog.logDebug("dragStatus=ACTION_DRAG_ENDED")
                        dragTarget?.let {
                            val position = gridView.getPositionForView(it)
                            if (position != AdapterView.INVALID_POSITION) {
                                adapter.setHighlighted(
                                    position,
                                    false
                                )
                            }
                        }
                    }

                    else -> {
                        // Any other drag action is only logged.
                        AppLog.logDebug("dragStatus=NORMAL")
                    }
                }
            }
            return true
        }
    }
}
