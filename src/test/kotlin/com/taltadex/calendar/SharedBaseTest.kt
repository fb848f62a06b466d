package com.taltadex.calendar

import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import app.dialog.TodoCarryOver
import app.storage.TodoRepository
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Process start, holiday/event lookup, storage across a restart, carry-over. */
@RunWith(RobolectricTestRunner::class)
class SharedBaseTest {
    private val app get() = ApplicationProvider.getApplicationContext<MyApplication>()

    @After
    fun resetClock() = DateTimeUtils.setCurrentMillisSystem()

    /** Saves a todo the way the input screen does and returns its new id. */
    private fun save(text: String, day: DateTime, auto: Int = 0, done: Int = 0, start: DateTime? = null): Long {
        var id = 0L
        TodoRepository().addTodo("stamp_ryokou", text, "", 1, 1L, done, start, null, false, auto, 0, null,
            HashSet<Int>(), day) { id = it.id }
        return id
    }

    private fun texts(day: DateTime) = TodoRepository().getTodosInRange(day, day).map { it.todo }

    @Test
    fun startsAndAnswersHolidaysAndEventsFromShippedCsv() {
        assertSame(app, MyApplication.getInstance())
        WorkManager.getInstance(app) // initialised by onCreate, else this throws
        assertEquals(LocalDate.now(), app.todayDateTime.toLocalDate())
        // callers ask with LocalDate.toString()
        assertEquals("stamp_gantan", app.findMonthItem(LocalDate(2025, 1, 1).toString())!!.imageName)
        assertEquals("stamp_barentain", app.findDayItem(LocalDate(2025, 2, 14).toString())!!.imageName)
        assertNull(app.findMonthItem(LocalDate(2025, 1, 2).toString()))
        assertNull(app.findDayItem(LocalDate(2025, 1, 1).toString()))
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    fun koreanLocaleLoadsKoreanCsv() {
        assertEquals("stamp_kyuuzitu", app.findMonthItem("2026-03-01")!!.imageName)
        assertEquals("stamp_howaitodee", app.findDayItem("2026-03-14")!!.imageName)
        assertNull(app.findMonthItem("2025-01-13")) // a Japanese holiday
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    fun mainlandChineseLocaleDoesNotLoadTaiwanCsv() {
        assertNull(app.findMonthItem("2026-02-28")) // a Taiwan holiday
        assertNull(app.findDayItem("2026-08-08")) // a Taiwan event
    }

    @Test
    fun savedTodoIsFoundByRangeAfterRestart() {
        val day = DateTime(2026, 3, 10, 9, 0)
        val untimed = save("untimed", day)
        val timed = save("timed", day, start = day.withHourOfDay(8))
        save("next day", day.plusDays(1))

        app.initRealm() // Realm.init again: the store is read back from its file, as after a restart

        val found = TodoRepository().getTodosInRange(day.withHourOfDay(23), day)
        assertEquals(setOf("untimed", "timed"), found.map { it.todo }.toSet())
        // the save renumbers the day: timed todos first, then the rest
        assertEquals(0, found.single { it.id == timed }.sortNumber)
        assertEquals(1, found.single { it.id == untimed }.sortNumber)
        assertEquals(3, TodoRepository().getTodosInRange(day, day.plusDays(1)).size)
        assertEquals(emptyList<String>(), texts(day.minusDays(1)))
    }

    @Test
    fun carryOverCopiesYesterdaysUnfinishedAutoTodoOnce() {
        val today = DateTime(2026, 3, 11, 12, 0)
        DateTimeUtils.setCurrentMillisFixed(today.millis)
        val yesterday = today.minusDays(1)
        save("old day", today.minusDays(3), auto = 1)
        save("carry me", yesterday, auto = 1)
        save("finished", yesterday, auto = 1, done = 1)
        save("not auto", yesterday)

        TodoCarryOver().carryOverTodos()
        assertEquals(listOf("carry me"), texts(today)) // not "old day": only the newest past day counts
        assertEquals(0, TodoRepository().getTodosInRange(today, today).single().completeFlg)
        assertEquals(4, TodoRepository().getTodosInRange(today.minusDays(30), yesterday).size) // past left as is

        TodoCarryOver().carryOverTodos() // today already has a todo: nothing more
        assertEquals(listOf("carry me"), texts(today))
    }
}
