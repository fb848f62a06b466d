/*
 * Robolectric tests that start at the main screen, open the settings hub and check where each row
 * leads and what each settings screen changes elsewhere: the month calendar header and stamps, the
 * colour theme, fonts, alarm offsets and the version check. Before each test a ReplacementServer
 * is started and its base URL is committed to the app's shared preferences before any activity is
 * built. After each test the server is stopped and Firebase is signed out. Navigation goes through
 * open, which clicks a view, takes the intent Robolectric recorded and builds the named activity
 * from it, so every step returns a live screen that can be clicked further. Background work is
 * awaited by idling the main looper in waitFor.
 */
package com.taltadex.calendar.setting

import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import app.calendar.month.MonthCalendarFragment
import app.dialog.ConfirmDialog
import app.dialog.PreferenceStore
import app.dialog.VersionUpdateDialog
import app.dialog.WebInfoDialog
import app.dialog.WebViewDialog
import app.storage.TodoRepository
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.taltadex.calendar.MainActivity
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.scheduleAlarm.ScheduleNotificationDialogIntentService
import com.taltadex.calendar.setting.backup.BackupActivity
import com.taltadex.calendar.setting.calendarDetail.CalendarDetailActivity
import com.taltadex.calendar.setting.charactor.SettingBackgroundCharaActivity
import com.taltadex.calendar.setting.color.ColorActivity
import com.taltadex.calendar.setting.color.ColorTheme
import com.taltadex.calendar.setting.font.FontActivity
import com.taltadex.calendar.setting.holidayEvent.HolidayEventActivity
import com.taltadex.calendar.setting.howToUse.HowToUseActivity
import com.taltadex.calendar.setting.login.LoginActivity
import com.taltadex.calendar.setting.pay.PaymentActivity
import com.taltadex.calendar.setting.reward.RewardActivity
import com.taltadex.calendar.setting.stampMaker.StampMakerActivity
import com.taltadex.calendar.setting.weather.WeatherActivity
import com.taltadex.calendar.workManager.MemoAlarmScheduleWorkManager
import todoinput.TodoInputFragment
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import server.ReplacementServer
import java.nio.file.Paths

