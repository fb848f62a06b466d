package com.taltadex.calendar

import com.taltadex.calendar.database.TodoEntity
import java.util.Comparator

class IdTieBreakComparator(private val comparator: Comparator<TodoEntity>) : Comparator<TodoEntity> {
    override fun compare(o1: TodoEntity, o2: TodoEntity): Int {
        val c = comparator.compare(o1, o2)
        return if (c == 0) o1.id.compareTo(o2.id) else c
    }
}
