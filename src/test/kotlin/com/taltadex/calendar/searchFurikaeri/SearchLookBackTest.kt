package com.taltadex.calendar.searchFurikaeri

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import app.dialog.PreferenceStore
import app.dialog.StampInfo
import app.storage.TodoRepository
import com.taltadex.calendar.MainActivity
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import server.ReplacementServer
import java.nio.file.Paths

/** Search by stamp or word from the main screen, and the look-back by year and month. */
@RunWith(RobolectricTestRunner::class)
class SearchLookBackTest {
    private val app get() = ApplicationProvider.getApplicationContext<MyApplication>()
    /**
     * The year list counts back from this clock's year, and only this year's months are open to a
     * user without premium.
     */
    private val now = DateTime(2030, 6, 20, 10, 0)

    @Before
    fun setUp() {
        DateTimeUtils.setCurrentMillisFixed(now.millis)
        // two months of todos
        add("stamp_ryokou", "trip to Kyoto", DateTime(2030, 5, 12, 9, 0))
        add("stamp_ibento", "party", DateTime(2030, 6, 5, 9, 0))
        add("stamp_ryokou", "trip to Nara", DateTime(2030, 6, 3, 9, 0))
        add("stamp_ryokou", "trip to Kobe", DateTime(2030, 6, 15, 9, 0))
    }

    @After
    fun resetClock() = DateTimeUtils.setCurrentMillisSystem()

    private fun add(stamp: String, title: String, day: DateTime) {
        // first throws NoSuchElementException if no StampInfo has that item name.
        val info = StampInfo.values().first { it.itemName == stamp } // the input screen stores its category and number too
        // Stored with no start or end time, alarm off and no leads, so only the trailing day
        // places it in the search and look-back lists; the callback is ignored.
        TodoRepository().addTodo(stamp, title, "", info.categoryId, info.itemNumber, 0, null, null, false, 0, 0, null, HashSet<Int>(), day) {}
    }

    /**
     * A 0 measure spec is UNSPECIFIED, and the 1000 by 5000 layout binds every row, since
     * findViewHolderForAdapterPosition returns null for rows with no bound holder.
     */
    private fun laidOut(rv: RecyclerView): RecyclerView = rv.apply { measure(0, 0); layout(0, 0, 1000, 5000) }

    private fun <T : Activity> start(cls: Class<T>, from: Activity): T {
        // Fails the test when the activity queued no start, or when the started class differs from
        // the expected one.
        val next = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started")
        assertEquals(cls.name, next.component!!.className)
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    private fun grid(a: Activity) = laidOut(a.findViewById(R.id.gridRecyclerView))

    /** The main screen, its search button, and the search dialog of the screen it opens. */
    private fun searchDialog(main: MainActivity): Pair<SearchFurikaeriTopActivity, View> {
        main.findViewById<View>(R.id.main_search_button).performClick()
        val top = start(SearchFurikaeriTopActivity::class.java, main)
        top.findViewById<Button>(R.id.schedule_search_button).performClick()
        ShadowLooper.idleMainLooper()
        // single fails on zero or several input dialogs; the window's decor view is returned so
        // views inside the dialog can be found.
        val dialog = top.supportFragmentManager.fragments.single { it is TodoInputDialogFragment } as DialogFragment
        return top to dialog.dialog!!.window!!.decorView
    }

    private fun dates(list: Activity): List<String> {
        val rv = grid(list)
        return (0 until rv.adapter!!.itemCount).map {
            rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.dateText).text.toString()
        }
    }