/** The settings hub reached from the main screen and what its screens change. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * A getter rather than a stored value, so every access fetches the application of the test
     * that is running now.
     */
    private val app get() = ApplicationProvider.getApplicationContext<MyApplication>()
    /**
     * Null until startServer runs; useServer replaces it, and stopServer stops whichever instance
     * is current.
     */
    private var server: ReplacementServer? = null

    /**
     * Every test begins with a server answering "2.63", which versionCheck shows as the latest
     * version, so only the version test swaps it.
     */
    @Before
    fun startServer() = useServer("2.63")

    /**
     * Signing out here keeps a sign-in made by one test, as in the sakura test, from reaching the
     * next test.
     */
    @After
    fun stopServer() { server?.stop(); FirebaseAuth.getInstance().signOut() }

    /**
     * Stops any running server first, so switching versions mid-test leaves only one server
     * answering.
     */
    private fun useServer(version: String) {
        server?.stop()
        server = ReplacementServer(0, version, Paths.get(ReplacementServer.DEFAULT_DATA)).start()
        // commit() writes synchronously, so the new base URL is stored before the next activity
        // reads it; mode 0 is MODE_PRIVATE.
        app.getSharedPreferences("com.taltadex.calendar", 0).edit()
            .putString(PreferenceStore.SERVER_BASE_URL_KEY, server!!.baseUrl).commit()
    }

    /**
     * Up to 200 rounds of idling the main looper, checking, then sleeping 25 ms, so about five
     * seconds at most. It returns silently on timeout, so the caller's next assertion is what
     * reports a failure.
     */
    private fun waitFor(cond: () -> Boolean) {
        repeat(200) { ShadowLooper.idleMainLooper(); if (cond()) return; Thread.sleep(25) }
    }

    /** Taps a view and starts the activity the tap asked for, as Android would. */
    private fun open(from: Activity, id: Int): AppCompatActivity {
        // The click only records the start request in Robolectric; nothing is launched until it is
        // built below.
        from.findViewById<View>(id).performClick()
        // nextStartedActivity takes the recorded intent off the queue, so each call sees the next
        // request only once.
        val next = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started")
        // asSubclass throws ClassCastException if the started screen is not an AppCompatActivity.
        val cls = Class.forName(next.component!!.className).asSubclass(AppCompatActivity::class.java)
        // Building from the recorded intent passes its extras on, and setup() runs create, start
        // and resume so the screen's views can be clicked.
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    /**
     * Each call builds a new MainActivity, so a test that must inspect the main screen afterwards
     * keeps the returned instance.
     */
    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun settings(): AppCompatActivity = open(main(), R.id.main_settings_button)

    @Test
    @Config(qualifiers = "ja") // the font row is linked only in Japanese
    fun everyRowOfSettingsFromMainScreenOpensItsScreen() {
        // The hub must be SettingsActivity itself, so each row below is clicked on the real
        // settings layout.
        val s = settings()
        assertEquals(SettingsActivity::class.java, s.javaClass)
        // Maps each row's view id to the activity class its click must start.
        val rows = mapOf(
            R.id.settings_premium_button to RewardActivity::class.java, // not premium
            R.id.settings_payment_button to PaymentActivity::class.java,
            R.id.settings_notification_button to SettingNotificationActivity::class.java,
            R.id.settings_notification_alarm_button to SettingsAlarmNotificationActivity::class.java,
            R.id.settings_notification_widget_button to SettingsMatometeAlarmNotificationActivity::class.java,
            R.id.settings_character_button to SettingBackgroundCharaActivity::class.java,
            R.id.settings_widget_setting to SettingWidgetActivity::class.java,
            R.id.settings_color_button to ColorActivity::class.java,
            R.id.settings_weather_button to WeatherActivity::class.java,
            R.id.settings_days_of_the_week to SettingsDayOfWeekActivity::class.java,
            R.id.settings_holiday_event_button to HolidayEventActivity::class.java,
            R.id.settings_backup_button to BackupActivity::class.java,
            R.id.settings_how_to_use_button to HowToUseActivity::class.java,
            R.id.setting_stamp_maker_button to StampMakerActivity::class.java,
            R.id.settings_member_button to LoginActivity::class.java,
            R.id.settings_calendar_detail_button to CalendarDetailActivity::class.java,
            R.id.setting_calendar_scroll_button to FontActivity::class.java)
        // The failure message is the row's resource entry name, so a wrong mapping names the row
        // at fault.
        for ((row, screen) in rows) {
            assertEquals(s.resources.getResourceEntryName(row), screen, open(s, row).javaClass)
        }
        // Terms and privacy open dialog fragments, not activities. Idling lets the fragment
        // transaction commit before the lookup by tag; the cast fails if no fragment has that tag.
        for ((row, tag) in mapOf(R.id.settings_terms_button to WebViewDialog.TAG, R.id.settings_privacy_policy_button to WebInfoDialog.TAG)) {
            s.findViewById<View>(row).performClick()
            ShadowLooper.idleMainLooper()
            assertNotNull(tag, (s.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog)
        }
        // the feedback mail goes to a mail app, the profile row to the social app
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "mail"; name = "Mail" } })
        // The ResolveInfo registered above tells the package manager a handler exists for this
        // mailto intent; the click must then start a SENDTO intent.
        s.findViewById<View>(R.id.settings_feedback_button).performClick()
        assertEquals(Intent.ACTION_SENDTO, shadowOf(s).nextStartedActivity.action)
        s.findViewById<View>(R.id.settings_nokome_button).performClick()
        // This row's start is read from the application's shadow, not the activity's, because the
        // assertion checks the data string on the application context's started intent.
        assertEquals("https://twitter.com/sample_account", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun mondayStartPutsMondayFirstOnTheMonthCalendar() {
        // Set before main() so the main screen is built with this calendar from the start.
        PreferenceStore(app).setCalendarScroll(2) // the month calendar
        val main = main()
        // The main activity is kept so its month fragments can be inspected after the setting
        // changes.
        val s = open(main, R.id.main_settings_button)
        open(s, R.id.settings_days_of_the_week).findViewById<View>(R.id.monday_start_day_of_week_button).performClick()
        // Lets the change from the day-of-week screen reach the month calendar before the
        // fragments are read.
        ShadowLooper.idleMainLooper()

        // Every MonthCalendarFragment attached to main is checked; the isNotEmpty assertion keeps
        // the loop from passing with nothing in it.
        val months = main.supportFragmentManager.fragments.filterIsInstance<MonthCalendarFragment>()
        assertTrue(months.isNotEmpty())
        for (month in months) {
            val view = month.requireView()
            // Exactly one of the two week headers must be visible; single() throws if both or
            // neither are.
            val header = listOf(R.id.day_of_week_sunday_start, R.id.day_of_week_monday_start)
                .map { view.findViewById<LinearLayout>(it) }.single { it.visibility == View.VISIBLE }
            assertEquals("Mon", (header.getChildAt(0) as TextView).text.toString())
            // The first cell of the grid must fall on a Monday, matching the header.
            val grid = view.findViewById<RecyclerView>(R.id.calendar_view).adapter as app.calendar.DayAdapter
            assertEquals(1, grid.days[0].dateTime.dayOfWeek) // Joda Monday
        }
    }

    /** Whether the shown month page draws a holiday or event stamp in the first slot of [day]. */
    private fun firstStampShown(main: MainActivity, day: LocalDate): Boolean {
        // single() picks the one resumed page and throws unless exactly one is resumed.
        val page = main.supportFragmentManager.fragments.filterIsInstance<MonthCalendarFragment>().single { it.isResumed }
        val rv = page.requireView().findViewById<RecyclerView>(R.id.calendar_view)
        // Measuring and laying out at a fixed size makes the RecyclerView bind its view holders;
        // without it findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 3000)
        // indexOfFirst gives -1 when the day is not on the page, and the !! on the next line then
        // fails.
        val pos = (rv.adapter as app.calendar.DayAdapter).days.indexOfFirst { it.dateTime.toLocalDate() == day }
        val stamp = rv.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<ImageView>(R.id.task_imageView1).drawable
        // A stamp counts as shown only when a drawable is set and it has a positive intrinsic
        // width.
        return stamp != null && stamp.intrinsicWidth > 0
    }

    @Test
    fun holidayAndEventSwitchesHideTheirOwnStampsOnTheMonthCalendar() {
        // November 2026 in the shipped CSVs: the 23rd a holiday, the 15th an event
        DateTimeUtils.setCurrentMillisFixed(DateTime(2026, 11, 10, 9, 0).millis)
        // The finally block puts Joda back on the system clock, so later tests do not run at the
        // fixed time.
        try {
            PreferenceStore(app).setCalendarScroll(2)
            val main = main()
            val holiday = LocalDate(2026, 11, 23)
            val event = LocalDate(2026, 11, 15)
            // Settings and the holiday-and-event screen open on top of main, which stays alive to
            // be checked after each switch.
            val screen = open(open(main, R.id.main_settings_button), R.id.settings_holiday_event_button)
            // Both stamps must show before any switch, so the later false results are due to the
            // switches.
            assertTrue(firstStampShown(main, holiday) && firstStampShown(main, event))
            // The event switch must hide only the event stamp; the holiday stamp on the 23rd
            // stays.
            screen.findViewById<View>(R.id.setting_event_disable_button).performClick()
            ShadowLooper.idleMainLooper()
            assertTrue(firstStampShown(main, holiday))
            assertFalse(firstStampShown(main, event))
            // After the holiday switch too, the holiday stamp on the 23rd must also disappear.
            screen.findViewById<View>(R.id.setting_holiday_disable_button).performClick()
            ShadowLooper.idleMainLooper()
            assertFalse(firstStampShown(main, holiday))
        } finally {
            DateTimeUtils.setCurrentMillisSystem()
        }
    }

    @Test
    fun chosenColourThemeIsStoredAndApplied() {
        val main = main()
        val colors = open(open(main, R.id.main_settings_button), R.id.settings_color_button)
        val grid = colors.findViewById<RecyclerView>(R.id.colorRecycler)
        // Laid out so the view holder at position 2 exists for the click.
        grid.measure(0, 0); grid.layout(0, 0, 1000, 3000)
        // Assumes the grid lists themes in the order of ColorTheme.all(), so adapter position 2 is
        // this theme.
        val chosen = ColorTheme.all()[2]
        grid.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()

        // Picking a colour closes the colour screen and stores the theme's code.
        assertTrue(colors.isFinishing)
        assertEquals(chosen.code, PreferenceStore(app).kisekaeColor)
        // the main screen is rebuilt in the new colour (ColorThemeEvent)
        waitFor { MyApplication.instance.defaultColor == chosen.image }
        // waitFor gives no result on timeout, so this assertion is what fails if the colour never
        // arrives.
        assertEquals(chosen.image, MyApplication.instance.defaultColor)
    }

    @Test
    fun sakuraThemeOpensTheMainScreenTodoInputAndConfirmDialog() {
        val colors = open(settings(), R.id.settings_color_button)
        val grid = colors.findViewById<RecyclerView>(R.id.colorRecycler)
        grid.measure(0, 0); grid.layout(0, 0, 1000, 3000)
        // The adapter position is the enum ordinal, which holds only while the grid lists themes
        // in enum order.
        grid.findViewHolderForAdapterPosition(ColorTheme.SAKURA.ordinal)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
        // The stored value for this theme is the string "sakura".
        assertEquals("sakura", PreferenceStore(app).kisekaeColor)

        val main = main() // the next start
        // With the sakura theme active, the add button must still open the to-do input dialog.
        main.findViewById<View>(R.id.button_add_schedule).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue((main.supportFragmentManager.findFragmentByTag("TodoInputFragment") as TodoInputFragment).dialog!!.isShowing)
        // Signs in so the backup screen opens with a signed-in user; the sign-in task is not
        // awaited.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("token", null))
        val backup = open(open(main, R.id.main_settings_button), R.id.settings_backup_button)
        // The remove button must bring up exactly one ConfirmDialog on the backup screen, still
        // showing.
        backup.findViewById<View>(R.id.remove_button).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(backup.supportFragmentManager.fragments.filterIsInstance<ConfirmDialog>().single().dialog!!.isShowing)
    }

    @Test
    fun calendarSwitchThenCalendarDetailBackKeepsTheMonthCalendar() {
        val main = main() // the vertical calendar
        // The horizontal calendar button hides the calendar container straight away, without
        // idling.
        main.findViewById<View>(R.id.calendarHorizBtn).performClick()
        assertEquals(View.GONE, main.findViewById<View>(R.id.calendar_container).visibility)
        val detail = open(open(main, R.id.main_settings_button), R.id.settings_calendar_detail_button)
        // Back from calendar detail must close it without starting any activity.
        detail.onBackPressedDispatcher.onBackPressed()
        assertTrue(detail.isFinishing)
        assertNull(shadowOf(detail).nextStartedActivity) // no restart
        // A newly built main screen still has the container hidden, so the choice outlives the
        // activity.
        assertEquals(View.GONE, main().findViewById<View>(R.id.calendar_container).visibility)
    }

    @Test
    @Config(qualifiers = "ja") // the font row is linked only in Japanese
    fun eachWeightButtonStoresTheWeightItsLabelNames() {
        val fonts = open(settings(), R.id.setting_calendar_scroll_button)
        // Clicks the yellow and green weight buttons in turn.
        for (id in listOf(R.id.rounteduserfont_itemYellow_button, R.id.rounteduserfont_itemGreen_button)) {
            val button = fonts.findViewById<TextView>(id)
            button.performClick()
            // The stored weight is the button's label in lower case, read from the first entry of
            // the user font settings.
            assertEquals(button.text.toString().lowercase(), PreferenceStore(app).userInputStringFontSettings[0].colorLevel)
        }
    }

    @Test
    @Config(qualifiers = "ja") // the font row is linked only in Japanese
    fun chosenFontAppliesToTheScheduleList() {
        // A to-do today at noon, so the schedule list has a first row to measure.
        TodoRepository().addTodo("stamp_ryokou", "Trip", "", 1, 1L, 0, null, null, false, 0, 0,
            null, HashSet<Int>(), DateTime().withTime(12, 0, 0, 0)) {}
        val main = main()
        val fonts = open(open(main, R.id.main_settings_button), R.id.setting_calendar_scroll_button)
        fonts.findViewById<View>(R.id.droidsan_itemForSize_button).performClick() // font 4, big: 18dp
        fonts.findViewById<View>(R.id.font_choice_droidsana_button).performClick() // use font 4
        ShadowLooper.idleMainLooper()
        val list = main.findViewById<RecyclerView>(R.id.schedule_list)
        // Laid out so the list has child views; getChildAt(0) is the first row on screen.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val title = list.getChildAt(0).findViewById<TextView>(R.id.tv_planning_title)
        // 18 dp converted to pixels through the display density; at density 1 this is 18 px.
        assertEquals(18 * app.resources.displayMetrics.density, title.textSize)
    }

    @Test
    fun reminderOffsetsFiveAndSixtyArmTheNextTodosAlarms() {
        val screen = open(settings(), R.id.settings_notification_alarm_button)
        // All nine reminder check boxes of the alarm screen, in the order of their ids.
        val boxes = listOf(R.id.alarmJust, R.id.fiveMinBefore, R.id.tenMinBefore, R.id.twentyMinBefore, R.id.thirtyMinBefore,
            R.id.oneHourBefore, R.id.twoHourBefore, R.id.threeHourBefore, R.id.sixHourBefore).map { screen.findViewById<CheckBox>(it) }
        // Clicking each checked box unchecks it, so the test starts from no offsets whatever the
        // saved state.
        boxes.filter { it.isChecked }.forEach { it.performClick() }
        // Only the five-minute and one-hour offsets are then checked.
        screen.findViewById<CheckBox>(R.id.fiveMinBefore).performClick()
        screen.findViewById<CheckBox>(R.id.oneHourBefore).performClick()

        // a todo saved with no offsets of its own takes the setting
        val start = DateTime().plusDays(1).withTime(12, 0, 0, 0)
        TodoRepository().addTodo("stamp_ryokou", "Trip", "", 1, 1L, 0, start, start.plusHours(1), true, 0, 0,
            null, HashSet<Int>(), start) {}
        MemoAlarmScheduleWorkManager.enqueue(app)
        val wm = WorkManager.getInstance(app)
        // Waits until every WorkManager job tagged with the worker's class name has reached a
        // finished state.
        waitFor { wm.getWorkInfosByTag(MemoAlarmScheduleWorkManager::class.java.name).get().let { l -> l.isNotEmpty() && l.all { it.state.isFinished } } }
        val am = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Only alarms whose PendingIntent targets ScheduleNotificationDialogIntentService count;
        // other alarms the app sets are left out.
        val armed = shadowOf(am).scheduledAlarms
            .filter { shadowOf(it.operation).savedIntent.component?.className == ScheduleNotificationDialogIntentService::class.java.name }
            .map { it.triggerAtMs }.toSet()
        // Exactly the two offsets: for a noon start, triggers at 11:55 and 11:00 the same day,
        // with nothing else.
        assertEquals(setOf(start.minusMinutes(5).millis, start.minusMinutes(60).millis), armed)
    }

    /** The version row's dialog text and store button once the check has answered. */
    private fun versionCheck(): Pair<String, Boolean> {
        val s = settings()
        s.findViewById<View>(R.id.settings_version_button).performClick()
        // The dialog appears only after the check has answered, so the wait covers the server
        // round trip.
        waitFor { s.supportFragmentManager.fragments.any { it is VersionUpdateDialog } }
        // single() throws if more than one VersionUpdateDialog is attached.
        val dialog = (s.supportFragmentManager.fragments.single { it is VersionUpdateDialog } as DialogFragment).dialog!!
        return dialog.findViewById<TextView>(R.id.ad_desc).text.toString() to dialog.findViewById<View>(R.id.play_store).isEnabled
    }

    @Test
    fun versionCheckOffersUpdateOnlyWhenServerVersionIsNewer() {
        // Restarts the server with a newer version than the default.
        useServer("2.70")
        val (newer, storeOnNewer) = versionCheck()
        assertTrue(storeOnNewer)
        // A newer version must not produce the latest-version text.
        assertTrue(!newer.contains(app.getString(R.string.latest_version)))
        useServer("2.63")
        val (same, storeOnSame) = versionCheck()
        // The same version gives exactly the latest-version text, a line break and the version.
        assertEquals(app.getString(R.string.latest_version) + "\n2.63", same)
        assertTrue(!storeOnSame)
        // A response body that is not a version must leave the store button disabled.
        useServer("<html>Service Unavailable</html>") // not a version: no update offered
        assertTrue(!versionCheck().second)
    }
}
