package com.taltadex.calendar

import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.dialog.TypeChoiceDialogFragment
import app.dialog.WidgetRefresher as WidgetSizeHelper
import app.storage.TodoRepository
import app.event.DateChangeEvent
import app.event.PositionSelectedEvent
import app.event.PrefectureRefreshEvent
import org.greenrobot.eventbus.EventBus

/**
 * All four directions are allowed for dragging, but only LEFT for swiping.
 */
class SwipeCallback(
    private val adapter: ScheduleItemAdapter,
    private val activity: MainActivity
) : ItemTouchHelper.SimpleCallback(
    ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
    ItemTouchHelper.LEFT
) {

    companion object {
        /**
         * Called from the YES button; the dialog and id arguments are not read.
         */
        private fun deleteItem(
            adapter: ScheduleItemAdapter,
            position: Int,
            activity: MainActivity,
            dialog: DialogInterface,
            id: Int
        ) {
            val repository = TodoRepository()
            val item = adapter.getItem(position)
            val todoId = item.id
            // Items without a positive id are skipped, leaving the list unchanged.
            if (todoId <= 0) return

            val list = repository.getRepeatSeries(todoId)
            if (list != null) {
                // The pending swipe is cleared before the choice dialog, so the row is redrawn in
                // place while the user decides.
                adapter.clearPendingSwipe()
                activity.mKakuninDialog =
                    TypeChoiceDialogFragment.newInstance(
                        DeleteConfirmListener(
                            list,
                            repository,
                            item,
                            activity
                        )
                    )
                activity.mKakuninDialog.show(
                    activity.supportFragmentManager,
                    "ScheduleRemoveDialogFragment"
                )
            } else {
                // Non-repeating path: the adapter removes the item, then the same events and
                // widget update as DeleteConfirmListener follow. The alarms go first, while the row still exists.
                com.taltadex.calendar.scheduleAlarm.MemoAlarmScheduler(activity.applicationContext).cancelSchedule(todoId)
                adapter.deleteItem(position)
                EventBus.getDefault().post(PrefectureRefreshEvent())
                val mainApplication = MyApplication.instance
                EventBus.getDefault().post(
                    PositionSelectedEvent(
                        mainApplication.selectedDateTime,
                        0
                    )
                )
                EventBus.getDefault()
                    .post(DateChangeEvent(mainApplication.selectedDateTime))
                WidgetSizeHelper().requestWidgetUpdate()
                if (activity.mKakuninDialog.isAdded) activity.mKakuninDialog.dismiss()
            }
        }

        /**
         * Answering No only clears the pending swipe so the row returns to its normal state.
         */
        private fun cancelDelete(adapter: ScheduleItemAdapter, dialog: DialogInterface, whichButton: Int) {
            adapter.clearPendingSwipe()
        }
    }

    /**
     * Returning true tells ItemTouchHelper the move was accepted, which leads to onMoved being
     * called.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        adapter.moveItem(viewHolder.getBindingAdapterPosition(), target.getBindingAdapterPosition())
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // The position is read when the swipe ends and captured by the YES handler for later use.
        val position = viewHolder.getBindingAdapterPosition()
        if (direction == ItemTouchHelper.LEFT) {
            // Only a left swipe is acted on, matching the single swipe direction registered in the
            // constructor.
            AlertDialog.Builder(ContextThemeWrapper(activity, 2131887184))
                .setMessage("削除しますか？")
                .setPositiveButton("YES") { dialog, id ->
                    deleteItem(adapter, position, activity, dialog, id)
                }
                .setNegativeButton("No") { dialog, id ->
                    cancelDelete(adapter, dialog, id)
                }
                .setOnCancelListener {
                    adapter.clearPendingSwipe()
                }
                .show()
        }
    }

    /**
     * Moves the item inside the adapter's list, then numbers the whole list from 0 in its new
     * order, so stored sort numbers always follow the visible order.
     */
    override fun onMoved(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, fromPos: Int, target: RecyclerView.ViewHolder, toPos: Int, x: Int, y: Int) {
        val list = adapter.items

        val item = list[fromPos]
        list.removeAt(fromPos)
        list.add(toPos, item)

        // Example: after moving the third item to the top, it gets sort number 0, and the former
        // first and second items get 1 and 2.
        var newSort = 0
        val repository = TodoRepository()
        for (todo in list) {
            repository.updateSortNumber(todo.id, newSort++)
        }
        EventBus.getDefault().post(PrefectureRefreshEvent())
        EventBus.getDefault().post(DateChangeEvent(MyApplication.instance.selectedDateTime))
        WidgetSizeHelper().requestWidgetUpdate()
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // The row is drawn at a fifth of the finger distance, so a swipe of -150 px moves the row
        // only -30 px.
        super.onChildDraw(c, recyclerView, viewHolder, dX / 5, dY, actionState, isCurrentlyActive)

        // The red background is painted only while swiping, never while dragging.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            val itemView = viewHolder.itemView
            // A third of the row's height sets both the icon size and its margins.
            val height = (itemView.bottom.toFloat() - itemView.top) / 3
            // A negative dX means a leftward swipe; the red strip spans the full dX from the right
            // edge. For dX -150 it is 150 px wide, wider than the 30 px the row moved.
            if (dX < 0.0f) {
                val rect: Paint? = Paint()
                rect!!.color = Color.parseColor("#D32F2F")
                c.drawRect(
                    RectF(
                        itemView.right + dX, itemView.top.toFloat(),
                        itemView.right.toFloat(), itemView.bottom.toFloat()
                    ), rect
                )
                val bitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.ic_delete_white_36dp)
                // For a row 300 px tall, height is 100, so the icon fills a 100-px square that
                // ends 100 px from the right edge, with 100 px of margin above and below.
                c.drawBitmap(bitmap, null, RectF(itemView.right - 2 * height, itemView.top + height, itemView.right - height, itemView.bottom - height), rect)
            }
        }
    }
}