    @Test
    fun stampSearchListsNewestFirstAndTapMovesCalendarToThatDay() {
        PreferenceStore(app).setCalendarScroll(2) // the month calendar
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val (top, dialog) = searchDialog(main)
        val stamps = laidOut(dialog.findViewById(R.id.characterRecyclerView))
        val adapter = stamps.adapter as StampListAdapter
        // as? skips adapter items that are not StampInfo, and single fails unless exactly one row
        // carries that stamp.
        val ryokou = (0 until adapter.itemCount).single { (adapter.getItem(it) as? StampInfo)?.itemName == "stamp_ryokou" }
        stamps.findViewHolderForAdapterPosition(ryokou)!!.itemView.findViewById<View>(R.id.todo_charactor).performClick()
        dialog.findViewById<Button>(R.id.stamp_search_buttton).performClick()

        val list = start(SearchListActivity::class.java, top)
        assertEquals(listOf("2030.06.15", "2030.06.03", "2030.05.12"), dates(list))
        // tapping the May row closes the search screens and the calendar shows May 12
        val day = DateTime(2030, 5, 12, 9, 0)
        val pager = main.findViewById<ViewPager>(R.id.month_pager)
        // Before the tap the pager is on the current month's page, so the check after the tap
        // proves it moved.
        assertEquals(MainActivity.pageOfMonth(now), pager.currentItem)
        // Position 2 is the oldest row, the one in the earlier month.
        grid(list).findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.cardView).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(list.isFinishing && top.isFinishing)
        assertEquals(day.toLocalDate(), MyApplication.instance.selectedDateTime.toLocalDate())
        assertEquals(MainActivity.pageOfMonth(day), pager.currentItem)
    }

    @Test
    fun wordSearchFindsByTitleAndNoHitShowsToast() {
        val (top, dialog) = searchDialog(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        val entry = dialog.findViewById<EditText>(R.id.todo_input_entry_text)
        // Only one title contains this word, so one row with its date is expected.
        entry.setText("Nara")
        dialog.findViewById<Button>(R.id.word_search_buttton).performClick()
        val list = start(SearchListActivity::class.java, top)
        assertEquals(listOf("2030.06.03"), dates(list))

        entry.setText("Osaka")
        dialog.findViewById<Button>(R.id.word_search_buttton).performClick()
        // With no match no list activity starts; the no-result string is shown as a toast instead.
        assertNull(shadowOf(top).nextStartedActivity)
        assertEquals(app.getString(R.string.dialog_todo_input_no_search_result), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun mainScreenStampSearchShowsItsStampsAndSendsTheWordToTheServer() {
        // Port 0 lets the server take any free port; its URL is committed synchronously to the
        // preferences before MainActivity is built.
        val server = ReplacementServer(0, "2.63", Paths.get(ReplacementServer.DEFAULT_DATA)).start()
        try {
            app.getSharedPreferences("com.taltadex.calendar", 0).edit()
                .putString(PreferenceStore.SERVER_BASE_URL_KEY, server.baseUrl).commit()
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            main.findViewById<View>(R.id.stampSearch).performClick()
            ShadowLooper.idleMainLooper()
            val dialog = (main.supportFragmentManager.findFragmentByTag("StampSearchDialog") as DialogFragment).dialog!!
            dialog.findViewById<EditText>(R.id.stamp_search_word).setText("カフェ")
            dialog.findViewById<Button>(R.id.stamp_search_button).performClick()
            assertTrue(main.findViewById<RecyclerView>(R.id.stamp_list_layout).adapter!!.itemCount > 0)
            var tries = 0
            // The request runs off the test thread, so the recorded words are polled for up to
            // about five seconds.
            while (server.searchWords.isEmpty() && tries++ < 200) Thread.sleep(25)
            assertEquals(listOf("カフェ"), server.searchWords)
        } finally {
            server.stop()
        }
    }

    @Test
    fun lookBackShowsThisYearsMonthsAndStampCountsWithDays() {
        val top = Robolectric.buildActivity(SearchFurikaeriTopActivity::class.java).setup().get()
        top.findViewById<Button>(R.id.furikaeri_button).performClick()
        val years = start(FurikaeriYearListActivity::class.java, top)
        // Position 0 is the current year.
        assertEquals(11, grid(years).adapter!!.itemCount) // 2030 back to 2020
        grid(years).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.card_view).performClick()
        val months = start(FurikaeriMonthListActivity::class.java, years)
        assertEquals(12, grid(months).adapter!!.itemCount)
        // Positions are zero-based, so 5 is the sixth month.
        grid(months).findViewHolderForAdapterPosition(5)!!.itemView.findViewById<View>(R.id.card_view).performClick() // June
        val counts = start(FurikaeriCountListActivity::class.java, months)

        val rv = grid(counts)
        val rows = (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
            .map { it.findViewById<TextView>(R.id.countText).text.toString() + " / " + it.findViewById<TextView>(R.id.datesText).text }
        assertEquals(setOf("2 / 3,15", "1 / 5"), rows.toSet())
    }

    @Test
    fun pastYearGivesNonPremiumUserThePremiumNotice() {
        val years = Robolectric.buildActivity(FurikaeriYearListActivity::class.java).setup().get()
        // Position 1 is the year before the current one; instead of opening its months, the screen
        // is expected to show the premium-only message dialog.
        grid(years).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.card_view).performClick() // 2029
        ShadowLooper.idleMainLooper()
        assertNull(shadowOf(years).nextStartedActivity)
        val notice = (years.supportFragmentManager.fragments.single { it is DialogFragment } as DialogFragment).dialog!!
        assertEquals(app.getString(R.string.premium_user_only_message),
            notice.findViewById<TextView>(R.id.msg_text_view_for_message).text.toString())
    }
}
