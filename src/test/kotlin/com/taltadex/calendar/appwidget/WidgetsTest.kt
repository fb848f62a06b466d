/*
 * Runs the five home-screen widget providers under Robolectric and checks what they draw and what
 * their taps, settings screens and memo dialog do. Each test binds provider instances through the
 * shadow AppWidgetManager, reads the RemoteViews it holds back as a View, and finds cells by
 * resource names that each Spec builds as strings. The clock is fixed to a known Wednesday before
 * each test and restored after it, so the drawn days are the same every run. Clicks go through
 * clickAndIdle, and started activities are read with nextStarted.
 */
package com.taltadex.calendar.appwidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import app.dialog.FileStorage
import app.dialog.MessageDialogFragment
import app.dialog.PreferenceStore
import app.storage.TodoRepository
import com.taltadex.calendar.MainActivity
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.storeRecentWeather
import com.taltadex.calendar.setting.SettingsDayOfWeekActivity
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAppWidgetManager
import org.robolectric.shadows.ShadowDialog

/** Robolectric 4.18.1 has no shadow for these two AppWidgetManager calls the providers make. */
@Implements(AppWidgetManager::class)
class ComponentUpdateShadow : ShadowAppWidgetManager() {
    /**
     * An update by ComponentName becomes a per-id update of every instance bound for that
     * provider, so each of them records the new views.
     */
    @Implementation protected fun updateAppWidget(p: ComponentName, v: RemoteViews) = updateAppWidget(getAppWidgetIds(p), v)
    /**
     * A partial update is applied as a full update of each id.
     */
    @Implementation protected fun partiallyUpdateAppWidget(ids: IntArray, v: RemoteViews) = updateAppWidget(ids, v)
}

