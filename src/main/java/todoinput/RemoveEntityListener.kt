/*
 * Removes the to-do being edited in TodoInputFragment once the user confirms: the plain confirm
 * (AlertDialogFragment) removes this one entry; the series choice (TypeChoiceDialogFragment)
 * removes the whole series for TYPE_FIRST, else this entry only. Alarms of the removed entries are
 * cancelled, then the calendar, pinned notification and widgets are refreshed and the dialogs close.
 */
package todoinput

import app.dialog.AlertDialogFragment
import app.dialog.TypeChoiceDialogFragment
import app.storage.TodoRepository
import com.taltadex.calendar.database.TodoEntity
import com.taltadex.calendar.scheduleAlarm.MemoAlarmScheduler

class RemoveEntityListener(
    private val repository: TodoRepository,
    private val fragment: TodoInputFragment,
    private val id: Long,
    private val series: List<TodoEntity>? = null
) : AlertDialogFragment.AlertListener, TypeChoiceDialogFragment.SelectionListener {

    override fun onConfirm() {
        remove(listOf(id))
    }

    override fun onSelected(type: Int) {
        remove(if (TypeChoiceDialogFragment.TYPE_FIRST == type) series!!.map { it.id } else listOf(id))
        fragment.kakuninDialog.dismiss()
    }

    private fun remove(ids: List<Long>) {
        val context = fragment.requireContext().applicationContext
        for (each in ids) {
            MemoAlarmScheduler(context).cancelSchedule(each)
            repository.deleteTodo(each)
        }
        fragment.finishAndGoToSplash(context)
        fragment.dismiss()
    }
}
