package app.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import app.event.DateChangeEvent
import app.event.PositionSelectedEvent
import app.event.PrefectureRefreshEvent
import org.greenrobot.eventbus.EventBus
import app.notification.CalendarNotifier
import app.storage.HistoryRepository
import app.storage.TodoRepository
import theme.ThemeStyle
import app.ui.ScheduleDragData
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.SplashActivity
import com.taltadex.calendar.scheduleAlarm.MemoAlarmScheduler
import com.taltadex.calendar.workManager.MemoAlarmScheduleWorkManager
import com.taltadex.calendar.setting.color.ColorTheme
import org.joda.time.DateTime

/**
 * Acts as a TextWatcher, but only beforeTextChanged does anything: it hides memo_limit_text.
 */
class ScheduleDragDialog : AppCompatDialogFragment(), TextWatcher {

    companion object {
        val SCHEDULE_DRAG_DATA_KEY = "SCHEDULE_DRAG_DATA_KEY"
        val POSITION_DATE_TIME_KEY = "POSITION_DATE_TIME_KEY"

        /**
         * Build the dialog through this method, because onCreateDialog reads both keys with
         * requireArguments and casts them, which throws if they are absent. isCancelable = false
         * stops the back key and outside taps from closing it.
         */
        fun newInstance(
            scheduleDragData: ScheduleDragData,
            positionDateTime: DateTime
        ): ScheduleDragDialog {
            val dialog = ScheduleDragDialog()
            val bundle = Bundle().apply {
                putSerializable(SCHEDULE_DRAG_DATA_KEY, scheduleDragData)
                putSerializable(POSITION_DATE_TIME_KEY, positionDateTime)
            }
            dialog.isCancelable = false
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val application = MyApplication.instance
        val context = application.applicationContext
        val preferenceStore = PreferenceStore(context)
        // One kisekae string selects both ThemeStyle, which supplies drawables, and ColorTheme,
        // which supplies colours, so the frame and buttons share a theme.
        val kisekae: String = preferenceStore.getKisekaeColor()
        val themeStyle = ThemeStyle.fromValue(kisekae)
        val theme = ColorTheme.fromValue(kisekae)
        val scheduleDragData = requireArguments().getSerializable(SCHEDULE_DRAG_DATA_KEY) as ScheduleDragData
        val positionDateTime = requireArguments().getSerializable(POSITION_DATE_TIME_KEY) as DateTime

        // The title feature is requested before setContentView, which Android requires. The
        // transparent window background lets the wakuColorLayout frame drawable give the dialog
        // its visible shape.
        val dialog = Dialog(requireActivity()).apply {
            this.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            this.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            setContentView(R.layout.dialog_schedule_drag)
            this.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        dialog.findViewById<LinearLayout>(R.id.schedule_drag_frame).background =
            ContextCompat.getDrawable(requireActivity(), themeStyle.wakuColorLayout)
        dialog.findViewById<Button>(R.id.confirm_button).setBackgroundColor(
            ContextCompat.getColor(requireContext(), theme.image)
        )
        dialog.findViewById<Button>(R.id.confirm_repeat_button).setBackgroundColor(
            ContextCompat.getColor(requireContext(), theme.image)
        )
        // Each listener captures the values read from the arguments above and passes the fragment
        // so the handler can dismiss it.
        dialog.findViewById<Button>(R.id.confirm_button).setOnClickListener { v ->
            onConfirmClick(scheduleDragData, positionDateTime, this, v)
        }
        dialog.findViewById<Button>(R.id.confirm_repeat_button).setOnClickListener { v ->
            onConfirmRepeatClick(scheduleDragData, positionDateTime, this, v)
        }
        dialog.findViewById<View>(R.id.close_button).setOnClickListener { v ->
            onCloseClick(this, v)
        }

        dialog.findViewById<Button>(R.id.close_button).apply {
            background = ContextCompat.getDrawable(requireActivity(), themeStyle.circleCloseButton)
            setTextColor(ContextCompat.getColor(this.context, theme.image))
        }

        return dialog
    }

    private fun onConfirmClick(
        scheduleDragData: ScheduleDragData,
        targetDateTime: DateTime,
        dialog: ScheduleDragDialog,
        v: View
    ) {
        val startTime = scheduleDragData.todo.startTime
        val endTime = scheduleDragData.todo.endTime

        // Only the clock of the old start is kept and its date is dropped. For example, a start of
        // 09:30:15 on any day becomes the target day at 09:30:15.000. A null start stays null.
        val startTimeReSet = startTime?.let {
            targetDateTime.withTime(
                it.hourOfDay,
                it.minuteOfHour,
                it.secondOfMinute,
                0
            )
        }

        val endTimeReSet = endTime?.let {
            targetDateTime.withTime(
                it.hourOfDay,
                it.minuteOfHour,
                it.secondOfMinute,
                0
            )
        }

        // The execution time is the target day at the moment of confirming. If confirmed at
        // 14:05:07, it becomes the target day at 14:05:07.000.
        val currentTime = DateTime()
        val executionTime = targetDateTime.withTime(
            currentTime.hourOfDay,
            currentTime.minuteOfHour,
            currentTime.secondOfMinute,
            0
        )

        val todoRepository = TodoRepository()
        // The reminders move with the todo: those of the old times are cancelled, then re-armed
        MemoAlarmScheduler(dialog.requireContext()).cancelSchedule(scheduleDragData.todo.id)
        todoRepository.updateSchedule(scheduleDragData.todo.id, startTimeReSet, endTimeReSet, executionTime)
        MemoAlarmScheduleWorkManager.enqueue(dialog.requireContext())

        // Listeners are refreshed, told to select the target date at position 0, and then sent the
        // application's selectedDateTime rather than the target date.
        EventBus.getDefault().post(PrefectureRefreshEvent())
        EventBus.getDefault().post(PositionSelectedEvent(targetDateTime, 0))
        EventBus.getDefault().post(DateChangeEvent(MyApplication.instance.selectedDateTime))

        // Only this move path refreshes the notification; the repeat path does not.
        val calendarNotifier = CalendarNotifier(dialog.requireContext(), SplashActivity::class.java)
        calendarNotifier.showNotification()

        val widgetSizeHelper = WidgetRefresher()
        widgetSizeHelper.requestWidgetUpdate()

        // Dismiss comes last, so requireContext above still has an attached fragment.
        dialog.dismiss()
    }

    private fun onConfirmRepeatClick(
        scheduleDragData: ScheduleDragData,
        targetDateTime: DateTime,
        dialog: ScheduleDragDialog,
        v: View
    ) {
        val startTime = scheduleDragData.todo.startTime
        val endTime = scheduleDragData.todo.endTime

        // Times are rebuilt exactly as in onConfirmClick: the old clock time on the target day,
        // with null kept as null, and the execution time from the current clock.
        val startTimeReSet = startTime?.let {
            targetDateTime.withTime(
                it.hourOfDay,
                it.minuteOfHour,
                it.secondOfMinute,
                0
            )
        }

        val endTimeReSet = endTime?.let {
            targetDateTime.withTime(
                it.hourOfDay,
                it.minuteOfHour,
                it.secondOfMinute,
                0
            )
        }

        val currentTime = DateTime()
        val executionTime = targetDateTime.withTime(
            currentTime.hourOfDay,
            currentTime.minuteOfHour,
            currentTime.secondOfMinute,
            0
        )

        val tags = scheduleDragData.todo.tags

        val todoRepository = TodoRepository()
        todoRepository.addTodo(
            scheduleDragData.todo.title,
            scheduleDragData.todo.stampName,
            scheduleDragData.todo.todoWord,
            scheduleDragData.todo.type,
            scheduleDragData.todo.color,
            0,
            startTimeReSet,
            endTimeReSet,
            scheduleDragData.todo.allDay,
            0,
            0,
            null,
            tags,
            executionTime,
            null
        )
        // The copy's reminders are armed as the move path arms the moved todo's
        MemoAlarmScheduleWorkManager.enqueue(dialog.requireContext())

        val historyRepository = HistoryRepository()
        // A history entry is added for the copy, using the same title, stamp, type and colour.
        historyRepository.addHistory(
            scheduleDragData.todo.title,
            scheduleDragData.todo.stampName,
            scheduleDragData.todo.type,
            scheduleDragData.todo.color,
            null
        )

        EventBus.getDefault().post(PrefectureRefreshEvent())
        EventBus.getDefault().post(PositionSelectedEvent(targetDateTime, 0))
        EventBus.getDefault().post(DateChangeEvent(MyApplication.instance.selectedDateTime))

        val widgetSizeHelper = WidgetRefresher()
        widgetSizeHelper.requestWidgetUpdate()

        dialog.dismiss()
    }

    private fun onCloseClick(dialog: ScheduleDragDialog, v: View) {
        dialog.dismiss()
    }

    /**
     * The dialog?. call and the safe assignment make this do nothing when the dialog has not been
     * created or the layout has no memo_limit_text.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        val textView = dialog?.findViewById<TextView>(R.id.memo_limit_text)
        textView?.visibility = View.INVISIBLE
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // No-op
    }

    override fun afterTextChanged(s: Editable?) {
        // No-op
    }

    override fun onResume() {
        super.onResume()
    }
}
