/*
 * One to-do row of the day lists (ScheduleItemAdapter, TodoListAdapter, SearchAdapter), built from
 * a TodoEntity. status/isChecked/itemId are the names the list adapters read completeFlg, the
 * alarm flag and the stamp name under; alarmInfo is the alarm time (the start) when the alarm is on.
 */
package app.ui

import org.joda.time.DateTime
import java.io.Serializable

class ScheduleItem(
    val id: Long,
    val stampName: String?,
    val title: String,
    val detail: String,
    val cateId: Int,
    val itemNumber: Long,
    var completeFlg: Int?,
    val startTime: DateTime?,
    val endTime: DateTime?,
    private val hasAlarm: Boolean,
    val date: DateTime,
    val sortNumber: Int
) : Serializable {
    fun hasAlarm() = hasAlarm
    val alarmInfo: DateTime? get() = if (hasAlarm) startTime else null
    val status: Int? get() = completeFlg
    val isChecked: Boolean get() = hasAlarm
    val itemId: String? get() = stampName
}
