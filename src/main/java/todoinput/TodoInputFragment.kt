package todoinput

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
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
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taltadex.calendar.CharacterMenuAdapter
import com.taltadex.calendar.database.TodoEntity
import com.taltadex.calendar.setting.color.ColorTheme
import app.dialog.LocaleUtils
import app.dialog.ToastHelper
import app.dialog.TypeChoiceDialogFragment
import org.joda.time.DateTime
import app.storage.TodoRepository
import theme.ThemeStyle
import app.ui.CharacterAdapter

class TodoInputFragment : AppCompatDialogFragment(), CharacterAdapter.OnItemClickListener, CharacterMenuAdapter.OnItemClickListener {

    /**
     * Single no-argument hook that the nullable callback field can hold.
     */
    interface ActionCallback {
        fun onAction()
    }

    /**
     * Base day for every saved time: onSaveClick keeps its date and replaces only the time of day
     * through withTime. Being lateinit, it must be assigned before a save, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mTargetDateTime: DateTime
    /**
     * Id of the item being edited. When it is null, onSaveClick stores through saveMemoPlain and
     * onDeleteClick does nothing. When it is set, onAutoCarriedForwardCheckedChange looks the item
     * up and the save goes through saveMemoWithArgs.
     */
    private var alarmId: Long? = null
    private var callback: ActionCallback? = null

    /**
     * Assigned only in onDeleteClick, just before it is shown. Reading it earlier throws because
     * it is lateinit.
     */
    private lateinit var kakuninDialog: TypeChoiceDialogFragment

    private var startHourMode = true
    private var endHourMode = false

    private var endMinuteMode = false

    private var itemName: String? = null

    // UI 要素
    private lateinit var contentLayout: RelativeLayout
    private lateinit var targetDateLabel: TextView
    private lateinit var deleteButton: Button
    private lateinit var confirmButton: Button
    private lateinit var taskRecyclerView: RecyclerView

    private lateinit var charaImage: ImageView

    private lateinit var mLayoutTitle: ImageView

    private lateinit var scheduleTimeTabButton: ImageButton

    private lateinit var memoTabButton: ImageButton
    private lateinit var repeatScheduleTabButton: ImageButton
    private lateinit var autoCarriedForwardTabButton: ImageButton
    private lateinit var saveTabButton: ImageButton
    private lateinit var alarmTimeLayout: RelativeLayout
    private lateinit var scheduleTimeLayout: RelativeLayout
    private lateinit var sampleMemoLayout: RelativeLayout
    private lateinit var autoCarriedForwardSettingLayout: RelativeLayout
    private lateinit var mAutoCarriedForwardRadioGroup: RadioGroup
    private lateinit var autoCarriedForwardDo: RadioButton
    private lateinit var mAutoCarriedForwardNone: RadioButton
    private lateinit var targetDateTextView: TextView
    private lateinit var mStartHourTextView: TextView
    private lateinit var mStartMinTextView: TextView
    private lateinit var mEndHourTextView: TextView
    private lateinit var mEndMinTextView: TextView
    private lateinit var alarmTimeTextView: TextView
    private lateinit var mTodoDetailInputEditText: EditText
    private lateinit var mSaveButton: Button
    private lateinit var mCancelButton: Button
    private lateinit var mRepetationNone: RadioButton
    private lateinit var mRepetationEveryDaily: RadioButton
    private lateinit var mRepetationEveryWeekly: RadioButton
    private lateinit var mRepetationEveryYear: RadioButton
    private lateinit var mRepetationEveryMonthly: RadioButton

    private lateinit var mRepetationRadioGroup: RadioGroup

    private lateinit var mTodoInputEditText: EditText
    private lateinit var extraEditText: EditText
    private lateinit var mAlarmStartCheckbox: CheckBox
    private lateinit var alarmStartLayout: RelativeLayout
    private lateinit var alarmEndLayout: RelativeLayout
    private lateinit var characterMenuAdapter: CharacterMenuAdapter
    private var itemList = mutableListOf<Any?>()
    private var characterTabItems = mutableListOf<Any?>()
    private lateinit var characterTabRecyclerView: RecyclerView
    private lateinit var characterTabLeftArrow: ImageView
    private lateinit var characterTabRightArrow: ImageView