/** The five home-screen widgets, their settings screens and the widget memo. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ComponentUpdateShadow::class, IntentCopyShadow::class])
class WidgetsTest {
    /**
     * Read as a getter, so each use reaches the Application of the current test.
     */
    private val app get() = ApplicationProvider.getApplicationContext<MyApplication>()
    private val widgets get() = Shadow.extract<ShadowAppWidgetManager>(AppWidgetManager.getInstance(app))

    /** How each provider names the views of its day cell n (1-based). */
    private class Spec(val cls: Class<out AppWidgetProvider>, val layout: Int, val cells: Int,
                       val day: (Int) -> String, val stamp: (Int) -> String, val tap: (Int) -> String)

    /**
     * The month grid starts on Sunday 1 March 2026. Its 31 March days plus April 1 to 11 fill the
     * 42 cells, so "12" appears in only one cell, as cellOf requires.
     */
    private val month = Spec(CalendarMonthWidgetProvider::class.java, R.layout.calendar_app_widget_month, 42,
        { "day_textView_$it" }, { "memo_imageView${it}_1" }, { "day_${it}_stamp_layout" })
    private val monthMemo = Spec(CalendarMonthMemoWidgetProvider::class.java, R.layout.widget_month_memo, 21,
        { "day_textView_$it" }, { "memo_imageView${it}_1" }, { "day_${it}_oowaku_layout" })
    private val simple = Spec(CalendarSimpleOneWeekWidgetProvider::class.java, R.layout.widget_calendar_one_week_simple, 7,
        { "day_textView_$it" }, { "memo_imageView${it}_1" }, { "day_${it}_stamp_layout" })
    private val weekMemo = Spec(CalendarWeekMemoWidgetProvider::class.java, R.layout.widget_week_memo_grid, 7,
        { "widget_week_next_dateday${it}_day" }, { "widget_week_next_dateday${it}_plan1" }, { "widget_week_next_dateday$it" })
    /**
     * This widget's view names count from 0, so cell n uses the suffix n - 1, and cell 1 is day_0.
     */
    private val recentWeather = Spec(CalendarWeekRecentWeatherWidgetProvider::class.java, R.layout.calendar_week_recent_weather_widget, 7,
        { "day_${it - 1}" }, { "day_${it - 1}_0" }, { "layout_day_${it - 1}" })

    // Wednesday; the stamped day is the next one
    private val today = DateTime(2026, 3, 11, 10, 0)
    /**
     * Thursday 12 March 2026, since the month tests treat 1 March as a Sunday.
     */
    private val tomorrow = today.plusDays(1)

    /**
     * The providers take "today" from the Joda clock, so fixing it settles which week and month
     * they draw.
     */
    @Before
    fun fixClock() = DateTimeUtils.setCurrentMillisFixed(today.millis)

    @After
    fun resetClock() = DateTimeUtils.setCurrentMillisSystem()

    /**
     * Runs the main-looper tasks queued by clicks and broadcasts, so the views show their results
     * before asserting.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun saveTodo(text: String, day: DateTime) =
        TodoRepository().addTodo("stamp_cafe", text, "", 0, 0L, 0, null, null, false, 0, 0, null, HashSet<Int>(), day, null)

    /** Binds one instance of the provider as a launcher would; returns its id. */
    private fun bind(spec: Spec) = widgets.createWidget(spec.cls, spec.layout)

    private fun view(id: Int) = widgets.getViewFor(id)

    /**
     * Looks up the id by name at run time because the Spec names are built as strings, not R
     * constants.
     */
    private fun <T : View> View.named(name: String): T =
        findViewById(app.resources.getIdentifier(name, "id", app.packageName))

    /** The cell whose day number is [dayOfMonth]. */
    private fun cellOf(v: View, spec: Spec, dayOfMonth: Int) =
        (1..spec.cells).single { v.named<TextView>(spec.day(it)).text.toString() == "$dayOfMonth" }

    /**
     * Each click is idled at once, so a redraw or activity start it triggers is finished before
     * the next lookup.
     */
    private fun clickAndIdle(v: View) { v.performClick(); idle() }

    /**
     * Robolectric removes the intent from its queue when it returns it, so each call gives the
     * next started activity, or null if there is none.
     */
    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    /**
     * Every provider here sends the date as a serialized DateTime under this one key. Comparing
     * the LocalDate ignores the time of day.
     */
    private fun tappedDate(intent: Intent) =
        (intent.getSerializableExtra(CalendarWeekRecentWeatherWidgetProvider.dayClickAction) as DateTime).toLocalDate()

    @Test
    fun everyProviderShowsStoredStampsOnTheirDay() {
        saveTodo("Cafe", tomorrow)
        // Two forecast days, with slots from 0-6 to 18-24. Null marks slots that have already
        // passed, here the first two on the first day.
        storeRecentWeather(today, listOf(null, null, "100", "20"), listOf("30", "100", "20", "50"))
        for (spec in listOf(month, monthMemo, simple, weekMemo, recentWeather)) {
            val v = view(bind(spec))
            val cell = cellOf(v, spec, tomorrow.dayOfMonth)
            // Only the cell showing tomorrow's number may hold a stamp drawable, so a stamp drawn
            // on a neighbouring day fails.
            for (n in 1..spec.cells) {
                val stamp = v.named<ImageView>(spec.stamp(n)).drawable
                if (n == cell) assertNotNull("${spec.cls.simpleName} cell $n", stamp)
                else assertNull("${spec.cls.simpleName} cell $n", stamp)
            }
        }
    }

    @Test
    fun weekdayCellsKeepTheirDayNumbersReadable() {
        // Each widget is paired with the name of its cell background view. The recent-weather
        // names are again 0-based.
        for ((spec, cellLayout) in listOf(month to { n: Int -> "day_${n}_layout" }, recentWeather to { n: Int -> "layout_day_${n - 1}" })) {
            val v = view(bind(spec))
            val cell = cellOf(v, spec, tomorrow.dayOfMonth) // a Thursday
            // A translucent background is composited over white to get an opaque colour, because
            // calculateContrast needs an opaque background.
            val background = ColorUtils.compositeColors((v.named<View>(cellLayout(cell)).background as ColorDrawable).color, Color.WHITE)
            assertTrue(spec.cls.simpleName, ColorUtils.calculateContrast(v.named<TextView>(spec.day(cell)).currentTextColor, background) >= 3.0)
        }
    }

    @Test
    fun tappingADayOpensTheAppOnThatDate() {
        // With no lists passed, an empty forecast is stored while the point area code is still
        // set.
        storeRecentWeather(today) // a point is set, but its recent forecast came back empty
        var opened: Intent? = null
        for (spec in listOf(month, simple, weekMemo, recentWeather)) {
            val v = view(bind(spec))
            clickAndIdle(v.named(spec.tap(cellOf(v, spec, tomorrow.dayOfMonth))))
            // Kept after the loop, so the last widget's intent, from recentWeather, is the one
            // used to launch MainActivity.
            opened = nextStarted()
            assertEquals(spec.cls.simpleName, MainActivity::class.java.name, opened.component!!.className)
            assertEquals(spec.cls.simpleName, tomorrow.toLocalDate(), tappedDate(opened))
        }
        // Starting MainActivity with that intent should move the app's selected date to the tapped
        // day.
        Robolectric.buildActivity(MainActivity::class.java, opened).setup()
        assertEquals(tomorrow.toLocalDate(), app.selectedDateTime.toLocalDate())
    }

    @Test
    fun monthMemoDayTapShowsThatDaysScheduleAndItsButtonOpensThatDay() {
        saveTodo("Cafe", tomorrow)
        val id = bind(monthMemo)
        // The schedule line is empty until a day is tapped.
        assertEquals("", view(id).findViewById<TextView>(R.id.text_schedule_1).text.toString())
        clickAndIdle(view(id).named(monthMemo.tap(cellOf(view(id), monthMemo, tomorrow.dayOfMonth))))
        val v = view(id)
        assertEquals("Cafe", v.findViewById<TextView>(R.id.text_schedule_1).text.toString())
        // The header begins with month/day and a space, here 3/12.
        assertTrue(v.findViewById<TextView>(R.id.textView_day_of_week).text.startsWith("3/12 "))
        clickAndIdle(v.findViewById(R.id.button_month_day_schedule))
        assertEquals(tomorrow.toLocalDate(), tappedDate(nextStarted()))
    }

    @Test
    fun memoWrittenInWidgetMemoActivityAppearsInMemoWidgets() {
        // Bound in the same order as memoViews, so the zip below pairs each widget id with that
        // widget's memo view.
        val ids = listOf(weekMemo, monthMemo, recentWeather).map { bind(it) }
        val host = Robolectric.buildActivity(WidgetMemoActivity::class.java).setup().get()
        idle()
        // single fails unless the activity shows exactly one DialogFragment.
        val dialog = host.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog!!
        dialog.findViewById<TextView>(R.id.txt_memo).text = "buy milk"
        clickAndIdle(dialog.findViewById(R.id.btnPendingOk))
        assertTrue(host.isFinishing)
        val memoViews = listOf(R.id.widget_week_memo_one_text, R.id.textView_memo, R.id.widget_week_memo_content)
        for ((id, memoView) in ids.zip(memoViews)) {
            assertEquals("buy milk", view(id).findViewById<TextView>(memoView).text.toString())
        }
    }

    @Test
    fun configAppliedInWeekSettingsChangesTheWidgetsColours() {
        val id = bind(simple)
        // The alpha is the top byte of the ARGB colour; 255 means fully opaque.
        assertEquals(255, (view(id).findViewById<View>(R.id.layout_month).background as ColorDrawable).color ushr 24)
        clickAndIdle(view(id).findViewById(R.id.add_event_month_header_button))
        val screen = Robolectric.buildActivity(WidgetSettingsActivity::class.java, nextStarted()).setup().get()
        // A slider value of 50 should give the alpha of 128 checked after Apply.
        screen.findViewById<SeekBar>(R.id.transparency_seekbar).progress = 50
        clickAndIdle(screen.findViewById(R.id.buttonTextColor))
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 4, 0) // Red
        clickAndIdle(screen.findViewById(R.id.settingApplyButton))

        val v = view(id)
        assertEquals(128, (v.findViewById<View>(R.id.layout_month).background as ColorDrawable).color ushr 24)
        // This is the colour of the item clicked at list index 4.
        assertEquals(0xFFE53935.toInt(), v.named<TextView>("day_textView_1").currentTextColor)
    }

    @Test
    fun nonPremiumApplyOnMonthSettingsShowsNoticeAndStoresNothing() {
        val id = bind(month)
        clickAndIdle(view(id).findViewById(R.id.month_head_settings))
        val started = nextStarted()
        assertEquals(WidgetSettingsMonthActivity::class.java.name, started.component!!.className)
        val screen: AppCompatActivity = Robolectric.buildActivity(WidgetSettingsMonthActivity::class.java, started).setup().get()
        screen.findViewById<SeekBar>(R.id.transparency_seekbar).progress = 50
        clickAndIdle(screen.findViewById(R.id.settingApplyButton))
        assertTrue(screen.supportFragmentManager.fragments.any { it is MessageDialogFragment })
        // A null setting means Apply stored nothing, and the screen stays open behind the notice.
        assertNull(PreferenceStore(app).widgetSettings)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun mondayStartChosenInSettingsMovesTheMonthWidgetsFirstColumn() {
        val id = bind(month)
        PreferenceStore(app).setMonthWidgetShown(true) // what onEnabled stores when a launcher adds the first one
        assertEquals("1", view(id).named<TextView>(month.day(1)).text.toString()) // March 1st, a Sunday
        Robolectric.buildActivity(SettingsDayOfWeekActivity::class.java).setup().get()
            .findViewById<View>(R.id.monday_start_day_of_week_button).performClick()
        idle()
        val v = view(id)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.top_mon_begin).visibility)
        // With weeks starting Monday, the first column shows 23 February, the Monday before Sunday
        // 1 March.
        assertEquals("23", v.named<TextView>(month.day(1)).text.toString()) // a Monday
    }

    @Test
    fun reloadButtonsRedrawTheWidgets() {
        val id = bind(weekMemo)
        val others = listOf(simple, recentWeather).map { bind(it) }
        val buttons = listOf(view(id).findViewById<View>(R.id.widget_week_reload_img),
            view(others[0]).findViewById(R.id.add_event_month_reload_button),
            view(others[1]).findViewById(R.id.widget_week_update_button))
        // Each round writes a new memo and then presses a different widget's reload button. The
        // week memo widget must show that memo every time, so each button also redraws that
        // widget, not only its own.
        for ((i, button) in buttons.withIndex()) {
            FileStorage().writeFile("widget-memo-one.txt", "memo $i")
            clickAndIdle(button)
            assertEquals("memo $i", view(id).findViewById<TextView>(R.id.widget_week_memo_one_text).text.toString())
        }
    }
}
