/*
 * Local state of a schedule drag (ScheduleItemAdapter → Month/Grid drop → ScheduleDragDialog,
 * which gets it as a Serializable argument). todo holds the dragged TodoEntity's fields under the
 * names the dialog passes to addTodo/addHistory: title = stampName, stampName = todo, todoWord =
 * todoDetail, type = characterCateId, color = characterItemNumber, allDay = alarmStartFlg, tags =
 * the reminder offsets; stampItem.itemKey is the stamp name the drop checks.
 */
package app.ui

import app.storage.TodoRepository
import com.taltadex.calendar.database.TodoEntity
import todoinput.AlarmTimesParser
import java.io.Serializable

class ScheduleDragData(item: ScheduleItem, width: Int, height: Int) : Serializable {
    val todo = Todo(TodoRepository().findById(item.id)!!)
    val stampItem = StampKey(item.stampName)

    class Todo(e: TodoEntity) : Serializable {
        val id = e.id
        val title = e.stampName
        val stampName = e.todo
        val todoWord = e.todoDetail
        val type = e.characterCateId
        val color = e.characterItemNumber
        val startTime = e.scheduleStartDateTimes
        val endTime = e.scheduleEndDateTimeAsDateTime
        val allDay = e.alarmStartFlg
        val tags = HashSet(e.alarmTimesJson?.let { AlarmTimesParser.parse(it) } ?: emptySet())
    }

    class StampKey(val itemKey: String?) : Serializable
}