    private var characterItemNumber: Long? = null
    private var characterItemIndex: Int? = null
    private var desiredItemPosition: Int? = null
    private var selectedItemPosition: Int? = null

    private var inputHelper: TodoInputHelper? = null

    private val gridSpacing = 1
    private val gridColumns = 2
    private lateinit var itemAdapter: CharacterAdapter

    private var noRepeatIndex = 0
    private val gridRows = 3
    private val customRepeatIndex = 4
    private lateinit var characterLeftArrow: ImageView
    private lateinit var characterRightArrow: ImageView
    private var kisekaeResource: ThemeStyle? = null
    private var onAutoCarriedForwardChanged = 1
    private var kisekaeColor: ColorTheme? = null
    private var colorIndex = 0

    private lateinit var keypadButton1: Button
    private lateinit var keypadButton2: Button
    private lateinit var keypadButton3: Button
    private lateinit var keypadButton4: Button
    private lateinit var keypadButton5: Button
    private lateinit var keypadButton6: Button
    private lateinit var keypadButton7: Button
    private lateinit var keypadButton8: Button
    private lateinit var keypadButton9: Button
    private lateinit var keypadButton10: Button
    private lateinit var keypadButton11: Button
    private lateinit var keypadButton12: Button

    private var isSaving = false

    // Skips the repeat-status check on the first change of the auto carried forward group
    private var repeatCheckPending: Boolean = true

    private var startX = 0

    /**
     * Passed unchanged as a Set to both save paths in onSaveClick.
     */
    private var selectedTimes = mutableSetOf<Any?>()


    companion object {
        // Stores the date as epoch millis, and stores the id only when it is non-null. A reader
        // must therefore check for ARG_ITEM_ID rather than rely on a default. For example,
        // newInstance(date, null) yields a bundle holding only ARG_TARGET_DATE_TIME.
        fun newInstance(targetDateTime: DateTime, alarmId: Long?): TodoInputFragment {
            val args = Bundle().apply {
                putLong("ARG_TARGET_DATE_TIME", targetDateTime.millis)
                alarmId?.let { putLong("ARG_ITEM_ID", it) }
            }
            return TodoInputFragment().apply {
                enterTransition = 4097
                arguments = args
            }
        }
    }

