/*
 * Runs against the Realm store under Robolectric and checks three repository behaviours: how stamp
 * history is grouped, which to-dos getRepeatSeries returns, and the reward-point record with its
 * stamp exchange. Where a test needs exact timestamps, Joda's clock is fixed. resetClock restores
 * it after every test, so a fixed time never carries into the next test.
 */
package app.storage

import app.dialog.StampInfo
import app.rewards.adapter.ItemListProvider
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Rules of the Realm repositories that the screens' jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class StorageRulesTest {
    @After
    fun resetClock() = DateTimeUtils.setCurrentMillisSystem()

    /**
     * Returns the id that addTodo hands to its callback, or 0 if the callback has not run by the
     * time addTodo returns. Passing a repeatId sets repeat type 2, and passing none sets 0.
     */
    private fun save(text: String, day: DateTime, repeatId: String?): Long {
        var id = 0L
        TodoRepository().addTodo("stamp_ryokou", text, "", 1, 1L, 0, null, null, false, 0,
            if (repeatId == null) 0 else 2, repeatId, HashSet<Int>(), day) { id = it.id }
        return id
    }

    @Test
    fun historyGroupsByStampNewestFirst() {
        // Each history entry is made one minute after the previous one, so the fixed clock decides
        // their order: stamp_b at minute 2 is the newest use, and the empty stamp at minute 3 is
        // stored but makes no group.
        val t = DateTime(2026, 3, 1, 10, 0)
        // the stamp-history list of the input screen: addHistory stamps the entry with "now"
        for ((minute, stamp) in listOf(0 to "stamp_a", 1 to "stamp_a", 2 to "stamp_b", 3 to "")) {
            DateTimeUtils.setCurrentMillisFixed(t.plusMinutes(minute).millis)
            HistoryRepository().addHistory(stamp, "todo", 1, minute.toLong(), null)
        }
        val groups = HistoryRepository().getHistoryGroups(1)
        // newest use first, even though stamp_a was used more; the empty name makes no group
        assertEquals(listOf("stamp_b", "stamp_a"), groups.map { it.stampName })
        assertEquals(listOf(1, 2), groups.map { it.count })
        // The expected long is the time of stamp_a's later entry (minute 1), written as
        // year-to-second digits. So a group's dateTime is its newest use, while
        // characterItemNumber comes from its first entry.
        assertEquals(20260301100100L, groups[1].dateTime)
        assertEquals(0L, groups[1].characterItemNumber) // from the group's first entry
    }

    @Test
    fun repeatSeriesIsThisAndLaterOccurrences() {
        val day = DateTime(2026, 3, 1, 9, 0)
        val first = save("weekly", day, "r1")
        val second = save("weekly", day.plusWeeks(1), "r1")
        val third = save("weekly", day.plusWeeks(2), "r1")
        save("other", day.plusWeeks(1), "r2")
        val single = save("once", day, null)

        // Asked from the second occurrence, the series leaves out the earlier first one and the r2
        // to-do. Asked from the first, it returns all three. A to-do without a repeatId, and an
        // unknown id, give null rather than an empty list.
        assertEquals(setOf(second, third), TodoRepository().getRepeatSeries(second)!!.map { it.id }.toSet())
        assertEquals(setOf(first, second, third), TodoRepository().getRepeatSeries(first)!!.map { it.id }.toSet())
        assertNull(TodoRepository().getRepeatSeries(single))
        assertNull(TodoRepository().getRepeatSeries(999L))
    }

    @Test
    fun pointRecordIsCreatedOnceAndPaysRewardStamps() {
        val rewards = ItemListProvider()
        rewards.load()
        rewards.load() // second start: the record exists, not created again
        assertEquals(0, rewards.getPoints())
        // Ten points are added, and exchanging stamp_kani at a cost of 4 leaves 6. Only after the
        // exchange does isValidItemName accept the stamp.
        rewards.addReward(10, 1)
        assertFalse(StampInfo.isValidItemName("stamp_kani")) // reward stamp, not earned, not premium
        rewards.exchange("stamp_kani", 4)
        assertTrue(StampInfo.isValidItemName("stamp_kani"))
        assertEquals(6, rewards.getPoints())
        assertEquals(listOf("stamp_kani"), rewards.getOwnedNames())
        assertEquals(4, rewards.getRemainingCount())
    }
}
