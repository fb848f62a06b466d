package com.taltadex.calendar.scheduleAlarm

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calendar.CalendarMode
import com.taltadex.calendar.ScheduleItemAdapter as CalendarItemAdapter
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.SplashActivity
import org.joda.time.format.DateTimeFormat
import app.storage.TodoRepository
import theme.ThemeStyle
import app.ui.ScheduleItem
import app.dialog.LocaleUtils as LocaleChecks
import app.dialog.PreferenceStore

class MemoAlarmDialogFragment : DialogFragment(), CalendarItemAdapter.OnItemActionListener
{
    private lateinit var scheduleItemAdapter: CalendarItemAdapter
    private lateinit var taskRecyclerView: RecyclerView
    // The backing list handed to the adapter. It receives the one item added in onCreateView.
    private var todoList: MutableList<ScheduleItem> = mutableListOf()

    companion object {
        private val TAG = MemoAlarmDialogFragment::class.java.name
        private var keyMemoTodoDbId = "KEY_MEMO_TODO_DB_ID"

        // Stores the id in the arguments bundle, so the id is still there if the system recreates
        // the fragment.
        fun newInstance(memoDbId: String): MemoAlarmDialogFragment {

            val memoAlarmDialogFragment =
                MemoAlarmDialogFragment()

            val bundle =
                Bundle()
            bundle.putString(
                keyMemoTodoDbId,
                memoDbId
            )
            memoAlarmDialogFragment.arguments = bundle
            return memoAlarmDialogFragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // 高さと幅を変更する
        val dialog = this.dialog!!
        val window = dialog.window!!
        val windowParams = window.attributes
        val metrics = resources.displayMetrics
        // ダイアログの横幅を画面サイズの90%にする
        val width = metrics.widthPixels * 0.9
        windowParams.width = width.toInt()
        // ダイアログの高さを画面サイズの50%にする
        val height = metrics.heightPixels * 0.5
        windowParams.height = height.toInt()

        // Reassigning the attributes applies the new size. For example, a 1080×2400 screen gives a
        // 972×1200 dialog, with the fractions dropped by toInt.
        dialog.window!!.attributes = windowParams
    }

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        return dialog
    }
    // region getView
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.alert_dialog, null)

        // The id is stored as a string and converted to Long for the lookup.
        val memoTodoDbId = arguments!!.getString(
            keyMemoTodoDbId
        )

        val memoDataEntity = TodoRepository().findById(memoTodoDbId!!.toLong())
        val appContext = MyApplication.instance.applicationContext
        // If the memo no longer exists, only the buttons are set up and the dialog stays
        // cancelable.
        if (memoDataEntity != null) {
            val unixTime_of_alarmTaskTime = memoDataEntity.scheduleStartDateTime.toString()
            // region dateTime
            // 指定の書式と文字列をもとにDateTimeオブジェクトを作成
            val formatter = DateTimeFormat.forPattern("yyyyMMddHHmmss")
            // scheduleStartDateTime is read as a 14-digit number running from year to second, and
            // only its hour and minute fields are shown below.
            val parsedDateTime = formatter.parseDateTime(unixTime_of_alarmTaskTime)
            // endregion dateTime

            val timeTextView = view.findViewById(R.id.time) as TextView
            // The Japanese locale gets a fixed text with the time embedded. Other locales get the
            // time followed by a string resource.
            if (LocaleChecks.isJapanese()) {
                timeTextView.setText("${parsedDateTime.toString("HH")}時${parsedDateTime.toString("mm")}分から" + "の予定ワン♪")
            }else {
                timeTextView.setText("${parsedDateTime.toString("HH")}:${parsedDateTime.toString("mm")} " + appContext.getString(R.string.alert_dialog_text))
            }

            taskRecyclerView = view.findViewById<RecyclerView>(R.id.alarm_task_list)
            taskRecyclerView.setLayoutManager(LinearLayoutManager(MyApplication.instance.applicationContext))
            // The adapter is created with the empty backing list, in month mode, with this
            // fragment as its action listener.
            scheduleItemAdapter = CalendarItemAdapter(
                todoList,
                MyApplication.instance.applicationContext,
                CalendarMode.MONTH,
                this)

            val id = memoDataEntity.id
            val stampName = memoDataEntity.stampName
            val todo = memoDataEntity.todo.toString()
            val todoDetail = memoDataEntity.todoDetail.toString()
            val characterCateId = memoDataEntity.characterCateId
            val characterItemNumber = memoDataEntity.characterItemNumber
            val completeFlg = memoDataEntity.completeFlg
            val scheduleStartDateTimes = memoDataEntity.scheduleStartDateTimes
            val scheduleEndDateTime = memoDataEntity.scheduleEndDateTimeAsDateTime
            val alarmStartFlg = memoDataEntity.alarmStartFlg
            val dateTime = memoDataEntity.dateTimeAsDateTime
            val sortNumber = memoDataEntity.sortNumber

            // The stored record is copied field by field into the ScheduleItem model that the
            // adapter displays.
            val item = ScheduleItem(
                id,
                stampName,
                todo,
                todoDetail,
                characterCateId,
                characterItemNumber,
                completeFlg,
                scheduleStartDateTimes,
                scheduleEndDateTime,
                alarmStartFlg,
                dateTime,
                sortNumber
            )
            scheduleItemAdapter.addItem(item)

            taskRecyclerView.setAdapter(scheduleItemAdapter)
            scheduleItemAdapter.notifyDataSetChanged()

            // The dialog is made non-cancelable, so back presses and outside touches don't close
            // it and only the buttons do.
            this.setCancelable(false)
        }
        val confirmButton = view.findViewById(R.id.confirm) as Button
        // Confirm opens SplashActivity, then finishes the host activity before dismissing the
        // dialog.
        confirmButton.setOnClickListener { v: View? ->
            val intent = Intent(activity, SplashActivity::class.java)
            startActivity(intent)
            val activity = requireActivity()
            activity.finish()
            dismiss()
        }
        val circleCloseButton = view.findViewById(R.id.closeButton) as Button
        // The close button's background follows the theme color saved in preferences, mapped
        // through ThemeStyle.
        val kisekaeColor = PreferenceStore(MyApplication.instance.applicationContext).kisekaeColor
        val moaStyleColorNumber = ThemeStyle.fromKey(kisekaeColor)
        circleCloseButton.background = ContextCompat.getDrawable(requireActivity(), moaStyleColorNumber.circleCloseButton)
        // Close finishes the host activity without opening anything else.
        circleCloseButton.setOnClickListener { v: View? ->

            val requireActivity = requireActivity()
            requireActivity.finish()
            dismiss()
        }
        return view
    }
    // endregion getView

    override fun onItemClick2(position: Int) {

    }

    override fun onDoneToggled(position: Int, checkImageView: ImageView) {
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        activity?.finish()
    }

    override fun onDetach() {
        super.onDetach()
    }

}