    /**
     * Used by onSaveClick when alarmId is null. It forwards to saveMemo with both leading flags
     * false and null as the third argument, and moves the memo strings after the two dates in the
     * argument order.
     */
    private fun saveMemoPlain(
        memoString: String,
        memoDetailString: String,
        startTargetDateTime: DateTime?,
        endTargetDateTime: DateTime?,
        alarmStatus: Boolean,
        repeatStatus: Int,
        kurikosiSettingStatus: Int,
        selectedTimes: Set<Any?>
    ) {
        saveMemo(
            false,
            false,
            null,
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

    private fun onDialogEvent(dialog: DialogInterface) {
    }

    /**
     * Reads the group's current checked id rather than the checkedId parameter. When that id is
     * one of the four listed ones, it shows a centered toast and forces auto carried forward to
     * None, so a repeating item never also carries forward. Any other id, including -1 when
     * nothing is checked, does nothing.
     */
    private fun onRepetationChanged(fragment: TodoInputFragment, group: RadioGroup, checkedId: Int) {
        when (fragment.mRepetationRadioGroup.checkedRadioButtonId) {
            2131297458,
            2131297461,
            2131297462,
            2131297463 -> {
                val toast = Toast.makeText(
                    fragment.getActivity(),
                    fragment.getString(2131821160),
                    Toast.LENGTH_SHORT
                )

                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
                fragment.mAutoCarriedForwardNone.isChecked = true
            }
            else -> {
            }
        }
    }

    /**
     * Works in two stages. If the listed button is checked, it shows a toast and resets repetition
     * to None. Then, for an existing item, it may undo that reset by restoring the stored repeat
     * button.
     */
    private fun onAutoCarriedForwardCheckedChange(fragment: TodoInputFragment, group: RadioGroup, checkedId: Int) {
        if (fragment.mAutoCarriedForwardRadioGroup.checkedRadioButtonId == 2131296385) {
            val toast = Toast.makeText(
                fragment.getActivity(),
                fragment.getString(2131821148),
                Toast.LENGTH_SHORT
            )
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
            fragment.mRepetationNone.isChecked = true
        }

        fragment.alarmId?.let {
            val todo: TodoEntity? = TodoRepository().findById(it)
            if (todo != null) {
                    // A repeating item keeps its repeat status: restore the matching button
                    if (!fragment.repeatCheckPending && todo.repeatStatus != 0) {
                        val toast = Toast.makeText(
                            fragment.getActivity(),
                            fragment.getString(2131821158),
                            Toast.LENGTH_SHORT
                        )
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                        // Maps the stored repeatStatus to a button: 1 daily, 2 weekly, 3 monthly,
                        // 4 yearly, and any other value None. For example, a stored 3 rechecks the
                        // monthly button.
                        when (todo.repeatStatus) {
                            1 -> fragment.mRepetationEveryDaily.isChecked = true
                            2 -> fragment.mRepetationEveryWeekly.isChecked = true
                            3 -> {
                                fragment.mRepetationEveryMonthly.isChecked = true
                            }
                            4 -> {
                                fragment.mRepetationEveryYear.isChecked = true
                            }
                            else -> {
                                fragment.mRepetationNone.isChecked = true
                            }
                        }

                        // Reached only when repeatCheckPending is already false, so returning here
                        // leaves the flag as it is.
                        return
                    }
            }
        }
        // The first call always gets here, because the flag starts true and skips the restore.
        // After that, each change on an existing repeating item restores its repeat button and
        // returns above.
        fragment.repeatCheckPending = false
    }

    /**
     * Hides the keyboard, then collects the carried forward value, the repeat status and the four
     * time strings. It validates them and builds optional start and end times, then saves through
     * one of two paths. Any validation failure shows a toast and returns before anything is
     * stored.
     */
    private fun onSaveClick(fragment: TodoInputFragment, view: View) {
        fragment.hideKeyboard()

        val autoCarriedForwardValue: Int =
            fragment.getAutoCarriedForwardValue()
        val selectedRepeatStatus: Int =
            fragment.getSelectedRepeatStatus()
        val startTargetHour =
            fragment.mStartHourTextView.text.toString()
        val startTargetMinite =
            fragment.mStartMinTextView.text.toString()
        val endTargetHour = fragment.mEndHourTextView.text.toString()
        val endTargetMinite = fragment.mEndMinTextView.text.toString()

        // An alarm needs a full start time. When the checkbox is ticked and either the start hour
        // or start minute is blank, the save is refused before any DateTime is built.
        if (fragment.mAlarmStartCheckbox.isChecked && (startTargetHour.isEmpty() || startTargetMinite.isEmpty())) {
            // R.string.todo_input_alarm_time_warn2
            ToastHelper.showCenterToast(
                fragment.requireContext(),
                fragment.getString(2131821143),
                Toast.LENGTH_SHORT
            )
            return
        }

        // The start time exists only when both parts are filled. For example, hour "9" and minute
        // "30" give mTargetDateTime's date at 09:30:00.000. If either part is blank, the start
        // time is null.
        val startTargetDateTime: DateTime? =
            if (startTargetHour.isNotEmpty() && startTargetMinite.isNotEmpty()) fragment.mTargetDateTime.withTime(
                startTargetHour.toInt(),
                startTargetMinite.toInt(),
                0,
                0
            ) else null

        // The end time is built only when both end fields are filled. The hour goes through
        // validateHour first, and the minute text is used directly.
        val endTargetDateTime: DateTime? =
            if (endTargetHour.isNotEmpty() && endTargetMinite.isNotEmpty()) {
                // validateHour returns a Triple: first is pass or fail, second is the hour text
                // actually used, and third is the message shown on failure. On success the hour
                // comes from second, not from the raw field.
                val hourResult = fragment.validateHour(endTargetHour)
                if (hourResult.first) {
                    fragment.mTargetDateTime.withTime(
                        hourResult.second.toInt(),
                        endTargetMinite.toInt(),
                        0,
                        0
                    )
                } else {
                    val toast = Toast.makeText(
                        fragment.getActivity(),
                        hourResult.third,
                        Toast.LENGTH_LONG
                    )
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                    // Returns from onSaveClick itself, so a rejected end hour cancels the whole
                    // save.
                    return
                }
            } else null

        // Both branches read the same two text fields. They differ only in the save method, which
        // is chosen by whether an existing item id is present.
        if (fragment.alarmId != null) {
            val memoString = fragment.mTodoInputEditText.text.toString()
            val memoDetailString = fragment.mTodoDetailInputEditText.text.toString()
            fragment.saveMemoWithArgs(
                memoString,
                memoDetailString,
                startTargetDateTime,
                endTargetDateTime,
                fragment.mAlarmStartCheckbox.isChecked,
                selectedRepeatStatus,
                autoCarriedForwardValue,
                fragment.selectedTimes
            )
        } else {
            val memoString = fragment.mTodoInputEditText.text.toString()
            val memoDetailString = fragment.mTodoDetailInputEditText.text.toString()
            fragment.saveMemoPlain(
                memoString,
                memoDetailString,
                startTargetDateTime,
                endTargetDateTime,
                fragment.mAlarmStartCheckbox.isChecked,
                selectedRepeatStatus,
                autoCarriedForwardValue,
                fragment.selectedTimes
            )
        }
    }

    /**
     * Acts only for an existing item. If getRepeatSeries returns a list, it opens a choice dialog
     * whose DeleteConfirmListener holds that list, the same repository and this fragment. If it
     * returns null, confirmDelete runs at once with no dialog.
     */
    private fun onDeleteClick(fragment: TodoInputFragment, v: View) {
        if (fragment.alarmId != null) {
            val repo = TodoRepository()
            val seriesList = repo.getRepeatSeries(fragment.alarmId!!)
            if (seriesList != null) {
                val dialogHelper = TypeChoiceDialogFragment.newInstance(
                    DeleteConfirmListener(seriesList, repo, fragment)
                )

                fragment.kakuninDialog = dialogHelper

                // Shown on the activity's supportFragmentManager, not the child manager, under a
                // fixed tag.
                fragment.kakuninDialog.show(fragment.requireActivity().supportFragmentManager, "ScheduleRemoveDialogFragment")
            } else {
                val id = fragment.alarmId!!
                fragment.confirmDelete(repo, id)
            }
        }
    }

    private fun onNextClick(fragment: TodoInputFragment, view: View) {
        // The cast requires taskRecyclerView to use a GridLayoutManager; any other layout manager
        // makes this throw ClassCastException.
        val gridLayoutManager = fragment.taskRecyclerView.layoutManager as GridLayoutManager
        val characterFirstItemIndex = gridLayoutManager.a2() + 1
        fragment.taskRecyclerView.D1(characterFirstItemIndex)
    }

    /**
     * Each keypad handler passes a fixed string to appendDigit, so all keypad input goes through
     * that one method.
     */
    private fun onNumber3Click(fragment: TodoInputFragment, view: View) {
        fragment.appendDigit("3")
    }


    /**
     * "00" is passed as a single two-character string in one call, not as two separate presses;
     * onNumber30Click does the same with "30".
     */
    private fun onNumber00Click(fragment: TodoInputFragment, view: View) {
        fragment.appendDigit("00")
    }

    /**
     * Shows page 1, then sets the default title image. The Taiwan or Korean check runs afterwards
     * so that a locale image can replace the default. Reversing the order would leave the default
     * showing.
     */
    private fun onFirstPageTabClick(fragment: TodoInputFragment, context: Context, view: View) {
        fragment.showPage(1)
        fragment.mLayoutTitle.setImageDrawable(ContextCompat.getDrawable(context, 2131165628))
        if (LocaleUtils.isTaiwan()) {
            fragment.mLayoutTitle.setImageDrawable(ContextCompat.getDrawable(context, 2131165630))
        } else if (LocaleUtils.isKorean()) {
            fragment.mLayoutTitle.setImageDrawable(ContextCompat.getDrawable(context, 2131165629))
        }
    }

    /**
     * Follows the same order as onFirstPageTabClick for page 3: default title first, then any
     * locale override.
     */
    private fun onThirdPageTabClick(fragment: TodoInputFragment, context: Context, view: View) {
        fragment.showPage(3)
        fragment.mLayoutTitle.setImageDrawable(ContextCompat.getDrawable(context, 2131165631))
        if (LocaleUtils.isTaiwan()) {
            fragment.mLayoutTitle.setImageDrawable(ContextCompat.getDrawable(context, 2131165633))
        } else if (LocaleUtils.isKorean()) {
            fragment.mLayoutTitle.setImageDrawable(ContextCompat.getDrawable(context, 2131165632))
        }
    }

    /**
     * Follows the same pattern for page 2, with its own default and locale images.
     */
    private fun onSecondPageTabClick(fragment: TodoInputFragment, context: Context, view: View) {
        fragment.showPage(2)
        fragment.mLayoutTitle.setImageDrawable(ContextCompat.getDrawable(context, 2131165634))
        if (LocaleUtils.isTaiwan()) {
            fragment.mLayoutTitle.setImageDrawable(ContextCompat.getDrawable(context, 2131165636))
        } else if (LocaleUtils.isKorean()) {
            fragment.mLayoutTitle.setImageDrawable(ContextCompat.getDrawable(context, 2131165635))
        }
    }

    /**
     * Follows the same pattern for page 4, with its own default and locale images.
     */
    private fun onFourthPageTabClick(fragment: TodoInputFragment, context: Context, view: View) {
        fragment.showPage(4)
        fragment.mLayoutTitle.setImageDrawable(ContextCompat.getDrawable(context, 2131165625))
        if (LocaleUtils.isTaiwan()) {
            fragment.mLayoutTitle.setImageDrawable(ContextCompat.getDrawable(context, 2131165627))
        } else if (LocaleUtils.isKorean()) {
            fragment.mLayoutTitle.setImageDrawable(ContextCompat.getDrawable(context, 2131165626))
        }
    }

    /**
     * Delegates to switchTabs with index 2; onFirstSwitchClick passes 1.
     */
    private fun onSecondSwitchClick(fragment: TodoInputFragment, context: Context, view: View) {
        fragment.switchTabs(context, 2)
    }

    /**
     * Flips the checkbox before calling checkAlarmStartTime, so that call sees the new state
     * rather than the old one.
     */
    private fun onAlarmStartLayoutClick(fragment: TodoInputFragment, v: View) {
        fragment.mAlarmStartCheckbox.isChecked = !fragment.mAlarmStartCheckbox.isChecked
        fragment.checkAlarmStartTime()
    }

    /**
     * Opens the time picker only while the alarm checkbox is ticked. Otherwise it shows a centered
     * toast and returns.
     */
    private fun onAlarmTimeSettingClick(fragment: TodoInputFragment, v: View) {
        if (!fragment.mAlarmStartCheckbox.isChecked) {
            // R.string.todo_input_alarm_time_warn3
            ToastHelper.showCenterToast(
                fragment.requireContext(),
                fragment.getString(2131821144),
                Toast.LENGTH_SHORT
            )
            return
        }
        fragment.showTimePicker()
    }


    private fun onNumber5Click(fragment: TodoInputFragment, view: View) {
        fragment.appendDigit("5")
    }

    private fun onNumber4Click(fragment: TodoInputFragment, view: View) {
        fragment.appendDigit("4")
    }

    private fun onNumber30Click(fragment: TodoInputFragment, view: View) {
        fragment.appendDigit("30")
    }

    /**
     * Runs the same check as onAlarmStartLayoutClick but leaves the checkbox state unchanged.
     */
    private fun onAlarmTimeClick(fragment: TodoInputFragment, view: View) {
        fragment.checkAlarmStartTime()
    }

    private fun onHideKeyboardClick(fragment: TodoInputFragment, view: View) {
        fragment.hideKeyboard()
    }

    /**
     * Hides the keyboard and then dismisses the dialog. Nothing is saved on this path.
     */
    private fun onCancelClick(fragment: TodoInputFragment, view: View) {
        fragment.hideKeyboard()
        fragment.dismiss()
    }

    private fun onNumber0Click(fragment: TodoInputFragment, view: View) {
        fragment.appendDigit("0")
    }

    private fun onNumber8Click(fragment: TodoInputFragment, view: View) {
        fragment.appendDigit("8")
    }

    private fun onNumber7Click(fragment: TodoInputFragment, view: View) {
        fragment.appendDigit("7")
    }

    private fun onFirstSwitchClick(fragment: TodoInputFragment, context: Context, view: View) {
        fragment.switchTabs(context, 1)
    }

    private fun onNumber6Click(fragment: TodoInputFragment, view: View) {
        fragment.appendDigit("6")
    }

    private fun onNumber9Click(fragment: TodoInputFragment, view: View) {
        fragment.appendDigit("9")
    }
}
