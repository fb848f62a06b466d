/*
 * Drives the app from its launcher intent into MainActivity under Robolectric, with Joda's clock
 * fixed and the window in touch mode. It then checks both calendars: the month pager (scroll 2)
 * and the vertical grid (scroll 1). It also covers the week row, the toolbar title, and the day
 * list's swipe-delete, drag-reorder and drag-to-another-day gestures, plus the order dialog.
 * Helpers turn the screen into data: cells maps shown dates to cell views for whichever calendar
 * is showing, while listed and storedTitles read the day list and the store. finger, tap and
 * dragTo send the events a finger would. Each test seeds the store first and then calls start.
 */
package com.taltadex.calendar

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.SystemClock
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import app.calendar.DayAdapter
import app.calendar.grid.DateLabelFormatter
import app.dialog.AlertDialogFragment
import app.dialog.PreferenceStore
import app.dialog.ScheduleDragDialog
import app.dialog.StampInfo
import app.dialog.TypeChoiceDialogFragment
import app.storage.TodoRepository
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import androidx.work.WorkManager
import com.taltadex.calendar.scheduleAlarm.ScheduleNotificationDialogIntentService
import com.taltadex.calendar.workManager.MemoAlarmScheduleWorkManager
import org.robolectric.annotation.Config
import org.robolectric.shadows.DragEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowWindowManagerGlobal
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.TimeUnit

