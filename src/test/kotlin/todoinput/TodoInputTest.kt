package todoinput

import android.app.AlarmManager
import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.view.DragEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.calendar.DayAdapter
import app.calendar.month.MonthCalendarFragment
import app.dialog.PreferenceStore
import app.dialog.ScheduleDragDialog
import app.dialog.StampInfo
import app.event.PositionSelectedEvent
import app.storage.StampRepository
import app.storage.TodoRepository
import app.ui.CharacterAdapter
import app.ui.CharacterDragShadow
import app.ui.ScheduleDragData
import com.taltadex.calendar.CharacterMenuAdapter
import com.taltadex.calendar.MainActivity
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.ScheduleItemAdapter
import com.taltadex.calendar.SwipeCallback
import com.taltadex.calendar.database.StampSessionEntity
import com.taltadex.calendar.scheduleAlarm.MemoAlarmScheduler
import com.taltadex.calendar.setting.stampMaker.StampMakerActivity
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** Adding, editing and deleting a to-do from the main screen, and drops on the calendar. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class TodoInputTest {
    private val app = ApplicationProvider.getApplicationContext<MyApplication>()
    /**
     * A fixed start-of-day DateTime, so expected dates such as day.plusWeeks(11) do not depend on
     * when the tests run.
     */
    private val day = DateTime(2026, 3, 2, 0, 0)
    /**
     * The first stamp of category 2. The tests expect the input's tab at position 2 and its first
     * stamp to give this same item.
     */
    private val stamp = StampInfo.fromCategoryId(2)[0] as StampInfo
    private lateinit var main: MainActivity

    @Before
    fun startMain() {
        PreferenceStore(app).setCalendarScroll(2) // the month calendar, whose grid takes drops
        app.setSelectedDateTime(day)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
    }

    private fun idle() = ShadowLooper.idleMainLooper()
    /**
     * Clicks each id in turn and idles after each one, so a tab's content exists before the next
     * id in the list is looked up inside it.
     */
    private fun tap(root: View, vararg ids: Int) = ids.forEach { root.findViewById<View>(it).performClick(); idle() }
    /**
     * Sorted by dateTime, so for a weekly series index n is the n-th week.
     */
    private fun todos() = TodoRepository().getAllTodos().sortedBy { it.dateTime }
    /**
     * The !! calls throw if no dialog fragment with that tag is showing.
     */
    private fun dialog(tag: String) = (main.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!.window!!.decorView
    private fun input() = (main.supportFragmentManager.findFragmentByTag("TodoInputFragment") as TodoInputFragment).requireView()
    private fun list() = main.findViewById<RecyclerView>(R.id.schedule_list)
    private fun titles() = (list().adapter as ScheduleItemAdapter).items.map { it.title }
    /**
     * The main screen takes its day from this EventBus event; titles() read after it come from d's
     * rows.
     */
    private fun showDay(d: DateTime) { EventBus.getDefault().post(PositionSelectedEvent(d, 0)); idle() }
    private fun setTitle(v: View, text: String) = v.findViewById<EditText>(R.id.todo_input_editText).setText(text)

    /** The main screen's add button opens the input for the selected day. */
    private fun openNew(): View { tap(main.window.decorView, R.id.button_add_schedule); return input() }

    /** A tap on the day's first row opens it for editing. */
    private fun openRow(d: DateTime): View {
        showDay(d)
        (list().findViewHolderForAdapterPosition(0) as ScheduleItemAdapter.ViewHolder).cardView.performClick(); idle()
        return input()
    }

    /** Saves a weekly to-do through the dialog; [more] works further fields before the save. */
    private fun addWeekly(title: String, more: (View) -> Unit = {}) {
        val v = openNew()
        setTitle(v, title)
        more(v)
        // Order matters: the repeat tab reveals the weekly option, and the save comes last.
        tap(v, R.id.repeat_schedule_tab_button, R.id.repetation_every_weekly, R.id.save_tab_button)
    }

    /** Types start and end on the keypad (hour, minute, hour, minute buttons) and saves one to-do. */
    private fun addTimed(vararg keys: Int): View {
        val v = openNew()
        setTitle(v, "Late")
        // The keys go into the start and end fields opened by the time tab; for example 1, 8, 30,
        // 1, 9, 00 sets 18:30 to 19:00.
        tap(v, R.id.schedule_time_tab_button, *keys, R.id.save_tab_button)
        return v
    }

    /** Hands the month grid's own drag listener a drop over the cell of [d], as Android would. */
    private fun drop(d: DateTime, payload: Any) {
        val month = main.supportFragmentManager.fragments.filterIsInstance<MonthCalendarFragment>().single { it.isResumed }
        val grid = month.requireView().findViewById<RecyclerView>(R.id.calendar_view)
        // The day's adapter index picks the cell; findViewByPosition returns null for a cell that
        // is not laid out, and !! then throws.
        val cell = grid.layoutManager!!.findViewByPosition(
            (grid.adapter as DayAdapter).days.indexOfFirst { it.dateTime.toLocalDate() == d.toLocalDate() })!!
        // DragEvent offers no public constructor here, so one is made by reflection and its fields
        // are set directly.
        val event = ReflectionHelpers.callConstructor(DragEvent::class.java)
        ReflectionHelpers.setField(event, "mAction", DragEvent.ACTION_DROP)
        ReflectionHelpers.setField(event, "mX", cell.left + cell.width / 2f)
        // the listener looks 40 dp above the finger
        ReflectionHelpers.setField(event, "mY", cell.top + cell.height / 2f + (40 * grid.resources.displayMetrics.density).toInt())
        // The mY above adds 40 dp, which is 120 px at the xxhdpi density of 3 set in @Config, so
        // the point the listener looks at falls on the cell's centre.
        ReflectionHelpers.setField(event, "mLocalState", payload)
        // View keeps its drag listener in the private ListenerInfo and offers no getter, so both
        // fields are read by reflection.
        val listener = ReflectionHelpers.getField<View.OnDragListener>(ReflectionHelpers.getField(grid, "mListenerInfo"), "mOnDragListener")
        listener.onDrag(grid, event); idle()
    }

    @Test
    fun savesWeeklyTodoWithStampTimesAndRemindersOnItsDays() {
        // Before the save this picks tab 2 and its first stamp, types 18:30 to 19:00, and turns on
        // the start alarm with reminders 10 and 30 minutes before.
        addWeekly("Gym") { v ->
            val tabs = v.findViewById<RecyclerView>(R.id.top_tab_RecyclerView)
            (tabs.findViewHolderForAdapterPosition(2) as CharacterMenuAdapter.ViewHolder).label.performClick(); idle()
            val stamps = v.findViewById<RecyclerView>(R.id.task_list)
            (stamps.findViewHolderForAdapterPosition(0) as CharacterAdapter.ImageViewHolder).imageView!!.performClick(); idle()
            tap(v, R.id.schedule_time_tab_button, R.id.number_button_1, R.id.number_button_8, R.id.number_button_30,
                R.id.number_button_1, R.id.number_button_9, R.id.number_button_00)
            tap(v, R.id.alarmStartCheckbox, R.id.kobetuYoteiLayout)
            val reminders = (main.supportFragmentManager.findFragmentByTag("TimeIndividualAlarmDialogFragment") as DialogFragment).requireView()
            tap(reminders, R.id.tenMinBefore, R.id.thirtyMinBefore, R.id.comic_alert_yes)
        }
        val saved = todos()
        // Twelve weekly rows from day onward, all sharing one repeatId.
        assertEquals((0 until 12).map { day.plusWeeks(it).toLocalDate() }, saved.map { it.dateTimeAsDateTime.toLocalDate() })
        assertEquals(1, saved.map { it.repeatId!! }.toSet().size)
        val second = saved[1]
        assertEquals(listOf(stamp.itemName, "Gym", 2, stamp.categoryId, stamp.itemNumber),
            listOf(second.stampName, second.todo, second.repeatStatus, second.characterCateId, second.characterItemNumber))
        // The second row's start and end sit on its own week's date, not on day.
        assertEquals(day.plusWeeks(1).withTime(18, 30, 0, 0), second.scheduleStartDateTimes)
        assertEquals(day.plusWeeks(1).withTime(19, 0, 0, 0), second.scheduleEndDateTimeAsDateTime)
        // The reminder choices are stored as JSON; AlarmTimesParser turns them back into the set
        // of 10 and 30.
        assertEquals(setOf(10, 30), AlarmTimesParser.parse(second.alarmTimesJson!!).map { it.toInt() }.toSet())
        assertEquals(listOf("Gym"), titles())
        // Week 11 after day holds the last of the twelve rows and still lists the title.
        showDay(day.plusWeeks(11))
        assertEquals(listOf("Gym"), titles())
    }

    @Test
    fun editingOneOfASeriesWithOnlyThisChangesThatDayAlone() {
        addWeekly("Gym")
        val v = openRow(day.plusWeeks(1))
        setTitle(v, "Swim")
        tap(v, R.id.save_tab_button)
        // type_button_2 in the remove dialog, then confirm: only index 1 is renamed and the other
        // eleven keep Gym.
        tap(dialog("ScheduleRemoveDialogFragment"), R.id.type_button_2, R.id.confirm_button_for_message)
        assertEquals(listOf("Gym", "Swim") + List(10) { "Gym" }, todos().map { it.todo })
        assertEquals(listOf("Swim"), titles())
    }

    @Test
    fun deletingWithWholeSeriesRemovesAll() {
        addWeekly("Gym")
        tap(openRow(day), R.id.delete_button)
        // type_button_1 here removes every row of the series, not just the one opened.
        tap(dialog("ScheduleRemoveDialogFragment"), R.id.type_button_1, R.id.confirm_button_for_message)
        assertTrue(todos().isEmpty())
        assertTrue(titles().isEmpty())
    }

    @Test
    fun startTimeOf30ShowsTheErrorAndSavesNothing() {
        // Only keys 30 and 00 are typed. The save shows the time error toast and stores nothing.
        val v = addTimed(R.id.number_button_30, R.id.number_button_00)
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.text).text
        assertEquals(main.getString(R.string.correct_time_error_message), toast.toString())
        assertTrue(todos().isEmpty())
        // start 18:99
        tap(v, R.id.startHourTextView, R.id.number_button_1, R.id.number_button_8, R.id.number_button_9, R.id.number_button_9, R.id.save_tab_button)
        // Typing 1, 8, 9, 9 after tapping the start hour gives a minute of 99, which brings up the
        // minute error instead.
        assertEquals(main.getString(R.string.correct_minute_error_message),
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.text).text.toString())
        assertTrue(todos().isEmpty())
    }

    @Test
    fun hours24To29WrapToTheNextDay() {
        // start 24:30, end 29:00
        addTimed(R.id.number_button_2, R.id.number_button_4, R.id.number_button_30,
            R.id.number_button_2, R.id.number_button_9, R.id.number_button_00)
        // Hours past 23 roll into the next day: 24:30 becomes 00:30 and 29:00 becomes 05:00 on day
        // plus one.
        val saved = todos().single()
        assertEquals(day.plusDays(1).withTime(0, 30, 0, 0), saved.scheduleStartDateTimes)
        assertEquals(day.plusDays(1).withTime(5, 0, 0, 0), saved.scheduleEndDateTimeAsDateTime)
    }

    @Test
    fun carryForwardAndRepeatExcludeEachOther() {
        val v = openNew()
        fun checked(id: Int) = v.findViewById<RadioButton>(id).isChecked
        // Whichever of the two is chosen last wins. Carry forward after weekly resets repeat to
        // none, and daily after carry forward resets carry forward to none.
        tap(v, R.id.repeat_schedule_tab_button, R.id.repetation_every_weekly)
        tap(v, R.id.auto_carried_forward_tab_button, R.id.auto_carried_forward_setting_label_do)
        assertTrue(checked(R.id.repetation_none) && checked(R.id.auto_carried_forward_setting_label_do))
        tap(v, R.id.repeat_schedule_tab_button, R.id.repetation_every_daily)
        assertTrue(checked(R.id.repetation_every_daily) && checked(R.id.auto_carried_forward_setting_label_none))
    }

    @Test
    fun stampDroppedOnAnotherDayAddsATodoThere() {
        val target = day.plusDays(3)
        // A CharacterDragShadow payload makes a new to-do on the target day with the stamp's
        // fields.
        drop(target, CharacterDragShadow(stamp, 1, 1))
        val saved = todos().single()
        assertEquals(target.toLocalDate(), saved.dateTimeAsDateTime.toLocalDate())
        assertEquals(listOf(stamp.itemName, stamp.categoryId, stamp.itemNumber),
            listOf(saved.stampName, saved.characterCateId, saved.characterItemNumber))
        // The list then shows the dropped day's one row, whose title is empty because the drop
        // gives no text.
        assertEquals(listOf(""), titles())
    }

    @Test
    fun draggedScheduleIsMovedByScheduleDragDialog() {
        TodoRepository().addTodo(stamp.itemName, "Dentist", "", 2, 1L, 0, day.withTime(9, 30, 0, 0),
            day.withTime(10, 0, 0, 0), false, 0, 0, null, emptySet<Int>(), day, null)
        showDay(day)
        val target = day.plusDays(3)
        // ScheduleDragData wraps the day's existing row. The drop opens ScheduleDragDialog, and
        // confirming moves the row while keeping its 9:30 start on the target day.
        drop(target, ScheduleDragData((list().adapter as ScheduleItemAdapter).items[0], 1, 1))
        val move = main.supportFragmentManager.fragments.filterIsInstance<ScheduleDragDialog>().single()
        tap(move.dialog!!.window!!.decorView, R.id.confirm_button)
        val moved = todos().single()
        assertEquals(target.toLocalDate(), moved.dateTimeAsDateTime.toLocalDate())
        assertEquals(target.withTime(9, 30, 0, 0), moved.scheduleStartDateTimes)
        assertEquals(listOf("Dentist"), titles())
    }

    @Test
    fun swipeDeletingASingleTodoCancelsItsAlarm() {
        val d = DateTime.now().plusDays(2).withTimeAtStartOfDay()
        var id = 0L
        TodoRepository().addTodo(stamp.itemName, "Dentist", "", 2, 1L, 0, d.withTime(9, 0, 0, 0), null,
            true, 0, 0, null, setOf(10), d) { id = it.id }
        // The callback at the end of addTodo sets id, which keys the alarm scheduled here with one
        // reminder of 10.
        MemoAlarmScheduler(app).scheduleAlarms(id, d.withTime(9, 0, 0, 0).millis, "t", id.toString(), setOf(10))
        // Counts only the AlarmManager entries whose PendingIntent targets
        // ScheduleNotificationDialogIntentService.
        fun armed() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .count { shadowOf(it.operation).savedIntent.component?.className?.endsWith("ScheduleNotificationDialogIntentService") == true }
        assertEquals(1, armed())
        showDay(d)
        // onSwiped is called directly, without a gesture; it opens an AlertDialog whose positive
        // button confirms the delete.
        SwipeCallback(list().adapter as ScheduleItemAdapter, main).onSwiped(list().findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        assertTrue(todos().isEmpty())
        // Removing the row must also cancel its alarm.
        assertEquals(0, armed())
    }

    @Test
    fun ownStampCanBeLongPressedToDrag() {
        // A saved custom stamp session fills the own-stamp tab at position 7.
        StampRepository().saveSession(StampSessionEntity().apply { customStampName = "custom_1" }, null, true)
        val v = openNew()
        val tabs = v.findViewById<RecyclerView>(R.id.top_tab_RecyclerView)
        // scrollToPosition plus idle lays out tab 7 so its view holder exists. The test only
        // checks that the long press below throws nothing.
        tabs.scrollToPosition(7); idle()
        (tabs.findViewHolderForAdapterPosition(7) as CharacterMenuAdapter.ViewHolder).label.performClick(); idle()
        val stamps = v.findViewById<RecyclerView>(R.id.task_list)
        (stamps.findViewHolderForAdapterPosition(0) as CharacterAdapter.ImageViewHolder).imageView!!.performLongClick()
    }

    @Test
    fun madeStampCanBePickedAndShowsOnTheRowAndTheCalendarDay() {
        // The make button opens the words dialog; the text is entered and confirmed, then the
        // style dialog's OK finishes the stamp.
        val maker = Robolectric.buildActivity(StampMakerActivity::class.java).setup().get()
        tap(maker.window.decorView, R.id.make_stamp_button)
        fun made(tag: String) = (maker.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!.window!!.decorView
        made("StampWordsDialog").findViewById<EditText>(R.id.editText1).setText("Thanks!")
        tap(made("StampWordsDialog"), R.id.btnconfirm)
        tap(made("StampStyleDialog"), R.id.button_ok)

        val v = openNew()
        setTitle(v, "Card")
        val tabs = v.findViewById<RecyclerView>(R.id.top_tab_RecyclerView)
        tabs.scrollToPosition(7); idle()
        (tabs.findViewHolderForAdapterPosition(7) as CharacterMenuAdapter.ViewHolder).label.performClick(); idle()
        val stamps = v.findViewById<RecyclerView>(R.id.task_list)
        (stamps.findViewHolderForAdapterPosition(0) as CharacterAdapter.ImageViewHolder).imageView!!.performClick(); idle()
        // Picking the made stamp shows it in the input as a bitmap rather than a resource
        // drawable.
        assertTrue(v.findViewById<ImageView>(R.id.chara_image).drawable is BitmapDrawable)
        tap(v, R.id.save_tab_button)

        // The saved to-do's stampName is the new session's customStampName, and the bitmap shows
        // on both the list row and the day's month cell.
        assertEquals(StampRepository().findAllSessions().single().customStampName, todos().single().stampName)
        assertEquals(listOf("Card"), titles())
        val row = list().findViewHolderForAdapterPosition(0) as ScheduleItemAdapter.ViewHolder
        assertTrue(row.characterImage.drawable is BitmapDrawable)
        val grid = main.supportFragmentManager.fragments.filterIsInstance<MonthCalendarFragment>().single { it.isResumed }
            .requireView().findViewById<RecyclerView>(R.id.calendar_view)
        val cell = grid.findViewHolderForAdapterPosition(
            (grid.adapter as DayAdapter).days.indexOfFirst { it.dateTime.toLocalDate() == day.toLocalDate() })!!.itemView
        assertTrue(cell.findViewById<ImageView>(R.id.task_imageView1).drawable is BitmapDrawable)
    }

    @Test
    fun makingASingleTodoWeeklyKeepsEachRowsTimesOnItsOwnDay() {
        addTimed(R.id.number_button_1, R.id.number_button_8, R.id.number_button_30,
            R.id.number_button_1, R.id.number_button_9, R.id.number_button_00)
        // The saved single 18:30 row is reopened and switched to weekly.
        tap(openRow(day), R.id.repeat_schedule_tab_button, R.id.repetation_every_weekly, R.id.save_tab_button)
        val saved = todos()
        // This gives 13 rows, one more than the twelve addWeekly saves in the first test, and each
        // row's start stays 18:30 on its own date.
        assertEquals(13, saved.size)
        saved.forEach { assertEquals(it.dateTimeAsDateTime.withTime(18, 30, 0, 0), it.scheduleStartDateTimes) }
    }
}
