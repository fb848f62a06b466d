package com.taltadex.calendar

import com.taltadex.calendar.database.TodoEntity
import java.util.Comparator

class SortNumberComparator : Comparator<TodoEntity> {
    override fun compare(o1: TodoEntity, o2: TodoEntity): Int =
        compareValues(o1.sortNumber, o2.sortNumber)
}
