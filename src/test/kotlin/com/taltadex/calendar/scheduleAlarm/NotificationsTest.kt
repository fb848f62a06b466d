package com.taltadex.calendar.scheduleAlarm

import android.Manifest
import android.app.AlarmManager
import android.app.IntentService
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import app.dialog.PreferenceStore
import app.notification.NotificationIds
import app.storage.TodoRepository
import com.taltadex.calendar.MainActivity
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.storeRecentWeather
import com.taltadex.calendar.SplashActivity
import com.taltadex.calendar.matomete.MatomeNotificationDialogIntentService
import com.taltadex.calendar.matomete.MatometeAlarmDialogActivity
import com.taltadex.calendar.receiver.FixbarAndWidgetAlarmReceiver
import com.taltadex.calendar.setting.SettingNotificationActivity
import com.taltadex.calendar.setting.SettingsMatometeAlarmNotificationActivity
import com.taltadex.calendar.workManager.MemoAlarmScheduleWorkManager
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Reminders, their popup, the pinned toolbar, the daily summary and re-arming. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    private val app = ApplicationProvider.getApplicationContext<MyApplication>()
    /**
     * am and nm are getters, so each use fetches the service from the application context again
     * rather than holding one instance.
     */
    private val am get() = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    private val nm get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // a fixed 05:00, so "today" and "tomorrow" never straddle midnight while a test runs
    private val now = DateTime(2030, 6, 10, 5, 0)

    @Before
    fun setUp() {
        // Joda's fixed clock is static, so app code calling DateTime() sees this instant;
        // resetClock must undo it or the setting would leak into later tests in the same process.
        DateTimeUtils.setCurrentMillisFixed(now.millis)
        // Granted by default so notifications can post;
        // pushPermissionGrantedAtTheFirstStartPostsThePinnedBar revokes it to model a fresh
        // install.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @After
    fun resetClock() = DateTimeUtils.setCurrentMillisSystem()

    private fun addTodo(title: String, start: DateTime, leads: Set<Int>, alarm: Boolean = true, stamp: String? = "stamp_ryokou"): Long {
        var id = 0L
        TodoRepository().addTodo(stamp, title, "", 1, 1L, 0, start, start.plusHours(1), alarm, 0, 0,
            null, leads, start) { id = it.id }
        return id
    }

    /** Waits until every job of the worker class has run (WorkManager runs them on its own threads). */
    private fun awaitWork(worker: Class<*>) {
        // Up to 200 rounds of 25 ms, about five seconds; each round first drains the main looper
        // so main-thread callbacks from workers can run. Jobs are found by the worker's class
        // name, which WorkManager adds as a tag to each request, and an empty result keeps waiting
        // so a job not yet enqueued is not taken as finished.
        repeat(200) {
            ShadowLooper.idleMainLooper()
            val infos = WorkManager.getInstance(app).getWorkInfosByTag(worker.name).get()
            if (infos.isNotEmpty() && infos.all { it.state.isFinished }) return
            Thread.sleep(25)
        }
        fail("${worker.simpleName} did not finish")
    }

    /**
     * An alarm is matched by the class named in its PendingIntent's saved intent, so alarms aimed
     * at other receivers or services are dropped.
     */
    private fun alarms(target: Class<*>): List<ScheduledAlarm> = shadowOf(am).scheduledAlarms
        .filter { shadowOf(it.operation).savedIntent.component?.className == target.name }

    /** What the AlarmManager does when the alarm is due: start the service with the saved intent. */
    @Suppress("UNCHECKED_CAST")
    private fun fire(alarm: ScheduledAlarm) {
        // AlarmManager timing is bypassed: the service is built from the intent's component and
        // handleIntent runs synchronously, so assertions can follow at once; the !! fails the test
        // if the intent names no component.
        val intent = shadowOf(alarm.operation).savedIntent
        Robolectric.buildIntentService(Class.forName(intent.component!!.className) as Class<IntentService>, intent)
            .create().handleIntent()
    }

    /** The popup the service started: its activity is run and the dialog's view returned. */
    private fun popup(activity: Class<out AppCompatActivity>): View {
        // nextStartedActivity consumes the queued start, so each popup call checks a different
        // started activity; the started intent is passed on so its extras reach the activity, and
        // the looper is idled so the dialog fragment's commit runs before fragment 0 is read as
        // the DialogFragment.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(activity.name, started.component!!.className)
        val act = Robolectric.buildActivity(activity, started).setup().get()
        ShadowLooper.idleMainLooper()
        return (act.supportFragmentManager.fragments[0] as DialogFragment).requireView()
    }

    /**
     * Counts adapter items, not laid-out rows, so the dialog needs no measuring.
     */
    private fun rows(view: View) = view.findViewById<RecyclerView>(R.id.alarm_task_list).adapter!!.itemCount

    /** The custom layout of a posted notification, inflated as the status bar would. */
    private fun posted(id: Int): View? = shadowOf(nm).getNotification(id)?.contentView?.apply(app, FrameLayout(app))

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both give false.
     */
    private fun visible(view: View, id: Int) = view.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * The tests read the summary alarm right after the click, so selecting a radio on this screen
     * is what arms it.
     */
    private fun chooseSummaryTime(radio: Int) {
        val screen = Robolectric.buildActivity(SettingsMatometeAlarmNotificationActivity::class.java).setup().get()
        screen.findViewById<View>(radio).performClick()
    }

    /** Starts the app as the launcher does: the splash screen, then the main screen it opens. */
    private fun launch(): MainActivity {
        // The launcher intent starts the splash, five seconds of main-looper time let its delayed
        // start run, and the main screen is built from the intent the splash queued; waiting for
        // the bar worker means the pinned notification is posted before launch returns.
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        awaitWork(unnamed.FixBarNotificationWorker::class.java)
        return main
    }

    private fun fixToolbarSetting(button: Int) {
        val screen = Robolectric.buildActivity(SettingNotificationActivity::class.java).setup().get()
        screen.findViewById<View>(button).performClick()
    }

    @Test
    fun tenMinuteReminderArmsAlarmTenMinutesBeforeStart() {
        // 09:00 minus the 10-minute lead gives 08:50, which is after the fixed 05:00, so exactly
        // one alarm is expected.
        val start = now.withTime(9, 0, 0, 0)
        addTodo("Trip", start, setOf(10))
        MemoAlarmScheduleWorkManager.enqueue(app) // what saving a todo on the input screen does
        awaitWork(MemoAlarmScheduleWorkManager::class.java)
        assertEquals(listOf(start.minusMinutes(10).millis),
            alarms(ScheduleNotificationDialogIntentService::class.java).map { it.triggerAtMs })
    }

    @Test
    fun firedReminderPostsNotificationAndOpensPopupWithThatTodo() {
        val id = addTodo("Trip", now.withTime(9, 30, 0, 0), setOf(10))
        MemoAlarmScheduleWorkManager.enqueue(app)
        awaitWork(MemoAlarmScheduleWorkManager::class.java)
        fire(alarms(ScheduleNotificationDialogIntentService::class.java).single())

        val shown = posted((id * 1000 + 10).toInt())!!
        assertEquals("Trip", shown.findViewById<TextView>(R.id.reminder_title).text.toString())
        assertEquals("09:30 starts", shown.findViewById<TextView>(R.id.reminder_time).text.toString())
        val dialog = popup(MemoAlarmDialogActivity::class.java)
        assertEquals(1, rows(dialog))
        assertTrue(dialog.findViewById<TextView>(R.id.time).text.startsWith("09:30"))
        // a todo without a stamp is notified too
        val bare = addTodo("No stamp", now.withTime(11, 0, 0, 0), setOf(10), stamp = null)
        MemoAlarmScheduleWorkManager.enqueue(app)
        awaitWork(MemoAlarmScheduleWorkManager::class.java)
        fire(alarms(ScheduleNotificationDialogIntentService::class.java).single { it.triggerAtMs == now.withTime(10, 50, 0, 0).millis })
        assertEquals("No stamp", posted((bare * 1000 + 10).toInt())!!.findViewById<TextView>(R.id.reminder_title).text.toString())
    }

    @Test
    @Config(qualifiers = "ja") // the bar shows the weather in Japanese only
    fun fixToolbarOnPostsPinnedNotificationWithTodaysStampsAndArmsItsRefresh() {
        addTodo("Trip", now.withTime(9, 0, 0, 0), setOf(10))
        storeRecentWeather(now, listOf(null, null, null, null)) // today's forecast gives no rain chance
        PreferenceStore(app).putBooleanForKey(PreferenceStore.fixToolbarKey, false)
        fixToolbarSetting(R.id.fixToolbarNotificationOn)
        val bar = posted(NotificationIds.CALENDAR)!!
        assertTrue(visible(bar, R.id.stamp1))
        assertTrue(!visible(bar, R.id.stamp2))
        assertEquals("晴れ", bar.findViewById<TextView>(R.id.weather_message).text.toString())
        // The bar's refresh alarm is expected at the start of the next day, the midnight after the
        // fixed 05:00.
        assertEquals(listOf(now.plusDays(1).withTimeAtStartOfDay().millis),
            alarms(FixbarAndWidgetAlarmReceiver::class.java).map { it.triggerAtMs })
    }

    @Test
    fun summaryAtItsSetTimePostsTodaysListAndOpensPopup() {
        addTodo("Trip", now.withTime(9, 0, 0, 0), setOf(10))
        // The first list reads as today's values and the second as tomorrow's: this morning
        // summary expects 20%, the smaller of 100 and 20 with the nulls skipped, while the evening
        // test expects 10% from its second list.
        storeRecentWeather(now, listOf(null, null, "100", "20"), listOf("30", "100", "20", "50"))
        // With the clock at 05:00 the before-eight choice still falls today, so the alarm is
        // expected at 08:00 today rather than tomorrow.
        chooseSummaryTime(R.id.beforeEight)
        val alarm = alarms(MatomeNotificationDialogIntentService::class.java).single()
        assertEquals(now.withTime(8, 0, 0, 0).millis, alarm.triggerAtMs)

        fire(alarm)
        val summary = posted(NotificationIds.SCHEDULE_NOTIFICATION_ID)!!
        assertEquals("Today 6/10", summary.findViewById<TextView>(R.id.summary_day_heading).text.toString())
        assertTrue(visible(summary, R.id.summary_stamp1))
        assertEquals("20%", summary.findViewById<TextView>(R.id.summary_weather_rain).text.toString()) // the lowest chance
        val dialog = popup(MatometeAlarmDialogActivity::class.java)
        assertEquals("Today's plans", dialog.findViewById<TextView>(R.id.dialog_matomete_title).text.toString())
        assertEquals(1, rows(dialog))
        // back closes the popup together with its host screen
        val host = FragmentManager.findFragment<DialogFragment>(dialog)
        val screen = host.requireActivity()
        // Back is pressed on the dialog itself; the looper is idled so the dismissal callbacks run
        // before isFinishing is read.
        host.requireDialog().onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(screen.isFinishing)
        // and the next summary is armed for the same time tomorrow
        assertEquals(listOf(now.withTime(8, 0, 0, 0).plusDays(1).millis),
            alarms(MatomeNotificationDialogIntentService::class.java).map { it.triggerAtMs })
    }

    @Test
    fun bootBroadcastReArmsTheAlarmsAndPostsThePinnedBar() {
        val start = now.withTime(9, 0, 0, 0)
        addTodo("Trip", start, setOf(10))
        // The broadcast reaches manifest receivers only once the main looper is idled; the
        // receiver then enqueues the schedule worker, which is awaited.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        ShadowLooper.idleMainLooper()
        awaitWork(MemoAlarmScheduleWorkManager::class.java)

        assertEquals(listOf(start.minusMinutes(10).millis),
            alarms(ScheduleNotificationDialogIntentService::class.java).map { it.triggerAtMs })
        // No radio was chosen in this test, so the summary time falls back to 07:00, still ahead
        // of 05:00 today.
        assertEquals(listOf(now.withTime(7, 0, 0, 0).millis), // the default summary time
            alarms(MatomeNotificationDialogIntentService::class.java).map { it.triggerAtMs })
        assertEquals(listOf(now.plusDays(1).withTimeAtStartOfDay().millis), // the pinned toolbar's refresh
            alarms(FixbarAndWidgetAlarmReceiver::class.java).map { it.triggerAtMs })
        awaitWork(unnamed.FixBarNotificationWorker::class.java) // and the pinned toolbar itself
        assertTrue(visible(posted(NotificationIds.CALENDAR)!!, R.id.stamp1))
    }

    @Test
    fun appUpdatePostsUpdateNoticeAndReArmsReminders() {
        val start = now.withTime(9, 0, 0, 0)
        addTodo("Trip", start, setOf(10))
        // The same flow as the boot test, with the package-replaced action expected to post the
        // update notice as well.
        app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED))
        ShadowLooper.idleMainLooper()
        awaitWork(MemoAlarmScheduleWorkManager::class.java)
        assertNotNull(shadowOf(nm).getNotification(NotificationIds.UPDATE))
        assertEquals(listOf(start.minusMinutes(10).millis),
            alarms(ScheduleNotificationDialogIntentService::class.java).map { it.triggerAtMs })
    }

    @Test
    fun onlyFutureReminderTimesOfAlarmTodosAreArmed() {
        // Worked times: Soon starts at 05:20, so lead 10 gives 05:10 (armed) and lead 60 gives
        // 04:20 (past); Started at 04:30 gives 04:20 (past); No alarm is skipped because its alarm
        // flag is false.
        val soon = now.plusMinutes(20)
        addTodo("Soon", soon, setOf(10, 60)) // 60 min before is already past
        addTodo("Started", now.minusMinutes(30), setOf(10))
        addTodo("No alarm", now.plusHours(3), setOf(10), alarm = false)
        MemoAlarmScheduleWorkManager.enqueue(app)
        awaitWork(MemoAlarmScheduleWorkManager::class.java)
        assertEquals(listOf(soon.minusMinutes(10).millis),
            alarms(ScheduleNotificationDialogIntentService::class.java).map { it.triggerAtMs })
    }

    @Test
    fun deletedTodosAlarmsAreCancelledIncludingDefaultLeads() {
        // Own leads at 09:00 gives 08:50 and 08:30; Default leads at 10:00 takes the 30-minute
        // default and gives 09:30, so three alarms in all.
        val own = addTodo("Own leads", now.withTime(9, 0, 0, 0), setOf(10, 30))
        val byDefault = addTodo("Default leads", now.withTime(10, 0, 0, 0), emptySet())
        MemoAlarmScheduleWorkManager.enqueue(app)
        awaitWork(MemoAlarmScheduleWorkManager::class.java)
        // no leads of its own: the setting's default (30 min) is armed
        assertEquals(3, alarms(ScheduleNotificationDialogIntentService::class.java).size)
        assertTrue(alarms(ScheduleNotificationDialogIntentService::class.java).any {
            it.triggerAtMs == now.withTime(9, 30, 0, 0).millis })

        MemoAlarmScheduler(app).cancelSchedule(own) // what every delete path calls
        MemoAlarmScheduler(app).cancelSchedule(byDefault)
        assertEquals(0, alarms(ScheduleNotificationDialogIntentService::class.java).size)
    }

    @Test
    fun eveningSummaryShowsTomorrowsList() {
        addTodo("Today", now.withTime(9, 0, 0, 0), setOf(10))
        addTodo("Tomorrow", now.withTime(9, 0, 0, 0).plusDays(1), setOf(10))
        addTodo("Tomorrow too", now.withTime(11, 0, 0, 0).plusDays(1), setOf(10))
        storeRecentWeather(now, listOf(null, null, "100", "20"), listOf("30", "10", "20", "50"))
        chooseSummaryTime(R.id.todayTwentyOne)
        val alarm = alarms(MatomeNotificationDialogIntentService::class.java).single()
        assertEquals(now.withTime(21, 0, 0, 0).millis, alarm.triggerAtMs)

        fire(alarm)
        val summary = posted(NotificationIds.SCHEDULE_NOTIFICATION_ID)!!
        assertEquals("Tomorrow 6/11", summary.findViewById<TextView>(R.id.summary_day_heading).text.toString())
        assertTrue(visible(summary, R.id.summary_stamp2) && !visible(summary, R.id.summary_stamp3))
        assertEquals("10%", summary.findViewById<TextView>(R.id.summary_weather_rain).text.toString()) // tomorrow's lowest
        val dialog = popup(MatometeAlarmDialogActivity::class.java)
        assertEquals("Tomorrow's plans", dialog.findViewById<TextView>(R.id.dialog_matomete_title).text.toString())
        assertEquals(2, rows(dialog))
    }

    @Test
    fun summaryPopupOnlyWhenTheDayHasTodosAndThePopupIsOn() {
        chooseSummaryTime(R.id.beforeEight)
        fire(alarms(MatomeNotificationDialogIntentService::class.java).single())
        val empty = posted(NotificationIds.SCHEDULE_NOTIFICATION_ID)!!
        assertEquals("No plans", empty.findViewById<TextView>(R.id.summary_empty_text).text.toString())
        assertTrue(visible(empty, R.id.summary_empty_text))
        assertNull(shadowOf(app).nextStartedActivity)

        addTodo("Trip", now.withTime(9, 0, 0, 0), setOf(10))
        PreferenceStore(app).setMatomeAlarmInfoPopupShown(false)
        fire(alarms(MatomeNotificationDialogIntentService::class.java).single())
        assertTrue(!visible(posted(NotificationIds.SCHEDULE_NOTIFICATION_ID)!!, R.id.summary_empty_text))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun midnightRefreshRepostsPinnedBarOnlyWhileTheSettingIsOn() {
        addTodo("Trip", now.withTime(9, 0, 0, 0), setOf(10))
        // onReceive is called directly with an empty intent; the receiver hands the work to a
        // worker, which is awaited before checking the bar.
        FixbarAndWidgetAlarmReceiver().onReceive(app, Intent()) // setting on by default
        awaitWork(unnamed.UpdateFixbarAndWidgetWoker::class.java)
        assertNotNull(posted(NotificationIds.CALENDAR))

        // Turning the setting off is expected to remove the bar at once, and the later refresh
        // must not post it again.
        fixToolbarSetting(R.id.fixToolbarNotificationOff)
        assertNull(posted(NotificationIds.CALENDAR))
        FixbarAndWidgetAlarmReceiver().onReceive(app, Intent())
        awaitWork(unnamed.UpdateFixbarAndWidgetWoker::class.java)
        assertNull(posted(NotificationIds.CALENDAR))
    }

    @Test
    fun launcherStartPostsPinnedBarAndArmsItsRefreshAndTheSummaryWithoutShowingIt() {
        addTodo("Trip", now.withTime(9, 0, 0, 0), setOf(10))
        addTodo("Tomorrow", now.withTime(9, 0, 0, 0).plusDays(1), setOf(10))
        launch()
        val bar = posted(NotificationIds.CALENDAR)!!
        assertTrue(visible(bar, R.id.stamp1) && !visible(bar, R.id.stamp2))
        assertEquals(listOf(now.plusDays(1).withTimeAtStartOfDay().millis),
            alarms(FixbarAndWidgetAlarmReceiver::class.java).map { it.triggerAtMs })
        assertEquals(listOf(now.withTime(7, 0, 0, 0).millis),
            alarms(MatomeNotificationDialogIntentService::class.java).map { it.triggerAtMs })
        // A second launch must not fire the summary early: the only active notification is still
        // the pinned bar.
        launch() // a second start: still only the bar, no summary
        assertEquals(listOf(NotificationIds.CALENDAR), shadowOf(nm).activeNotifications.map { it.id })
    }

    @Test
    fun pushPermissionGrantedAtTheFirstStartPostsThePinnedBar() {
        addTodo("Trip", now.withTime(9, 0, 0, 0), setOf(10))
        // With the permission denied the first launch posts nothing until the weather setup
        // dialog's confirm button asks for it.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS) // as after install
        val main = launch()
        assertNull(posted(NotificationIds.CALENDAR))
        val setup = main.supportFragmentManager.findFragmentByTag("WeatherSetupDialog") as DialogFragment
        setup.requireDialog().findViewById<View>(R.id.ad_confirm).performClick()
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS) // the user allows it
        // The result is delivered by hand, since no system permission prompt runs under
        // Robolectric; the app then posts the bar.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(visible(posted(NotificationIds.CALENDAR)!!, R.id.stamp1))
    }

    @Test
    fun eachSummaryRadioNamesTheTimeAndDayItArms() {
        // Every radio sharing beforeSeven's parent is clicked in turn; single shows each click
        // replaces the previous summary alarm, and the label must match the armed time and the day
        // in the intent's action, for example 08:00 with the today action.
        val screen = Robolectric.buildActivity(SettingsMatometeAlarmNotificationActivity::class.java).setup().get()
        val radios = screen.findViewById<View>(R.id.beforeSeven).parent as ViewGroup
        for (i in 0 until radios.childCount) {
            val radio = radios.getChildAt(i) as RadioButton
            radio.performClick()
            val alarm = alarms(MatomeNotificationDialogIntentService::class.java).single()
            val day = shadowOf(alarm.operation).savedIntent.action // "today" or "tomorrow": the day it shows
            assertEquals("${DateTime(alarm.triggerAtMs).toString("HH:mm")}, $day's plans", radio.text.toString())
        }
    }
}