/** The start from the launcher and the main screen's calendars and day list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MainScreenTest {
    /**
     * A gesture is split into this many ACTION_MOVE events, with 20 ms of looper time between
     * them, so the gesture detectors see a paced movement rather than one jump.
     */
    private companion object { const val STEPS = 12 }
    private val app get() = ApplicationProvider.getApplicationContext<MyApplication>()

    // Tuesday 10 Nov 2026: 3 Nov (文化の日) and 23 Nov (勤労感謝の日) are holidays in the shipped CSV
    private val today = DateTime(2026, 11, 10, 9, 0)
    /**
     * Set by each start. swipeDeletesAndAsksWhichOfASeries uses it to recreate the activity as a
     * rotation would.
     */
    private lateinit var controller: org.robolectric.android.controller.ActivityController<MainActivity>

    // A phone's window is in touch mode once a finger has started the app
    @Before
    fun fixClock() {
        // With the clock fixed, DateTime.now() in the app returns today, so the month shown and
        // the day selected do not depend on when the tests run.
        DateTimeUtils.setCurrentMillisFixed(today.millis)
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
    }

    @After
    fun resetClock() = DateTimeUtils.setCurrentMillisSystem()

    private fun idle() = ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)

    /**
     * Every to-do made here has stamp_cafe and no start or end time. The repeat argument follows
     * repeatId: 1 when an id is given, 0 when not.
     */
    private fun addTodo(title: String, day: DateTime, repeatId: String? = null) =
        TodoRepository().addTodo("stamp_cafe", title, "", 0, 0L, 0, null, null, false, 0,
            if (repeatId == null) 0 else 1, repeatId, HashSet<Int>(), day, null)

    /**
     * Reads the store rather than the screen, ordered by sortNumber, so it shows the order a drag
     * has saved.
     */
    private fun storedTitles(day: DateTime) =
        TodoRepository().getTodosInRange(day, day).sortedBy { it.sortNumber }.map { it.todo }

    /** Starts the app as the launcher does, with the calendar the scroll preference chooses (1 vertical, 2 month). */
    private fun start(scroll: Int? = null): MainActivity {
        // The scroll setting is written before the splash starts, so MainActivity reads it when it
        // is created. Passing null keeps what is stored, which by default is the vertical grid, as
        // launcherOpensMainScreen checks.
        if (scroll != null) PreferenceStore(app).setCalendarScroll(scroll)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        idle() // the logo animation runs to its end
        // The intent the splash started is handed to MainActivity unchanged, so MainActivity gets
        // whatever extras the splash put in it.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        controller = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        idle()
        return controller.get()
    }

    private fun title(main: MainActivity) = main.findViewById<TextView>(R.id.toolbar_title).text.toString()

    /** The day cells the shown calendar draws, by date. */
    private fun cells(main: MainActivity): Map<LocalDate, View> {
        // The vertical calendar is a GridView inside calendar_container. When it is missing or
        // hidden, the month pager is read instead.
        val grid = main.findViewById<View>(R.id.calendar_container).findViewById<GridView?>(R.id.gridView)
        if (grid != null && grid.isShown) {
            // Grid positions count from a fixed base day. dateAt turns the first visible position
            // plus the child index into that child's date.
            val base = DateTime(1977, 1, 1, 0, 0).toDate()
            return (0 until grid.childCount).associate {
                DateLabelFormatter().dateAt(grid.firstVisiblePosition + it, base, 1).toLocalDate() to grid.getChildAt(it)
            }
        }
        val pager = main.findViewById<androidx.viewpager.widget.ViewPager>(R.id.month_pager)
        // The pager keeps neighbouring months as fragments too. Only the resumed fragment whose
        // view sits in the pager is the page on screen.
        val page = main.supportFragmentManager.fragments.first { it.view?.parent == pager && it.isResumed }
        val rv = page.requireView().findViewById<RecyclerView>(R.id.calendar_view)
        val days = (rv.adapter as DayAdapter).getDays()
        // RecyclerView children are recycled, so each child's adapter position, not its index,
        // picks its day from the adapter.
        return (0 until rv.childCount).associate { days[rv.getChildAdapterPosition(rv.getChildAt(it))].dateTime.toLocalDate() to rv.getChildAt(it) }
    }

    /**
     * Reads only the first two task and memo slots. The nullable findViewById lets a layout lack
     * one of these ids.
     */
    private fun stamps(cell: View) = listOf(R.id.task_imageView1, R.id.task_imageView2, R.id.memo_imageView1, R.id.memo_imageView2)
        .mapNotNull { cell.findViewById<ImageView?>(it)?.drawable }.filter { it.intrinsicWidth > 0 } // an emptied slot keeps a bitmap-less drawable

    /** A tap as a finger makes it: on the month grid through its touch listener, on the vertical grid a click. */
    private fun tap(main: MainActivity, day: LocalDate) {
        val cell = cells(main).getValue(day)
        val rv = cell.parent
        // On the month grid, a down and an up 50 ms apart go to the RecyclerView at the cell's
        // centre, in the RecyclerView's own coordinates, since left and top are relative to the
        // parent. performClick would not pass through its touch listener.
        if (rv is RecyclerView) {
            val x = cell.left + cell.width / 2f
            val y = cell.top + cell.height / 2f
            val t = SystemClock.uptimeMillis()
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        } else cell.performClick()
        idle()
    }

    /**
     * Only rows currently attached are read, in their on-screen order. Rows scrolled out of view
     * are missing.
     */
    private fun listed(main: MainActivity): List<String> {
        val list = main.findViewById<RecyclerView>(R.id.schedule_list)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_planning_title).text.toString() }
    }

    /** A finger on row [row] of the day list: held first for a drag, then moved by (dx, dy) in steps and lifted. */
    private fun finger(main: MainActivity, row: Int, dx: Float, dy: Float, hold: Boolean,
                       list: RecyclerView = main.findViewById(R.id.schedule_list)) {
        // The row must be laid out, or findViewHolderForAdapterPosition returns null and the !!
        // throws.
        val view = list.findViewHolderForAdapterPosition(row)!!.itemView
        val x = view.left + view.width / 2f
        val y = view.top + view.height / 2f
        val down = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        // One second of looper time passes the long-press timeout, so the moves that follow drag
        // the row. Without hold the moves start at once and make a swipe, or a tap when the
        // offsets are zero.
        if (hold) ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // long press
        // Move i goes to i/STEPS of the offset. For example, with dy of -2.2 rows, the sixth move
        // is 1.1 rows up. The up event then lands at the full offset.
        for (i in 1..STEPS) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / STEPS, y + dy * i / STEPS, 0))
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0))
        idle()
    }

    /** Whether drawing [list] now paints the red strip of a row being swiped away. */
    private fun swipeStripShown(list: RecyclerView): Boolean {
        // The overriding Canvas draws into an offscreen bitmap and only records whether any
        // drawRect used the strip's colour. No pixels are checked.
        var red = false
        list.draw(object : Canvas(Bitmap.createBitmap(list.width, list.height, Bitmap.Config.ARGB_8888)) {
            override fun drawRect(rect: RectF, paint: Paint) { red = red || paint.color == Color.parseColor("#D32F2F") }
        })
        return red
    }

    /**
     * The height of the first attached row, used to measure drag distances in rows.
     */
    private fun rowHeight(main: MainActivity) = main.findViewById<RecyclerView>(R.id.schedule_list).getChildAt(0).height.toFloat()

    @Test
    fun launcherOpensMainScreen() {
        // With no scroll argument, the stored default must bring up the vertical grid.
        val main = start()
        // the vertical calendar by default, and the day list under it
        assertTrue(main.findViewById<View>(R.id.gridView).isShown)
        assertFalse(main.findViewById<View>(R.id.month_pager).isShown)
        assertTrue(main.findViewById<View>(R.id.schedule_list).isShown)
    }

    @Test
    fun calendarsShowMonthHolidaysAndStamps() {
        addTodo("Dentist", DateTime(2026, 11, 20, 10, 0))
        // 15 Nov (七五三) has an event stamp in the first slot, so of four todos the first three fill the other slots
        for (stamp in listOf("stamp_ryokou", "stamp_naraigoto", "stamp_party", "stamp_tanjoubi"))
            // These four share one day and use their stamp name as the title too. They are stored
            // in this order, so stamp_party is the third of them.
            TodoRepository().addTodo(stamp, stamp, "", 0, 0L, 0, null, null, false, 0, 0, null, HashSet<Int>(), DateTime(2026, 11, 15, 10, 0), null)
        // The month pager is checked first, then the vertical grid. Each start builds a fresh
        // splash and MainActivity over the same stored to-dos.
        for (scroll in listOf(2, 1)) {
            val cells = cells(start(scroll))
            // the month grid shows the whole month, the vertical one weeks from the selected day's
            val first = if (scroll == 2) 1 else 8
            for (d in first..30) assertNotNull("$scroll: 11/$d", cells[LocalDate(2026, 11, d)])
            // The 23rd has no to-do stored, so its single stamp comes from the holiday data alone.
            assertEquals("$scroll: holiday", 1, stamps(cells.getValue(LocalDate(2026, 11, 23))).size)
            assertEquals("$scroll: todo", 1, stamps(cells.getValue(LocalDate(2026, 11, 20))).size)
            assertEquals("$scroll: plain day", 0, stamps(cells.getValue(LocalDate(2026, 11, 24))).size)
            // The fourth slot has a different id in the two layouts. createdFromResId shows that
            // its drawable was made from stamp_party's icon resource.
            val fourth = cells.getValue(LocalDate(2026, 11, 15)).findViewById<ImageView>(if (scroll == 2) R.id.task_imageView4 else R.id.memo_imageView4)
            assertEquals("$scroll: fourth slot", (StampInfo.fromByStampName("stamp_party") as StampInfo).iconDrawableId, shadowOf(fourth.drawable).createdFromResId)
        }
    }

    @Test
    fun selectingAnotherDayListsItsTodos() {
        addTodo("Today", today)
        addTodo("Dentist", DateTime(2026, 11, 20, 10, 0))
        TodoRepository().addTodo(null, "No stamp", "", 0, 0L, 0, null, null, false, 0, 0, null, HashSet<Int>(), DateTime(2026, 11, 20, 11, 0), null)
        for (scroll in listOf(2, 1)) {
            val main = start(scroll)
            // Selection starts on the fixed today, so only Today is listed. After the tap, the
            // 20th lists both of its to-dos in stored order, including the one without a stamp.
            assertEquals(listOf("Today"), listed(main))
            tap(main, LocalDate(2026, 11, 20))
            assertEquals("$scroll", listOf("Dentist", "No stamp"), listed(main))
        }
    }

    @Test
    fun weekRowShowsSelectedWeekAndATapSelectsADay() {
        addTodo("Thursday", DateTime(2026, 11, 12, 10, 0))
        // Because the week starts on Monday, the fixed Tuesday the 10th falls in the week of the
        // 9th to the 15th, so child 3 is Thursday the 12th.
        PreferenceStore(app).setStartDayOfWeek(java.util.Calendar.MONDAY)
        val main = start(2)
        val week = main.findViewById<android.widget.LinearLayout>(R.id.week_calendar)
        assertEquals((9..15).map { "$it" }, (0 until week.childCount).map { (week.getChildAt(it) as TextView).text.toString() })
        week.getChildAt(3).performClick()
        idle()
        assertEquals(listOf("Thursday"), listed(main))
    }

    @Test
    fun swipeDeletesAndAsksWhichOfASeries() {
        addTodo("Once", today)
        addTodo("Weekly", today.plusHours(1), "series-1")
        addTodo("Weekly", today.plusDays(7), "series-1")
        val main = start(2)
        val width = main.findViewById<View>(R.id.schedule_list).width.toFloat()
        // Row 0 is swiped left by 80% of the list's width, which asks for confirmation in an
        // AlertDialog. The first answer is No.
        finger(main, 0, -0.8f * width, 0f, false)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        // After No, both of today's to-dos are still stored.
        assertEquals(listOf("Once", "Weekly"), storedTitles(today))
        finger(main, 0, 0f, 0f, false) // after No the row is back: a tap opens it
        (main.supportFragmentManager.findFragmentByTag("TodoInputFragment") as androidx.fragment.app.DialogFragment).dismiss()
        idle()
        finger(main, 0, -0.8f * width, 0f, false) // the question dismissed with back: the row is back too
        (ShadowDialog.getLatestDialog() as AlertDialog).cancel()
        idle()
        // No red strip is drawn, so the swiped row has been put back in place.
        assertFalse(swipeStripShown(dayList(main)))

        finger(main, 0, -0.8f * width, 0f, false)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Yes on Once, which has no series, deletes it straight away.
        assertNull(main.supportFragmentManager.findFragmentByTag("ScheduleRemoveDialogFragment")) // no chooser for a single todo
        assertEquals(listOf("Weekly"), storedTitles(today))
        assertEquals(listOf("Weekly"), listed(main))

        finger(main, 0, -0.8f * width, 0f, false)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Weekly is now row 0. Because it belongs to a series, Yes opens the chooser instead of
        // deleting.
        assertNotNull(main.supportFragmentManager.findFragmentByTag("ScheduleRemoveDialogFragment"))
        val again = controller.recreate().get().also { idle() } // rotated with the chooser open: it closes
        assertNull(again.supportFragmentManager.findFragmentByTag("ScheduleRemoveDialogFragment"))
        // Closing the chooser by recreating the activity deleted nothing.
        assertEquals(listOf("Weekly"), storedTitles(today))

        finger(again, 0, -0.8f * width, 0f, false)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val chooser = again.supportFragmentManager.findFragmentByTag("ScheduleRemoveDialogFragment") as TypeChoiceDialogFragment
        chooser.dialog!!.findViewById<View>(R.id.type_button_1).performClick() // the whole series
        chooser.dialog!!.findViewById<View>(R.id.confirm_button_for_message).performClick()
        idle()
        // With the whole series chosen, both occurrences are gone: today's, and the one a week
        // later.
        assertEquals(emptyList<String>(), storedTitles(today))
        assertEquals(emptyList<String>(), storedTitles(today.plusDays(7)))
        assertEquals(emptyList<String>(), listed(again))
    }

    @Test
    fun dragReordersAndStoresTheOrder() {
        for (t in listOf("A", "B", "C")) addTodo(t, today)
        val main = start(2)
        assertEquals(listOf("A", "B", "C"), listed(main))
        // Row 2 (C) is held and dragged up 2.2 rows, past A, so it lands on top. Both the stored
        // sortNumber order and the list show the new order.
        finger(main, 2, 0f, -2.2f * rowHeight(main), true)
        assertEquals(listOf("C", "A", "B"), storedTitles(today))
        assertEquals(listOf("C", "A", "B"), listed(main))
    }

    @Test
    fun orderDialogReordersAndDeletes() {
        for (t in listOf("A", "B")) addTodo(t, today)
        addTodo("W", today.plusHours(1), "series-1")
        addTodo("W", today.plusDays(7), "series-1")
        val main = start(2)
        // upDownBtn opens the order dialog, which has a list of its own. finger is given that list
        // so the events reach it.
        main.findViewById<View>(R.id.upDownBtn).performClick()
        idle()
        val list = (main.supportFragmentManager.findFragmentByTag("RepeatUpdateDialog") as RepeatUpdateDialog)
            .dialog!!.findViewById<RecyclerView>(R.id.schedule_updown_list)
        finger(main, 0, -0.8f * list.width, 0f, false, list) // a single todo goes at once
        // Once deleted from the dialog's list, A is gone from the store and from the main day list
        // as well.
        assertEquals(listOf("B", "W"), storedTitles(today))
        assertEquals(listOf("B", "W"), listed(main))
        finger(main, 1, -0.8f * list.width, 0f, false, list) // one of a series is asked first: No keeps it
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(swipeStripShown(list)) // its row is back in place
        finger(main, 1, -0.8f * list.width, 0f, false, list) // so it is when the question is dismissed with back
        (ShadowDialog.getLatestDialog() as AlertDialog).cancel()
        idle()
        assertFalse(swipeStripShown(list))
        // Holding W and dragging it up 1.2 rows puts it above B.
        finger(main, 1, 0f, -1.2f * list.getChildAt(0).height, true, list)
        assertEquals(listOf("W", "B"), storedTitles(today))
        assertEquals(listOf("W", "B"), listed(main))
    }

    @Test
    fun titleFollowsSelectedMonthAndPagingMovesByMonth() {
        val main = start(2)
        assertEquals("11 2026", title(main))
        tap(main, LocalDate(2026, 12, 2)) // a day of next month at the page's end: the pager follows
        assertEquals("12 2026", title(main))
        assertNotNull(cells(main)[LocalDate(2026, 12, 31)])
        // imageViewRect2 pages one month forward and imageViewRect one month back, so two presses
        // back from January return to November.
        main.findViewById<View>(R.id.imageViewRect2).performClick()
        idle()
        assertEquals("01 2027", title(main))
        main.findViewById<View>(R.id.imageViewRect).performClick()
        main.findViewById<View>(R.id.imageViewRect).performClick()
        idle()
        assertEquals("11 2026", title(main))
        assertNotNull(cells(main)[LocalDate(2026, 11, 30)])

        // the vertical grid shows ~8 weeks from the selected one, so the 28th of next month is drawn too
        val vertical = start(1)
        assertEquals("11 2026", title(vertical))
        tap(vertical, LocalDate(2026, 12, 1))
        assertEquals("12 2026", title(vertical))
        tap(vertical, LocalDate(2026, 11, 20))
        assertEquals("11 2026", title(vertical))
        // In the vertical grid, next keeps the day of the month: with the 20th selected, the
        // selection moves to the 20th of the next month.
        vertical.findViewById<View>(R.id.imageViewRect2).performClick() // a month on, in the vertical grid too
        idle()
        assertEquals(LocalDate(2026, 12, 20), MyApplication.instance.getSelectedDateTime().toLocalDate())
    }

    /** From 18 Dec 2026 the vertical grid draws 28 Jan at once, with todos on the 18th of both months. */
    private fun startOn18Dec(): MainActivity {
        // The clock is moved to the 18th of December. The to-dos are added before start, so the
        // first screen already lists December's.
        DateTimeUtils.setCurrentMillisFixed(DateTime(2026, 12, 18, 9, 0).millis)
        addTodo("December", DateTime(2026, 12, 18, 10, 0))
        addTodo("January", DateTime(2027, 1, 18, 10, 0))
        return start()
    }

    private fun click(main: MainActivity, id: Int) = main.findViewById<View>(id).performClick().also { idle() }

    @Test
    fun verticalTitleNamesTheSelectedMonthThenTheMonthScrolledTo() {
        val main = startOn18Dec()
        assertEquals("12 2026", title(main))
        // calendarHorizBtn switches between the two calendars. After the second press, the
        // vertical grid is back and its title names the selected month again.
        click(main, R.id.calendarHorizBtn) // to the month calendar, paged on, and back
        click(main, R.id.imageViewRect2)
        assertEquals("01 2027", title(main))
        click(main, R.id.calendarHorizBtn)
        assertEquals("12 2026", title(main))
        click(main, R.id.imageViewRect2)
        // Next in the vertical grid selects the 18th of January, so the title and the day list
        // both follow.
        assertEquals(listOf("01 2027", "January"), listOf(title(main)) + listed(main))
        click(main, R.id.imageViewRect)
        assertEquals(listOf("12 2026", "December"), listOf(title(main)) + listed(main))
        // a finger scrolling the grid three rows on (3 Jan on top), then three more, read before it lifts
        val grid = main.findViewById<GridView>(R.id.gridView)
        // The finger starts 10 px above the grid's bottom and pulls up by three row heights. The
        // last ten moves repeat the end point, holding the finger still, and the title is read
        // before the up event.
        val (x, y, rows) = Triple(grid.width / 2f, grid.height - 10f, 3f * grid.getChildAt(0).height)
        // Each pass scrolls three more rows. The first names January and the second February.
        for (month in listOf("01 2027", "02 2027")) {
            val down = SystemClock.uptimeMillis()
            grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
            for (i in 1..STEPS + 10) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
                grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y - rows * minOf(i, STEPS) / STEPS, 0))
            }
            assertEquals(month, title(main))
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y - rows, 0))
            idle()
        }
    }

    @Test
    fun gridPrevAndNextMoveTheGridAMonth() {
        val main = startOn18Dec()
        // R.id.title is the grid's own title, in year.month form, which is separate from the
        // toolbar title.
        val gridTitle = main.findViewById<TextView>(R.id.title)
        click(main, R.id.imageViewRect2) // the toolbar's arrows move the grid's title too
        assertEquals("2027.01", gridTitle.text.toString())
        click(main, R.id.imageViewRect)
        assertEquals("2026.12", gridTitle.text.toString())
        click(main, R.id.next)
        // next moves the grid a month and keeps the 18th selected. The first cell drawn is the
        // Sunday of that day's week (the 17th of January, then the 13th of December), and the list
        // shows that day's to-do.
        assertEquals(listOf("2027.01", LocalDate(2027, 1, 17), "January"), listOf(gridTitle.text.toString(), cells(main).keys.first()) + listed(main))
        click(main, R.id.previous)
        assertEquals(listOf("2026.12", LocalDate(2026, 12, 13), "December"), listOf(gridTitle.text.toString(), cells(main).keys.first()) + listed(main))
    }

    // Drags from the main screen onto the month calendar; the day list's times, the delete dialog's cancel
    /**
     * Long-presses [view] and lets go of the drag it starts over [day] of the month grid, as Android sends it to the window:
     * the drag's start, then the drop at the finger, with what startDragAndDrop was handed (the grid looks 40 dp above the finger).
     */
    private fun dragTo(main: MainActivity, view: View, day: LocalDate) {
        // Clearing first makes sure the clip read after the long click belongs to this drag. The
        // local state that startDragAndDrop stored on the view root is read by reflection and
        // carried in every event.
        ShadowWindowManagerGlobal.clearLastDragClipData()
        assertTrue(view.performLongClick())
        val clip = ShadowWindowManagerGlobal.getLastDragClipData()!!
        val carried = ReflectionHelpers.getField<Any>(view.rootView.parent, "mLocalDragState")
        val cell = cells(main).getValue(day)
        // The events go to the decor view in window coordinates. The point is the cell's centre
        // moved 40 dp down; at xxhdpi, with a density of 3, that is 120 px.
        val at = IntArray(2).also { cell.getLocationInWindow(it) }
        val root = main.window.decorView
        for (action in listOf(DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED))
            root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(carried).setClipDescription(clip.description)
                .setX(at[0] + cell.width / 2f).setY(at[1] + cell.height / 2f + 40 * root.resources.displayMetrics.density).build())
        idle()
    }

    private fun dayList(main: MainActivity) = main.findViewById<RecyclerView>(R.id.schedule_list)

    @Test
    fun stampFromTheSearchBarDroppedOnADayAddsItsTodo() {
        app.getSharedPreferences("com.taltadex.calendar", 0).edit()
            .putString(PreferenceStore.SERVER_BASE_URL_KEY, "http://127.0.0.1:1/").commit() // the search's upload finds no server
        val main = start(2)
        main.findViewById<View>(R.id.stampSearch).performClick()
        idle()
        val search = (main.supportFragmentManager.findFragmentByTag("StampSearchDialog") as DialogFragment).dialog!!
        // The word is typed and the search button pressed as a user would. The results fill the
        // stamp bar, stamp_list_layout.
        search.findViewById<EditText>(R.id.stamp_search_word).setText("カフェ")
        search.findViewById<Button>(R.id.stamp_search_button).performClick()
        idle()
        val bar = main.findViewById<RecyclerView>(R.id.stamp_list_layout)
        val day = DateTime(2026, 11, 18, 0, 0)
        // The bar's first result is dropped on the 18th. Exactly one to-do must be stored there,
        // with stamp_cafe, category 1 and item 12.
        dragTo(main, bar.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.imageView), day.toLocalDate())
        val saved = TodoRepository().getTodosInRange(day, day).single()
        assertEquals(listOf("stamp_cafe", 1, 12L), listOf(saved.stampName, saved.characterCateId, saved.characterItemNumber))
    }

    /** A dropped row is copied or moved, its reminders with it. */
    @Test
    fun dayListRowDroppedOnAnotherDayIsCopiedOrMoved() {
        // Dentist starts at 14:30 with the alarm flag on and a 10-minute lead in its own set, so
        // its reminder is due at 14:20.
        TodoRepository().addTodo("stamp_cafe", "Dentist", "", 0, 0L, 0, today.withTime(14, 30, 0, 0), null,
            true, 0, 0, null, hashSetOf(10), today, null)
        addTodo("Shopping", today) // no alarm
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        /** The reminders armed, once the scheduler has run [runs] times on WorkManager's threads. */
        fun reminders(runs: Int): List<DateTime> {
            // Waits up to 200 rounds, idling the looper and sleeping 25 ms, until the number of
            // finished scheduler runs reaches runs. Only alarms aimed at
            // ScheduleNotificationDialogIntentService are then kept, sorted by trigger time.
            for (i in 1..200) if (WorkManager.getInstance(app).getWorkInfosByTag(MemoAlarmScheduleWorkManager::class.java.name).get()
                    .count { it.state.isFinished } == runs) break else { idle(); Thread.sleep(25) }
            return alarms.scheduledAlarms.filter { shadowOf(it.operation).savedIntent.component?.className ==
                ScheduleNotificationDialogIntentService::class.java.name }.map { DateTime(it.triggerAtMs) }.sorted()
        }
        // The first run arms only Dentist, because Shopping has no alarm.
        MemoAlarmScheduleWorkManager.enqueue(app)
        assertEquals(listOf(today.withTime(14, 20, 0, 0)), reminders(1))
        val main = start(2)
        var runs = 1
        // The passes copy Dentist to the 18th, copy Shopping to the 20th, then move today's
        // Dentist to the 19th. Each drop starts one more scheduler run.
        for ((title, day, button) in listOf(Triple("Dentist", 18, R.id.confirm_repeat_button), Triple("Shopping", 20, R.id.confirm_repeat_button),
                Triple("Dentist", 19, R.id.confirm_button))) {
            val row = dayList(main).getChildAt(listed(main).indexOf(title))
            dragTo(main, row, LocalDate(2026, 11, day))
            main.supportFragmentManager.fragments.filterIsInstance<ScheduleDragDialog>().single().dialog!!
                .findViewById<View>(button).performClick() // Copy, Copy, Move
            // Every pass expects the copy's alarm on the 18th. The second alarm stays on today
            // until the Move pass shifts it to the 19th. Shopping adds none.
            val armed = listOf(DateTime(2026, 11, 18, 14, 20), if (button == R.id.confirm_button) DateTime(2026, 11, 19, 14, 20) else today.withTime(14, 20, 0, 0))
            assertEquals(title, armed.sorted(), reminders(++runs))
            // Tapping today selects it again, so the next pass finds its rows in the day list.
            tap(main, LocalDate(2026, 11, 10))
        }
        // Today keeps only Shopping. The 18th and 19th hold Dentist, and the 20th holds the copied
        // Shopping.
        assertEquals(listOf("Shopping"), storedTitles(today))
        assertEquals(listOf("Dentist"), storedTitles(today.plusDays(8)))
        assertEquals(listOf("Dentist"), storedTitles(today.plusDays(9)))
        assertEquals(listOf("Shopping"), storedTitles(today.plusDays(10)))
        // The copy's alarm, when due, posts the copy's reminder (notifications allowed)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val copy = TodoRepository().getTodosInRange(DateTime(2026, 11, 18, 0, 0), DateTime(2026, 11, 18, 0, 0)).single()
        val due = alarms.scheduledAlarms.single { it.triggerAtMs == DateTime(2026, 11, 18, 14, 20).millis }
        // The alarm due on the 18th is delivered by hand to the intent service, as AlarmManager
        // would deliver it.
        Robolectric.buildIntentService(ScheduleNotificationDialogIntentService::class.java, shadowOf(due.operation).savedIntent).create().handleIntent()
        // The notification id is the to-do's id times 1000 plus the lead minutes. For example, id
        // 7 with a lead of 10 gives 7010.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification((copy.id * 1000 + 10).toInt())
        // The notification's custom view is inflated to check that its title comes from the copy.
        assertEquals("Dentist", posted.contentView.apply(app, FrameLayout(app)).findViewById<TextView>(R.id.reminder_title).text.toString())
    }

    @Test
    fun dayListRowsShowTheirOwnTimesAndDeleteOffersCancel() {
        // Starts are at half past the given hour and ends are on the hour; null means no time. The
        // expected text is start-end, with a missing part left empty.
        for ((title, start, end) in listOf(Triple("Dentist", 14, 15), Triple("Submit report", 9, null), Triple("Shopping", null, null), Triple("Call", 11, null))) {
            TodoRepository().addTodo("stamp_cafe", title, "", 0, 0L, 0, start?.let { today.withTime(it, 30, 0, 0) }, end?.let { today.withTime(it, 0, 0, 0) },
                false, 0, 0, null, HashSet<Int>(), today, null)
        }
        val main = start(2)
        fun shown(row: View, id: Int) = row.findViewById<TextView>(id).takeIf { it.isShown }?.text ?: ""
        fun times() = (0 until dayList(main).childCount).map { dayList(main).getChildAt(it) }.associate {
            shown(it, R.id.tv_planning_title) to "${shown(it, R.id.start_time_text)}-${shown(it, R.id.end_time_text)}" }
        val own = mapOf("Dentist" to "14:30-15:00", "Submit report" to "09:30-", "Shopping" to "-", "Call" to "11:30-")
        assertEquals(own, times())
        for (row in listOf(2, 0, 3, 1)) { // rows by start: a tick redraws its row in the holder the last tick let go
            // A tick on checkImageLayout rebinds its row. The times are checked again after each
            // tick, so a reused holder showing another row's times would be caught.
            dayList(main).findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.checkImageLayout).performClick()
            idle()
            assertEquals(own, times())
        }
        dayList(main).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        (main.supportFragmentManager.findFragmentByTag("TodoInputFragment") as DialogFragment).requireView().findViewById<View>(R.id.delete_button).performClick()
        idle()
        val ask = main.supportFragmentManager.fragments.filterIsInstance<AlertDialogFragment>().single().dialog!!
        assertEquals("Cancel", ask.findViewById<Button>(R.id.cancel_button_for_message).text.toString())
    }
}
