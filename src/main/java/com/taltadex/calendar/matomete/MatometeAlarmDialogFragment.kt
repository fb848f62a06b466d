package com.taltadex.calendar.matomete

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calendar.CalendarMode
import app.dialog.AppLog
import app.storage.TodoRepository
import app.todo.adapter.TodoListAdapter
import app.ui.ScheduleItem
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.SplashActivity
import com.taltadex.calendar.database.TodoEntity
import org.joda.time.DateTime

class MatometeAlarmDialogFragment : DialogFragment(), TodoListAdapter.OnItemClickListener {

    private lateinit var taskRecyclerView: RecyclerView
    private lateinit var itemAdapter: TodoListAdapter
    /**
     * The list backs the adapter and is filled only in onCreateView, by appending.
     */
    private val items: MutableList<ScheduleItem> =
        ArrayList<ScheduleItem>()

    /**
     * Left empty so that list taps and check toggles in the summary have no effect.
     */
    override fun onItemSelected(position: Int) {

    }

    override fun onCheckToggled(position: Int, checkImageView: ImageView) {

    }
    /**
     * This runs after the dialog and its window exist. The window is set to 90% of screen width
     * and 70% of height; for example, 1080x2400 pixels gives 972x1680.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val dialog = this.dialog!!
        val window = dialog.window!!
        val lp: WindowManager.LayoutParams = window.attributes
        val displayMetrics = resources.displayMetrics
        val width = (displayMetrics.widthPixels * 0.9).toInt()
        val height = (displayMetrics.heightPixels * 0.7).toInt()
        lp.width = width
        lp.height = height
        dialog.window!!.attributes = lp
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated with a null parent, so its root layout params are dropped and the
        // window size set in onActivityCreated decides the dialog size.
        val view = inflater.inflate(R.layout.fragment_matomete_dialog, null)
        AppLog.logDebug("MatometeCheck MatometeAlarmDialogFragment start1")
        // The arguments are required, so the fragment must be created through newInstance; a
        // fragment without arguments throws here.
        val args = arguments!!
        val actionType = args.getString(actionTypeKey)
        val nowDate = DateTime()
        // The rule matches the service: "today" selects the current day, and anything else,
        // including a missing action, selects tomorrow.
        var targetDate: DateTime = if(actionType.equals("today")) {
            nowDate.plusDays(0)
        } else {
            nowDate.plusDays(1)
        }
        val todoRepository = TodoRepository()
        val schedules = todoRepository.getTodosInRange(targetDate, targetDate)
        if(schedules.size > 0) {
            AppLog.logDebug("MatometeCheck MatometeAlarmDialogFragment start2")
            for(todoEntity: TodoEntity in schedules) {
                var memoText = ""
                if (!TextUtils.isEmpty(todoEntity.todo)) {
                    memoText = todoEntity.todo.toString()
                }
                val item = ScheduleItem(
                    todoEntity.id,
                    todoEntity.stampName,
                    memoText,
                    "",
                    todoEntity.characterCateId,
                    todoEntity.characterItemNumber,
                    todoEntity.completeFlg,
                    todoEntity.scheduleStartDateTimes,
                    todoEntity.scheduleEndDateTimeAsDateTime,
                    todoEntity.alarmStartFlg,
                    todoEntity.dateTimeAsDateTime,
                    todoEntity.sortNumber
                )
                items.add(item)
            }
            val fragmentTitle = view.findViewById<TextView>(R.id.dialog_matomete_title)
            // The title follows the same today-or-tomorrow choice as the query.
            fragmentTitle.text = getString(if(actionType.equals("today")) R.string.matomete_actionbar_title_today else R.string.matomete_actionbar_title_tomorrow)

            taskRecyclerView = view.findViewById(R.id.alarm_task_list)
            taskRecyclerView.layoutManager = LinearLayoutManager(MyApplication.instance.applicationContext)
            itemAdapter = TodoListAdapter(items, MyApplication.instance.applicationContext,
                CalendarMode.MONTH, this)
            taskRecyclerView.adapter = itemAdapter
            itemAdapter.notifyDataSetChanged()
            AppLog.logDebug("MatometeCheck MatometeAlarmDialogFragment start3")
        }
        // This runs after newInstance set the dialog to non-cancelable, so it wins: back presses
        // and outside touches do dismiss it, and onCancel then finishes the host activity.
        setCancelable(true)
        val openAppBtn = view.findViewById<Button>(R.id.open_app_button)
        openAppBtn.setOnClickListener { v: View? ->
            val intent = Intent(activity, SplashActivity::class.java)
            startActivity(intent)
            // The splash screen is started before the host activity is finished, then the dialog
            // is dismissed.
            requireActivity().finish()
            dismiss()
        }
        val thankYouBtn = view.findViewById<Button>(R.id.finish_matomete_alarm_button)
        thankYouBtn.setOnClickListener { v: View? ->
            requireActivity().finish()
            dismiss()
        }

        return view
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        activity?.finish()
    }

    override fun onDetach() {
        super.onDetach()
    }

    companion object {

        private val tag = MatometeAlarmDialogFragment::class.java.name

        /**
         * The same key is used to write the action in newInstance and to read it in onCreateView.
         */
        private var actionTypeKey = "KEY_MATOMETE_ACTION_TYPE"

        fun newInstance(action: String): MatometeAlarmDialogFragment {
            val dialogFragment = MatometeAlarmDialogFragment()
            val args = Bundle()
            args.putString(actionTypeKey, action)
            dialogFragment.setArguments(args)
            dialogFragment.isCancelable = false
            return dialogFragment
        }
    }
}
