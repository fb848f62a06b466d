package app.dialog

import androidx.test.core.app.ApplicationProvider
import app.todo.adapter.WidgetConfig
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.jobScheduler.response.WeatherWeekly
import com.taltadex.calendar.scheduleAlarm.MemoAlarmScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The stamp catalogue's lookups and the settings store's typed values. */
@RunWith(RobolectricTestRunner::class)
class StampInfoAndPrefsTest {
    private val store get() = PreferenceStore.getInstance(ApplicationProvider.getApplicationContext<MyApplication>())

    @Test
    fun stampLookupsByNameNumberAndWord() {
        assertEquals(StampInfo.A001, StampInfo.fromByStampName("stamp_ryokou"))
        assertEquals(StampInfo.C074, StampInfo.fromByStampName("stamp_teisyutu")) // old spelling
        assertNull(StampInfo.fromByStampName("stamp_nothing"))

        assertEquals(StampInfo.F240, StampInfo.fromCategoryIdAndItemNumber(6, 240))
        assertEquals(StampInfo.C037, StampInfo.fromCategoryIdAndItemNumber(2, 37)) // moved from pack 2 to 3
        assertNull(StampInfo.fromCategoryIdAndItemNumber(2, 999))
        assertNull(StampInfo.fromCategoryIdAndItemNumber(9, 1))

        // a stamp matches when the typed word starts with one of its search words
        val found = StampInfo.searchStamp("旅行の準備")
        assertTrue(found.containsAll(listOf(StampInfo.A001, StampInfo.F114)))
        assertTrue(found.all { s -> s.searchWord.split(",").any { it.isNotEmpty() && "旅行の準備".startsWith(it) } })
        assertEquals(emptyList<StampInfo>(), StampInfo.searchStamp("@@"))
        assertTrue(StampInfo.searchStamp("音符").containsAll(listOf(StampInfo.F211, StampInfo.F212))) // second word of a row

        assertTrue(StampInfo.isValidItemName("stamp_ryokou")) // free (reward stamps: StorageRulesTest)
        assertFalse(StampInfo.isValidItemName("stamp_nothing"))
    }

    // No stamp has a Korean image here: each found stamp keeps its own icon, none collapses into another
    @Test
    @Config(qualifiers = "ko-rKR")
    fun koreanSearchKeepsEachStampsIcon() {
        assertEquals(listOf(StampInfo.A012, StampInfo.F225, StampInfo.F226).map { it.iconDrawableId },
            StampInfo.searchStamp("카페").map { it.iconDrawableId })
    }

    @Test
    fun alarmSetIsWrittenAndReadBack() {
        assertEquals(setOf(MemoAlarmScheduler.getMaxAlarmCount()), store.alarmInfo) // nothing stored
        store.alarmInfo = setOf(5, 30)
        assertEquals(setOf(5, 30), PreferenceStore.getInstance(ApplicationProvider.getApplicationContext()).alarmInfo)

        // a bad entry is dropped and the cleaned set stored back
        store.preferences.edit().putStringSet(PreferenceStore.alarmInfoKey, setOf("3", "x")).commit()
        assertEquals(setOf(3), store.alarmInfo)
        assertEquals(setOf("3"), store.preferences.getStringSet(PreferenceStore.alarmInfoKey, null))

        // the older single-int form is read and rewritten as a set
        store.preferences.edit().remove(PreferenceStore.alarmInfoKey).putInt(PreferenceStore.alarmInfoKey, 15).commit()
        assertEquals(setOf(15), store.alarmInfo)
        assertEquals(setOf("15"), store.preferences.getStringSet(PreferenceStore.alarmInfoKey, null))
    }

    @Test
    fun gsonListsAreReadBackTyped() {
        assertNull(store.widgetSettings)
        val configs = listOf(WidgetConfig("month", 200, "#000000", "#FFEEAA", "#FFFFFF"))
        store.setWidgetSettings(configs)
        assertEquals(configs, store.widgetSettings)

        // cached weather shows only with a point area chosen and display on
        val weekly = listOf(WeatherWeekly("Tokyo", "Tokyo", "sunny", "w01", "10", "20", "8", "2026-03-01"))
        store.setWeatherWeekly(weekly)
        assertNull(store.weatherWeeklyList)
        store.weatherPointAreaCode = 130010
        assertEquals(weekly, store.weatherWeeklyList)
        store.isWeatherDisplayOn = false
        assertNull(store.weatherWeeklyList)
    }
}
