package todoinput

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import app.dialog.AppLog
import app.dialog.DateHelper
import app.dialog.ErrorDialog
import app.dialog.PurchaseStatus
import app.dialog.StampImageLoader
import app.dialog.StampInfo
import app.rewards.adapter.ItemListProvider
import app.storage.TodoRepository
import app.ui.CharacterAdapter

import com.taltadex.calendar.CharacterMenuAdapter
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.database.StampSessionEntity
import com.taltadex.calendar.workManager.MemoAlarmScheduleWorkManager

import java.util.UUID

import kotlinx.coroutines.launch

import org.joda.time.DateTime

/**
 * Dialog fragment that listens for clicks on character items and on the character menu; the
 * selection it keeps in fields is what the save paths write to the repository.
 */
class TodoInputFragment : AppCompatDialogFragment(), CharacterAdapter.OnItemClickListener,
    CharacterMenuAdapter.OnMenuItemClickListener {

    private lateinit var mTodoInputEditText: EditText
    private lateinit var mTodoDetailInputEditText: EditText
    private lateinit var deleteButton: Button
    private lateinit var numberButton: Button
    private lateinit var monthButton: Button
    private lateinit var saveButton: Button
    private lateinit var saveTabButton: ImageButton
    private lateinit var repeatScheduleTabButton: ImageButton
    private lateinit var mRepetationRadioGroup: RadioGroup
    private lateinit var mRepetationNone: RadioButton
    private lateinit var mRepetationEveryDaily: RadioButton
    private lateinit var mRepetationEveryWeekly: RadioButton
    private lateinit var mRepetationEveryMonth: RadioButton
    private lateinit var mRepetationEveryYear: RadioButton
    private lateinit var alarmStartCheckbox: CheckBox
    private lateinit var alarmEndLayout: RelativeLayout
    private lateinit var mTargetDateTime: DateTime
    /**
     * Id of the entry being edited; it stays null when the arguments carry 0, but every update
     * path dereferences it with !!, so it must be set before any save.
     */
    private var alarmId: Long? = null
    /**
     * Passed unchanged into every updateTodo call made here.
     */
    private var completeFlag = 0
    /**
     * Set only by onCharacterItemClick in this class; categoryId and characterItemNumber are
     * dereferenced with !! when saving, so a pick must happen first or they must be filled
     * elsewhere.
     */
    private var itemName: String? = null
    private var characterItemNumber: Long? = null
    private var categoryId: Int? = null
    /**
     * LinkedHashSet keeps alarm times in insertion order; the branch that turns an entry into a
     * series writes this field rather than the alarmTimes parameter.
     */
    private var alarmTimes: MutableSet<Any?> = LinkedHashSet()
    /**
     * Window coordinates of charaImage, captured once in onActivityCreated from
     * getLocationInWindow.
     */
    private var startX: Int? = null
    private var startY: Int? = null
    private var pendingPosition = 0
    private var startHourMode = true
    private var endHourMode = false
    private var isSaving = false
    private lateinit var dialogHelper: RepeatUpdateDialogFragment
    private lateinit var endDateLabel: TextView
    private lateinit var mEndHourTextView: TextView
    private lateinit var repeatDateCount: TextView
    private var charaImage: ImageView? = null
    private lateinit var dropIconView: ImageView
    private lateinit var contentLayout: RelativeLayout
    private lateinit var itemAdapter: CharacterAdapter
    private lateinit var characterMenuAdapter: CharacterMenuAdapter
    private lateinit var taskRecyclerView: RecyclerView
    private lateinit var characterTabRecyclerView: RecyclerView
    private var itemList: MutableList<Any?> = ArrayList()
    /**
     * Values that getSelectedRepeatStatus returns; updateMemo treats 0 as no repeat and 1 or more
     * as a repeating kind, and shiftTargetDate reads 1 to 4 as days, weeks, months and years.
     */
    private var noRepeatIndex = 0
    private val dailyRepeatIndex: Int
    private val weeklyRepeatIndex: Int
    private val monthlyRepeatIndex: Int
    private val yearlyRepeatIndex: Int
    /**
     * Notified from onActivityCreated, and only on API 33 or later.
     */
    private var callback: ReadyCallback? = null

    /**
     * Called after the dialog window has been resized and the character image position recorded.
     */
    interface ReadyCallback {
        fun onReady()
    }

    /**
     * Runs after the dialog exists, so the window attributes can be changed; the factor 1.0 gives
     * the full display size, for example a 1080 by 2400 display yields a 1080 by 2400 window.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val currentDialog = dialog!!
        val attributes = currentDialog.window!!.attributes
        val displayMetrics = resources.displayMetrics
        val width = (displayMetrics.widthPixels * 1.0).toInt()
        val height = (displayMetrics.heightPixels * 1.0).toInt()
        attributes.width = width
        attributes.height = height
        currentDialog.window!!.attributes = attributes
        val location = IntArray(2)
        // charaImage must have been assigned before this point, or the !! throws;
        // getLocationInWindow fills the array as [x, y].
        charaImage!!.getLocationInWindow(location)
        startX = location[0]
        startY = location[1]
        if (Build.VERSION.SDK_INT >= 33) {
            this.callback?.onReady()
        }
    }

    /**
     * ColorDrawable(0) is a fully transparent color, so only the fragment's own layout shows; the
     * show listener hands the shown dialog to onDialogShown.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogOnCreateDialog: Dialog = super.onCreateDialog(savedInstanceState)
        dialogOnCreateDialog.requestWindowFeature(1)
        dialogOnCreateDialog.window!!.setSoftInputMode(16)
        dialogOnCreateDialog.window!!.setBackgroundDrawable(ColorDrawable(0))
        dialogOnCreateDialog.setOnShowListener { dialog: DialogInterface -> onDialogShown(dialog) }
        return dialogOnCreateDialog
    }

    /**
     * Bundle.getLong returns 0 for a missing key, and newInstance leaves ARG_ITEM_ID out when
     * alarmId is null, so 0 means no entry id and alarmId stays null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = requireArguments()
        mTargetDateTime = DateTime(arguments.getLong("ARG_TARGET_DATE_TIME"))
        val itemId = arguments.getLong("ARG_ITEM_ID")
        if (itemId != 0L) {
            alarmId = itemId
        }
        AppLog.logDebug("送られてきた日付:" + mTargetDateTime.toLocalDate())
    }

    /**
     * Caps series length by repeat status: status 1 gives 30, statuses 2 to 4 give 12, and any
     * other value gives 0.
     */
    private fun repeatMaxCount(repeatStatus: Int): Int {
        return when (repeatStatus) {
            2, 3, 4 -> 12
            1 -> 30
            else -> {
                0
            }
        }
    }

    /**
     * Compares the stored repeatStatus (before) with the radio selection (after) and picks one of
     * four paths. It rejects a change of kind, asks about a series, converts a single entry into a
     * series, or updates one non-repeating entry.
     */
    private fun updateMemo(
        startTargetDateTime: DateTime,
        endTargetDateTime: DateTime,
        memoString: String,
        memoDetailString: String,
        alarmFlg: Boolean,
        repeatStatus: Int,
        kurikosiSettingStatus: Int,
        alarmTimes: Set<Any?>,
    ) {
        // A missing record ends the method silently, without a toast or a dismiss.
        val todo = TodoRepository().findById(alarmId!!)
        if (todo == null) {
            return
        }

        val beforeRepeatStatus = todo.repeatStatus
        val afterRepeatStatus = getSelectedRepeatStatus()
        // 繰り返し設定済みのメモは繰り返し種別を変更できない
        if (beforeRepeatStatus != 0 && afterRepeatStatus != beforeRepeatStatus) {
            // Shows the message centered and closes the dialog without writing anything.
            val toast = Toast.makeText(requireContext(), getString(2131821158), Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
            dismiss()
            return
        }
        // For a stored series the work moves into the choice listener, and the early return keeps
        // the shared finish at the end of this method from running before the user has chosen.
        if (beforeRepeatStatus >= 1) {
            dialogHelper = RepeatUpdateDialogFragment.newInstance(object : RepeatUpdateDialogFragment.OnChoiceListener {
                override fun onChoice(choice: Int) {
                    // Update all: clears the alarms registered for alarmId, then rewrites every
                    // member of the series through updateRepeatedMemos.
                    if (RepeatUpdateDialogFragment.updateAllChoice() == choice) {
                        AlarmTimesParser.removeAlarms(MyApplication.instance.applicationContext, alarmId!!)
                        updateRepeatedMemos(
                            startTargetDateTime,
                            endTargetDateTime,
                            memoString,
                            alarmFlg,
                            repeatStatus,
                            kurikosiSettingStatus,
                            alarmTimes
                        )
                    } else {
                        // Any other choice calls removeAlarms with true and updates only this
                        // entry, passing a null repeatId.
                        AlarmTimesParser.removeAlarms(MyApplication.instance.applicationContext, alarmId!!, true)
                        TodoRepository().updateTodo(
                            id = alarmId!!,
                            todoDate = itemName,
                            todoTitle = mTodoInputEditText.text.toString(),
                            todoDetail = mTodoDetailInputEditText.text.toString(),
                            categoryId = categoryId!!,
                            characterTabNumber = characterItemNumber!!,
                            completeFlag = completeFlag,
                            startDateTime = startTargetDateTime,
                            endDateTime = endTargetDateTime,
                            isAlarmStart = alarmStartCheckbox.isChecked,
                            kurikosiSettingStatus = kurikosiSettingStatus,
                            repeatStatus = repeatStatus,
                            alarmTimes = alarmTimes,
                            respecifyFlg = null,
                            repeatId = null
                        )
                    }
                    if (alarmStartCheckbox.isChecked) {
                        MemoAlarmScheduleWorkManager.scheduleImmediateWork(MyApplication.instance.applicationContext)
                    }
                    // Order matters here: the splash handoff happens first, then the choice dialog
                    // closes, then this dialog closes.
                    finishAndGoToSplash(MyApplication.instance.applicationContext)
                    dialogHelper.dismiss()
                    this@TodoInputFragment.dismiss()
                }
            })
            dialogHelper.show(requireActivity().supportFragmentManager, "ScheduleRemoveDialogFragment")
            return
        }
        // Converting a single entry into a series: a fresh UUID becomes the repeatId, the existing
        // record is updated with it first, and then saveMemo gets the same id with both flags
        // true.
        if (beforeRepeatStatus == 0 && afterRepeatStatus >= 1) {
            val random = UUID.randomUUID().toString()
            TodoRepository().updateTodo(
                id = alarmId!!,
                todoDate = itemName,
                todoTitle = mTodoInputEditText.text.toString(),
                todoDetail = mTodoDetailInputEditText.text.toString(),
                categoryId = categoryId!!,
                characterTabNumber = characterItemNumber!!,
                completeFlag = completeFlag,
                startDateTime = startTargetDateTime,
                endDateTime = endTargetDateTime,
                isAlarmStart = alarmStartCheckbox.isChecked,
                kurikosiSettingStatus = kurikosiSettingStatus,
                repeatStatus = repeatStatus,
                alarmTimes = this.alarmTimes,
                respecifyFlg = null,
                repeatId = random
            )
            saveMemo(
                true,
                true,
                random,
                startTargetDateTime,
                endTargetDateTime,
                memoString,
                memoDetailString,
                alarmFlg,
                repeatStatus,
                kurikosiSettingStatus,
                alarmTimes
            )
            if (alarmStartCheckbox.isChecked) {
                MemoAlarmScheduleWorkManager.scheduleImmediateWork(MyApplication.instance.applicationContext)
            }
        } else {
            // Reached only when the earlier branches did not return, so the stored status is not a
            // series here. Only a selection of 0 writes anything; any other value just logs.
            val message: String
            if (afterRepeatStatus == 0) {
                // removeAlarms is called with true before the rewrite, as in the single-entry
                // choice of the series path.
                AlarmTimesParser.removeAlarms(
                    requireContext(),
                    alarmId!!,
                    true
                )
                TodoRepository().updateTodo(
                    id = alarmId!!,
                    todoDate = itemName,
                    todoTitle = mTodoInputEditText.text.toString(),
                    todoDetail = mTodoDetailInputEditText.text.toString(),
                    categoryId = categoryId!!,
                    characterTabNumber = characterItemNumber!!,
                    completeFlag = completeFlag,
                    startDateTime = startTargetDateTime,
                    endDateTime = endTargetDateTime,
                    isAlarmStart = alarmStartCheckbox.isChecked,
                    kurikosiSettingStatus = kurikosiSettingStatus,
                    repeatStatus = repeatStatus,
                    alarmTimes = alarmTimes,
                    respecifyFlg = null,
                    repeatId = null
                )
                message = "checkcheck else repeatStatusValue 0 update done"
            } else {
                message = if (afterRepeatStatus in 1..4) {
                    "checkcheck updateMemosWithIfRepeat ここにくることはないはず 1..4"
                } else {
                    "checkcheck updateMemosWithIfRepeat else ここにくることはないはず"
                }
            }
            AppLog.logDebug(message)
            if (alarmStartCheckbox.isChecked) {
                AppLog.logDebug("checkcheck scheduleImmediateWork start")
                MemoAlarmScheduleWorkManager.scheduleImmediateWork(MyApplication.instance.applicationContext)
            }
        }
        // Shared ending for the paths that did not defer to the choice dialog.
        finishAndGoToSplash(MyApplication.instance.applicationContext)
        dismiss()
    }

    /**
     * Moves a date forward by repeatCount steps of the repeat kind; for example, count 3 with
     * status 2 gives three weeks later. An unknown status returns the date unchanged, and null
     * returns null. Joda clamps month and year steps to the last valid day.
     */
    private fun shiftTargetDate(repeatCount: Int, repeatStatus: Int, targetDate: DateTime?): DateTime? {
        if (targetDate == null) {
            return null
        }
        return when (repeatStatus) {
            1 -> {
                targetDate.plusDays(repeatCount)
            }
            2 -> {
                targetDate.plusWeeks(repeatCount)
            }
            3 -> {
                targetDate.plusMonths(repeatCount)
            }
            4 -> {
                targetDate.plusYears(repeatCount)
            }
            else -> {
                targetDate
            }
        }
    }

    /**
     * Rewrites every member returned by getRepeatSeries for alarmId, and a null result leaves all
     * of them untouched. Title, detail, stamp and alarm settings are copied to all members.
     */
    private fun updateRepeatedMemos(
        startTargetDateTime: DateTime,
        endTargetDateTime: DateTime,
        memoString: String,
        alarmFlg: Boolean,
        repeatStatus: Int,
        kurikosiSettingStatus: Int,
        alarmTimes: Set<Any?>,
    ) {
        AppLog.logDebug("checkcheck MemoInputViewController#updateRepeatedMemos start")
        val repeatTodos = TodoRepository().getRepeatSeries(alarmId!!) ?: return
        for (todo in repeatTodos) {
            // Start and end are computed for each member by DateHelper().withTimeOf from that
            // member's own dateTime and the edited value. Each member also keeps its own repeatId,
            // so the series stays linked.
            TodoRepository().updateTodo(
                id = todo.id,
                todoDate = itemName,
                todoTitle = mTodoInputEditText.text.toString(),
                todoDetail = mTodoDetailInputEditText.text.toString(),
                categoryId = categoryId!!,
                characterTabNumber = characterItemNumber!!,
                completeFlag = completeFlag,
                startDateTime = DateHelper().withTimeOf(
                    todo.dateTime,
                    startTargetDateTime
                ),
                endDateTime = DateHelper().withTimeOf(
                    todo.dateTime,
                    endTargetDateTime
                ),
                isAlarmStart = alarmStartCheckbox.isChecked,
                kurikosiSettingStatus = kurikosiSettingStatus,
                repeatStatus = repeatStatus,
                alarmTimes = alarmTimes,
                respecifyFlg = null,
                repeatId = todo.repeatId
            )
            AppLog.logDebug("checkcheck MemoInputViewController#updateRepeatedMemos for looping")
        }
        AppLog.logDebug("checkcheck MemoInputViewController#updateRepeatedMemos for done")
    }

    /**
     * Maps the checked radio id to a repeat index. Any other id throws IllegalArgumentException,
     * including the -1 that RadioGroup reports when nothing is checked.
     */
    private fun getSelectedRepeatStatus(): Int {
        return when (mRepetationRadioGroup.checkedRadioButtonId) {
            2131297462 -> weeklyRepeatIndex
            2131297461 -> monthlyRepeatIndex
            2131297458 -> dailyRepeatIndex
            2131297463 -> yearlyRepeatIndex
            2131297464 -> noRepeatIndex
            else -> throw IllegalArgumentException("not support")
        }
    }

    /**
     * "input_method" is the input method service name; requireView throws if the fragment has no
     * view yet.
     */
    private fun hideKeyboard() {
        val imm = requireContext().getSystemService("input_method")
                as InputMethodManager
        imm.hideSoftInputFromWindow(requireView().windowToken, 0)
    }

    /**
     * Forwards to updateMemo with the arguments reordered; it is the only caller of updateMemo
     * here.
     */
    private fun saveTodoInput(
        memoString: String,
        memoDetailString: String,
        startTargetDateTime: DateTime,
        endTargetDateTime: DateTime,
        alarmStatus: Boolean,
        repeatStatus: Int,
        kurikosiSettingStatus: Int,
        selectedTimes: Set<Any?>,
    ) {
        updateMemo(
            startTargetDateTime,
            endTargetDateTime,
            memoString,
            memoDetailString,
            alarmStatus,
            repeatStatus,
            kurikosiSettingStatus,
            selectedTimes
        )
    }

    /**
     * Handles two item types. A StampSessionEntity sets category and number to 0 and uses its
     * custom name, while a StampInfo carries its own category, number and name.
     */
    override fun onCharacterItemClick(position: Int) {
        val selectedItem = itemAdapter.getItem(position)

        when (selectedItem) {
            is StampSessionEntity -> {
                // A null custom name leaves the current selection as it is.
                val imageName = selectedItem.customStampName ?: return
                StampImageLoader.loadStampInto(
                    charaImage!!.context,
                    imageName,
                    charaImage!!,
                    0
                )
                this.categoryId = 0
                characterItemNumber = 0L
                itemName = selectedItem.customStampName
            }
            is StampInfo -> {
                val itemNames = ItemListProvider().getItemNames()
                val purchase = PurchaseStatus.isPurchased()
                // A reward item is blocked unless the purchase flag is set or its name is in the
                // provider's list. The error dialog then shows, and the selection stays unchanged.
                if (selectedItem.chargeType.contains("reward") && !purchase
                    && !itemNames.contains(selectedItem.itemName)
                ) {
                    val message = getString(2131820881)
                    ErrorDialog.newInstance(message)
                        .show(requireActivity().supportFragmentManager, "")
                    return
                }
                // Unlike the custom stamp, which passes 0, this passes the stamp's iconDrawableId
                // as the last argument.
                StampImageLoader.loadStampInto(
                    charaImage!!.context,
                    selectedItem.itemName,
                    charaImage!!,
                    selectedItem.iconDrawableId
                )
                categoryId = selectedItem.categoryId
                characterItemNumber = selectedItem.itemNumber
                itemName = selectedItem.itemName
            }
        }
    }

    /**
     * Runs loadItemAsync in lifecycleScope, so the work is cancelled when the fragment's lifecycle
     * is destroyed.
     */
    override fun onItemClick(result: Int) {
        lifecycleScope.launch {
            loadItemAsync(result)
        }
    }

    /**
     * Must be called before onActivityCreated for onReady to reach the caller.
     */
    fun setReadyCallback(callback: ReadyCallback) {
        this.callback = callback
    }

    companion object Factory {
        /**
         * このダイアログを生成するファクトリーメソッド。
         *
         * @param targetDateTime メモの対象日時
         * @param alarmId 既存メモのID（null可）
         */
        fun newInstance(
            targetDateTime: DateTime,
            alarmId: Long?,
        ): TodoInputFragment {
            // Stores the date as epoch millis, which onCreate turns back into a DateTime.
            val args = Bundle().apply {
                putLong("ARG_TARGET_DATE_TIME", targetDateTime.getMillis())
                if (alarmId != null) {
                    putLong("ARG_ITEM_ID", alarmId)
                }
            }
            // The enter transition and the arguments are both set before the fragment is returned
            // for showing.
            return TodoInputFragment()
                .also { it.setEnterTransition(4097) }
                .also { it.arguments = args }
        }

    }

}
