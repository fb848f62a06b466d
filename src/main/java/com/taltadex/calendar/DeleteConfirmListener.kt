package com.taltadex.calendar

import app.dialog.TypeChoiceDialogFragment
import app.dialog.WidgetRefresher as WidgetSizeHelper
import com.taltadex.calendar.database.TodoEntity
import com.taltadex.calendar.scheduleAlarm.MemoAlarmScheduler
import app.storage.TodoRepository
import app.ui.ScheduleItem
import app.event.DateChangeEvent
import app.event.PositionSelectedEvent
import app.event.PrefectureRefreshEvent
import org.greenrobot.eventbus.EventBus

class DeleteConfirmListener(
    private val list: List<TodoEntity>,
    private val repository: TodoRepository,
    private val item: ScheduleItem,
    private val activity: MainActivity
) : TypeChoiceDialogFragment.SelectionListener {

    override fun onSelected(type: Int) {
        // TYPE_FIRST deletes every entity in the series list; any other type deletes only the
        // swiped item.
        if (TypeChoiceDialogFragment.TYPE_FIRST == type) {
            for (todoEntity in list) {
                // Only entities with start times have an alarm to cancel, so the others are
                // deleted straight away.
                if (todoEntity.scheduleStartDateTimes != null) {
                    val samMemoAlarmScheduler =
                        MemoAlarmScheduler(MyApplication.instance.applicationContext)
                    samMemoAlarmScheduler.cancelSchedule(todoEntity.id)
                }
                repository.deleteTodo(todoEntity.id)
            }
        } else {
            // For a single delete, alarmInfo decides whether an alarm is cancelled, keyed by the
            // item's id.
            if (item.alarmInfo != null) {
                val samMemoAlarmScheduler =
                    MemoAlarmScheduler(MyApplication.instance.applicationContext)
                samMemoAlarmScheduler.cancelSchedule(item.id)
            }
            repository.deleteTodo(item.id)
        }
        // The events are posted on the default EventBus in the same order as in the plain delete path of
        // SwipeCallback, with the selected date and position 0.
        EventBus.getDefault().post(PrefectureRefreshEvent())
        EventBus.getDefault().post(
            PositionSelectedEvent(
                MyApplication.instance.selectedDateTime,
                0
            )
        )
        EventBus.getDefault()
            .post(DateChangeEvent(MyApplication.instance.selectedDateTime))
        WidgetSizeHelper().requestWidgetUpdate()
        // Closes the dialog that SwipeCallback stored in mKakuninDialog before showing it.
        activity.mKakuninDialog.dismiss()
    }
}
