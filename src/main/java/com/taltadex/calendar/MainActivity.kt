/*
 * The main screen: toolbar with the month title, the month calendar (paged month by month) or the
 * endless vertical calendar chosen by the calendar-scroll preference, the week of the selected day,
 * and that day's schedule list with swipe-to-delete and drag-to-reorder. A day tapped anywhere
 * arrives as an event and becomes the selected day; the title, list and calendars follow it.
 */
package com.taltadex.calendar

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.calendar.grid.GridCalendarFragment
import app.calendar.month.MonthCalendarFragment
import app.dialog.IconLegendDialog
import app.dialog.PreferenceStore as CalendarPrefs
import app.dialog.ScreenInfo
import app.dialog.StampInfo
import app.dialog.StampSearchDialog
import app.dialog.TypeChoiceDialogFragment
import app.dialog.WeatherSetupDialog
import app.dialog.WidgetSettingDialog
import app.event.BackgroundCharaEvent
import app.event.ColorThemeEvent
import app.event.DateChangeEvent
import app.event.DateChangedEvent
import app.event.DateSelectedEvent
import app.event.DayChangeResultEvent
import app.event.EventSettingChangeEvent
import app.event.HolidaySettingChangeEvent
import app.event.MessageEvent
import app.event.PositionSelectedEvent
import app.event.ReloadEvent
import app.event.ThemeChangedEvent
import app.notification.CalendarNotifier
import app.rewards.adapter.ItemListProvider
import app.storage.TodoRepository
import app.ui.CharacterAdapter
import app.ui.ScheduleItem
import com.taltadex.calendar.appwidget.CalendarWeekRecentWeatherWidgetProvider
import com.taltadex.calendar.searchFurikaeri.SearchFurikaeriTopActivity
import com.taltadex.calendar.setting.SettingsActivity
import com.taltadex.calendar.setting.font.FontSettings
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import org.joda.time.Months
import todoinput.TodoInputFragment

class MainActivity : BaseToolbarActivity(), ScheduleItemAdapter.OnItemActionListener {

    lateinit var toolbarTitle: TextView
    lateinit var mStampSearchButton: ImageButton
    /** The delete-type chooser for a repeat series; SwipeCallback sets and shows it. */
    var mKakuninDialog = TypeChoiceDialogFragment()
    /** Day of the vertical calendar and month page of the month calendar last shown. */
    var currentDayIndex = 0
    var currentPageIndex = 0

    private lateinit var monthPager: ViewPager
    private lateinit var weekLayout: LinearLayout
    private lateinit var stampListLayout: RecyclerView
    private lateinit var scheduleItemAdapter: ScheduleItemAdapter
    private val scheduleItems = mutableListOf<ScheduleItem>()

    private val selectedDate: DateTime
        get() = MyApplication.instance.getSelectedDateTime()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbarTitle = findViewById(R.id.toolbar_title)
        mStampSearchButton = findViewById(R.id.stampSearch)
        monthPager = findViewById(R.id.month_pager)
        weekLayout = findViewById(R.id.week_calendar)
        stampListLayout = findViewById(R.id.stamp_list_layout)
        stampListLayout.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        selectWidgetDate(intent)

        val scheduleList = findViewById<RecyclerView>(R.id.schedule_list)
        scheduleItemAdapter = ScheduleItemAdapter(scheduleItems, this, MyApplication.instance.calendarMode, this)
        scheduleList.layoutManager = LinearLayoutManager(this)
        scheduleList.adapter = scheduleItemAdapter
        ItemTouchHelper(SwipeCallback(scheduleItemAdapter, this)).attachToRecyclerView(scheduleList)

        findViewById<View>(R.id.button_add_schedule).setOnClickListener {
            TodoInputFragment.newInstance(selectedDate, null).show(supportFragmentManager, "TodoInputFragment")
        }
        findViewById<View>(R.id.main_settings_button).setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        findViewById<View>(R.id.main_search_button).setOnClickListener {
            startActivity(Intent(this, SearchFurikaeriTopActivity::class.java))
        }
        mStampSearchButton.setOnClickListener {
            StampSearchDialog.newInstance(StampSearchListener(this)).show(supportFragmentManager, "StampSearchDialog")
        }
        findViewById<View>(R.id.upDownBtn).setOnClickListener {
            RepeatUpdateDialog.newInstance().show(supportFragmentManager, "RepeatUpdateDialog")
        }
        findViewById<View>(R.id.lineUpDownBtn).setOnClickListener {
            RepeatUpdateDialog.newInstance().show(supportFragmentManager, "RepeatUpdateDialog")
        }
        findViewById<View>(R.id.imageViewRect).setOnClickListener { moveMonth(-1) }
        findViewById<View>(R.id.imageViewRect2).setOnClickListener { moveMonth(1) }
        // Switches between the month and the vertical calendar
        findViewById<View>(R.id.calendarHorizBtn).setOnClickListener {
            val prefs = CalendarPrefs(this)
            prefs.setCalendarScroll(if (prefs.getCalendarScroll() == 1) 2 else 1)
            refreshCalendar(prefs)
            showSelectedDay()
        }

        monthPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = MONTH_PAGES
            override fun getItem(position: Int): Fragment = MonthCalendarFragment.newInstance(monthOfPage(position))
            // Pages are rebuilt on notifyDataSetChanged, so a new selected day shows on them
            override fun getItemPosition(obj: Any): Int = POSITION_NONE
        }
        monthPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentPageIndex = position
                lifecycleScope.launch { updateToolbarDateTitle(0, monthOfPage(position)) }
            }
        })

        val prefs = CalendarPrefs(this)
        lifecycleScope.launch { applyColorImage(prefs) }
        findViewById<View>(R.id.toolbar).post { saveToolbarSize(Point(toolbarTitle.rootView.width, toolbarTitle.rootView.height)) }
        refreshCalendar(prefs)
        showSelectedDay()
        EventBus.getDefault().register(this)
        // Until the beginner instruction (the weather setup's help) is accepted: the weather setup,
        // whose confirm asks for the push permission; then once, the legend of the new stamps
        if (savedInstanceState == null && !prefs.isBeginnerDialogShown()) WeatherSetupDialog.newInstance().apply {
            setListener(object : WeatherSetupDialog.Listener {
                override fun onConfirm() = ActivityCompat.requestPermissions(this@MainActivity, arrayOf("android.permission.POST_NOTIFICATIONS"), 0)
            })
        }.show(supportFragmentManager, "WeatherSetupDialog")
        else if (savedInstanceState == null && !prefs.isUpdateDialogShown()) IconLegendDialog.newInstance().show(supportFragmentManager, "IconLegendDialog")
    }

    // Registered while the activity exists, so changes made in the screens above it reach it
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (selectWidgetDate(intent)) {
            refreshCalendar(CalendarPrefs(this))
            showSelectedDay()
        }
    }

    /** A widget day tap carries the day under its day-click key. */
    private fun selectWidgetDate(intent: Intent?): Boolean {
        val dateTime = intent?.getSerializableExtra(CalendarWeekRecentWeatherWidgetProvider.dayClickAction) as? DateTime
            ?: return false
        MyApplication.instance.setSelectedDateTime(dateTime)
        return true
    }

    /** The toolbar arrows: a page of the month pager, or in the vertical calendar the day a month away. */
    private fun moveMonth(months: Int) {
        if (monthPager.visibility == View.VISIBLE) monthPager.currentItem = currentPageIndex + months
        else selectedDate.plusMonths(months).let {
            EventBus.getDefault().post(DayChangeResultEvent(it))
            EventBus.getDefault().post(PositionSelectedEvent(it, 0))
        }
    }

    fun showMonthCalendar() {
        findViewById<View>(R.id.calendar_container).visibility = View.GONE
        supportFragmentManager.findFragmentById(R.id.calendar_container)?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
        monthPager.visibility = View.VISIBLE
        currentPageIndex = pageOfMonth(selectedDate)
        monthPager.adapter!!.notifyDataSetChanged()
        monthPager.setCurrentItem(currentPageIndex, false)
    }

    fun showVerticalCalendar(dayIndex: Int, pageIndex: Int) {
        currentDayIndex = dayIndex
        currentPageIndex = pageIndex
        monthPager.visibility = View.GONE
        val container = findViewById<View>(R.id.calendar_container)
        container.visibility = View.VISIBLE
        val size = Point(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)
        GridCalendarFragment.show(this, R.id.calendar_container, false, size.y, size.x)
    }

    /** The seven days of the selected day's week; a tap selects that day. */
    fun showWeekCalendar() {
        weekLayout.removeAllViews()
        val startDay = CalendarPrefs(this).getStartDayOfWeek()
        // Calendar counts Sunday = 1, Joda Monday = 1 … Sunday = 7
        val startJodaDay = if (startDay == java.util.Calendar.SUNDAY) 7 else startDay - 1
        val weekStart = selectedDate.withTimeAtStartOfDay().minusDays((selectedDate.dayOfWeek - startJodaDay + 7) % 7)
        for (i in 0 until 7) {
            val day = weekStart.plusDays(i)
            val cell = TextView(this)
            cell.text = day.dayOfMonth.toString()
            cell.gravity = Gravity.CENTER
            if (day.toLocalDate() == selectedDate.toLocalDate()) {
                cell.setBackgroundColor(ContextCompat.getColor(this, MyApplication.instance.defaultColor))
            }
            cell.setOnClickListener { EventBus.getDefault().post(PositionSelectedEvent(day, i)) }
            weekLayout.addView(cell, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    /** Shows the stamps a search found; a long press drags one onto a calendar day. */
    fun updateStampList(stampList: List<*>) {
        stampListLayout.adapter = CharacterAdapter(mutableListOf(), this, object : CharacterAdapter.OnItemClickListener {
            override fun onItemClick4(position: Int) {}
        }, 1, ScreenInfo.getRealScreenSize(this), MyApplication.instance.dimenPlaceSize).apply {
            setSelectedNames(ItemListProvider().getOwnedNames())
            setItems(stampList.filterIsInstance<StampInfo>())
        }
    }

    /** The title, the week and the list of the selected day. */
    private fun showSelectedDay() {
        // Written once the calendars have laid out again
        OneShotPreDrawListener.add(toolbarTitle) { lifecycleScope.launch { updateToolbarDateTitle(0, selectedDate) } }
        showWeekCalendar()
        loadSchedules()
    }

    private fun loadSchedules() {
        val todos = TodoRepository().getTodosInRange(selectedDate, selectedDate)
            .sortedWith(compareBy({ it.sortNumber }, { it.id }))
        scheduleItems.clear()
        for (e in todos) {
            scheduleItems.add(
                ScheduleItem(
                    e.id, e.stampName, "" + e.todo, "" + e.todoDetail, e.characterCateId,
                    e.characterItemNumber, e.completeFlg, e.scheduleStartDateTimes,
                    e.scheduleEndDateTimeAsDateTime, e.alarmStartFlg, e.dateTimeAsDateTime, e.sortNumber
                )
            )
        }
        scheduleItemAdapter.selectedDate = selectedDate
        // The font chosen in FontActivity (it posts PositionSelectedEvent, which lands here)
        scheduleItemAdapter.fontSetting = FontSettings.findSelectedSetting()
        scheduleItemAdapter.notifyDataSetChanged()
    }

    // The posters (taps, swipes, drops) go on after posting, so the screen follows once they are done
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PositionSelectedEvent) {
        MyApplication.instance.setSelectedDateTime(event.dateTime)
        monthPager.post {
            if (monthPager.visibility == View.VISIBLE) {
                if (pageOfMonth(event.dateTime) != currentPageIndex) showMonthCalendar()
                else monthPager.adapter!!.notifyDataSetChanged()
            }
            showSelectedDay()
        }
    }

    // A day chosen in search or look-back: the calendars, title, week and list follow it
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DateSelectedEvent) = onMessageEvent(PositionSelectedEvent(event.dateTime, 0))

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DateChangeEvent) {
        monthPager.post { loadSchedules() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DateChangedEvent) {
        lifecycleScope.launch { updateToolbarDateTitle(0, event.dateTime) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: HolidaySettingChangeEvent) {
        refreshCalendar(CalendarPrefs(this))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventSettingChangeEvent) {
        refreshCalendar(CalendarPrefs(this))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ReloadEvent) {
        refreshCalendar(CalendarPrefs(this))
        showSelectedDay()
        // Posted after a drop while the widget intro is not done and no widget is on
        WidgetSettingDialog.create().show(supportFragmentManager, "WidgetSettingDialog")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ColorThemeEvent) {
        recreate()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ThemeChangedEvent) {
        recreate()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BackgroundCharaEvent) {
        recreate()
    }

    // The push permission asked by the weather setup's confirm: granted, its button shows done
    // and the pinned bar the start could not post yet is posted
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            EventBus.getDefault().post(MessageEvent(3))
            CalendarNotifier(this, SplashActivity::class.java).showNotification()
        }
    }

    /** A tap on a row opens it in the to-do input. */
    override fun onItemClick2(position: Int) {
        TodoInputFragment.newInstance(selectedDate, scheduleItems[position].id).show(supportFragmentManager, "TodoInputFragment")
    }

    override fun onDoneToggled(position: Int, checkImageView: ImageView) {
        scheduleItemAdapter.toggleDone(position)
    }

    companion object {
        /** Month pages run from January 1970 for 200 years. */
        private const val MONTH_PAGES = 200 * 12
        private val FIRST_MONTH = DateTime(1970, 1, 1, 0, 0)

        fun monthOfPage(position: Int): DateTime = FIRST_MONTH.plusMonths(position)

        fun pageOfMonth(dateTime: DateTime): Int =
            Months.monthsBetween(FIRST_MONTH, dateTime.withDayOfMonth(1).withTimeAtStartOfDay()).months
    }
}
