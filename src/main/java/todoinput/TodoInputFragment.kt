package todoinput

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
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
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.workManager.MemoAlarmScheduleWorkManager
import java.util.UUID
import com.taltadex.calendar.R
import app.dialog.AlertDialogFragment
import android.graphics.Point
import android.widget.LinearLayout
import androidx.fragment.app.FragmentTransaction
import app.dialog.AppLog
import app.dialog.PreferenceStore as CalendarPrefs
import app.dialog.ScreenInfo
import app.dialog.StampInfo
import app.dialog.WidgetRefresher as WidgetSizeHelper
import app.notification.CalendarNotifier
import app.rewards.adapter.ItemListProvider
import app.storage.HistoryRepository
import app.storage.StampRepository
import app.ui.CategoryItem
import app.ui.StampItem
import com.taltadex.calendar.SplashActivity
import com.taltadex.calendar.database.StampSessionEntity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.lifecycleScope
import app.dialog.DateHelper
import app.dialog.ErrorDialog
import app.dialog.PurchaseStatus
import app.dialog.StampImageLoader
import kotlinx.coroutines.launch
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltadex.calendar.setting.font.FontSettings
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.Locale
import app.dialog.PreferenceStore
import android.view.DragEvent
import app.ui.CharacterDragShadow
import app.ui.ReminderDialogFragment
import app.event.DateChangeEvent
import app.event.PositionSelectedEvent
import app.event.PrefectureRefreshEvent
import org.greenrobot.eventbus.EventBus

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
     * up and the save goes through saveTodoInput.
     */
    private var alarmId: Long? = null

    /**
     * Assigned only in onDeleteClick, just before it is shown. Reading it earlier throws because
     * it is lateinit.
     */
    lateinit var kakuninDialog: TypeChoiceDialogFragment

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
    private var itemList = mutableListOf<StampItem>()
    private var characterTabItems = mutableListOf<CategoryItem>()
    private lateinit var characterTabRecyclerView: RecyclerView
    private lateinit var characterTabLeftArrow: ImageView
    private lateinit var characterTabRightArrow: ImageView

    private var characterItemNumber: Long? = null
    private var characterItemIndex: Int? = null
    private var desiredItemPosition: Int? = null
    private var selectedItemPosition: Int? = null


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

    private var categoryId: Int? = null
    private var calendarDb: CharacterMenuAdapter? = null
    private var headerLayout: RelativeLayout? = null
    private var mTodoButton: Button? = null
    private var autoCarriedForwardNone: RadioButton? = null
    private var numberButton1: Button? = null
    private var monthButton: Button? = null
    private var numberButton3: Button? = null
    private var dayButton: Button? = null
    private var deleteButton2: Button? = null

/*
 * Drives a dialog for typing a start and end time with digit buttons, one two-digit field at a
 * time, and for confirming deletion of a stored item. The four mode flags record which time field
 * receives input, and selectField is the only place that changes them and the field highlighting.
 * appendDigit reads those flags, writes into the active field and calls selectField to move to the
 * next field once two digits are in. Deletion is delegated to a confirmation dialog whose listener
 * receives the repository, this fragment and the row id.
 */
    private lateinit var clearButton: Button

    private lateinit var deleteButton3: Button

    private lateinit var numberButton5: Button

    /**
     * Supplies inputTimeBackground, the drawable that marks the active field in place of the plain
     * background_input.
     */
    private lateinit var mKisekaeResorce: ThemeStyle

    private lateinit var mRootLayout: RelativeLayout
    private lateinit var mBackgroundImageView: ImageView
    private lateinit var mInputLayout: RelativeLayout
    private lateinit var mCloseButton: ImageButton
    private lateinit var mStartTimeLabelTextView: TextView
    private lateinit var todoDetailSwitchButton: Button
    private lateinit var stampSwitchButton: Button
    private lateinit var characterTabAdapter: CharacterMenuAdapter
    private lateinit var mCharacterLeftArrow: ImageView
    private lateinit var mCharacterRightArrow: ImageView
    private lateinit var mCharacterTabLeftArrow: ImageView
    private lateinit var mCharacterTabRightArrow: ImageView
    private lateinit var mClearButton: Button
    //Switchのデフォルトを０に設定
    private var switchState: Int = 0

/*
 * Drives a four-tab settings dialog for entering a to-do item, where each tab (memo, time, repeat,
 * carry-forward) owns one RelativeLayout container and one ImageButton. showPage is the single
 * switch point: it makes exactly one container visible, sets every tab button's background to an
 * active or inactive drawable, and passes 1 or 2 to applyButtonLayout. Default drawables are
 * applied first and then replaced by locale-specific ones when LocaleUtils.LocaleChecker reports
 * isTaiwan or isKorean. All view fields are lateinit, so they must be assigned before showPage
 * runs.
 */
    private lateinit var repeatingSettingLayout: RelativeLayout

    /**
     * This field and the text after it are forced to GONE on every showPage call, whichever page
     * is chosen. Switching tabs therefore always leaves both hidden until other code shows them
     * again.
     */
    private lateinit var repetitionEveryDailyDays: EditText
    private lateinit var repetitionEveryDailyDaysAfterText: TextView
    /**
     * Unlike the lateinit views, this button is nullable and starts as null, so any code that
     * reads it must handle the null case.
     */
    private var actionButton: Button? = null

    private lateinit var numberButton: Button
    private lateinit var saveButton: Button
    private val alarmStartCheckbox: CheckBox get() = mAlarmStartCheckbox
    /**
     * Passed unchanged into every updateTodo call made here.
     */
    private var completeFlag = 0
    /**
     * Window coordinates of charaImage, captured once in onActivityCreated from
     * getLocationInWindow.
     */
    private var startY: Int? = null
    private var pendingPosition = 0
    private lateinit var dialogHelper: TypeChoiceDialogFragment
    private lateinit var endDateLabel: TextView
    private lateinit var repeatDateCount: TextView
    private lateinit var dropIconView: ImageView
    /**
     * Values that getSelectedRepeatStatus returns; updateMemo treats 0 as no repeat and 1 or more
     * as a repeating kind, and shiftTargetDate reads 1 to 4 as days, weeks, months and years.
     */
    private val dailyRepeatIndex: Int = 1
    private val weeklyRepeatIndex: Int = 2
    private val monthlyRepeatIndex: Int = 3
    private val yearlyRepeatIndex: Int = 4
    /**
     * Notified from onActivityCreated, and only on API 33 or later.
     */
    private var callback: ReadyCallback? = null

    private var onCloseListener: OnCloseListener? = null
    private lateinit var mTodoInputDialogLayout: RelativeLayout
    private lateinit var mSaveTabButton: ImageButton
    private lateinit var mTargetDateTextView: TextView
    private lateinit var mDeleteButton: Button
    private lateinit var kobetuYoteiLayout: RelativeLayout
    private lateinit var kobetuYoteiAlarmTimes: TextView
    /**
     * LinkedHashSet, so a repeated time is kept once and iteration follows insertion order. For an
     * existing item the whole set is replaced by the one parsed from its alarmTimesJson.
     */
    private var alarmTimes: MutableSet<Int> = LinkedHashSet()
    private lateinit var mNumberButton_1: Button
    private lateinit var mNumberButton_2: Button
    private lateinit var mNumberButton_3: Button
    private lateinit var mNumberButton_30: Button
    private lateinit var mNumberButton_4: Button
    private lateinit var mNumberButton_5: Button
    private lateinit var mNumberButton_6: Button
    private lateinit var mNumberButton_00: Button
    private lateinit var mNumberButton_7: Button
    private lateinit var mNumberButton_8: Button
    private lateinit var mNumberButton_9: Button
    private lateinit var mNumberButton_0: Button
    private lateinit var mAutoCarriedForwardDo: RadioButton
    /**
     * onCreateView stores here the view id of the repetition RadioButton checked after the initial
     * selection. RadioGroup reports -1 when no button in the group is checked.
     */
    private var repeatMaxCount = 0
    private var alarmTimesDialog: ReminderDialogFragment? = null
    private var initialLoad = true
    /**
     * Theme drawables and colors, both resolved from the same stored preference name at the start
     * of onCreateView, before any background that reads them is set.
     */
    private lateinit var mKisekaeColor: ColorTheme
    private var selectedTab = 0
    private val tabMemo: Int = 1
    private val tabScheduleTime: Int = 2
    private val tabRepeat: Int = 3
    private val tabAutoCarriedForward: Int = 4
    private var selectedTimeField = 0

    /**
     * Nullable, so it stays null until a caller assigns one.
     */
    private var actionCallback: ActionCallback? = null
    private var optionCheckBox: CheckBox? = null

    private var headerImage: ImageView? = null

    private var isEditing = false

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
            fragment.getAutoCarriedForwardType()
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
        // The start hour follows the rule validateHour gives the end hour: 24 to 29 wrap, 30 or more
        // is refused with its message.
        val startHourResult = fragment.validateHour(startTargetHour.ifEmpty { "0" })
        if (!startHourResult.first) {
            ToastHelper.showCenterToast(fragment.requireContext(), startHourResult.third, Toast.LENGTH_LONG)
            return
        }
        if ((startTargetHour.isNotEmpty() && startTargetMinite.isNotEmpty() && startTargetMinite.toInt() >= 60) ||
            (endTargetHour.isNotEmpty() && endTargetMinite.isNotEmpty() && endTargetMinite.toInt() >= 60)) {
            ToastHelper.showCenterToast(fragment.requireContext(), fragment.getString(R.string.correct_minute_error_message), Toast.LENGTH_LONG)
            return
        }
        val startTargetDateTime: DateTime? =
            if (startTargetHour.isNotEmpty() && startTargetMinite.isNotEmpty()) fragment.mTargetDateTime.withTime(
                startHourResult.second.toInt(),
                startTargetMinite.toInt(),
                0,
                0
            ).plusDays(if (startTargetHour.toInt() >= 24) 1 else 0) else null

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
                    ).plusDays(if (endTargetHour.toInt() >= 24) 1 else 0)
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
            fragment.saveTodoInput(
                memoString,
                memoDetailString,
                startTargetDateTime,
                endTargetDateTime,
                fragment.mAlarmStartCheckbox.isChecked,
                selectedRepeatStatus,
                autoCarriedForwardValue,
                fragment.alarmTimes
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
                fragment.alarmTimes
            )
        }
    }

    /**
     * Acts only for an existing item. If getRepeatSeries returns a list, it opens a choice dialog
     * whose RemoveEntityListener holds that list, the same repository and this fragment. If it
     * returns null, confirmDelete runs at once with no dialog.
     */
    private fun onDeleteClick(fragment: TodoInputFragment, v: View) {
        if (fragment.alarmId != null) {
            val repo = TodoRepository()
            val seriesList = repo.getRepeatSeries(fragment.alarmId!!)
            if (seriesList != null) {
                val dialogHelper = TypeChoiceDialogFragment.newInstance(
                    RemoveEntityListener(repo, fragment, fragment.alarmId!!, seriesList)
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
        val characterFirstItemIndex = gridLayoutManager.findLastVisibleItemPosition() + 1
        fragment.taskRecyclerView.smoothScrollToPosition(characterFirstItemIndex)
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
        fragment.showAlarmTimesDialog()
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

    private fun scrollTaskListUp(view: View) {
        val layoutManager = taskRecyclerView.layoutManager as GridLayoutManager
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        // Steps back by one and clamps at zero, so 5 gives 4 and 0 gives 0.
        val scroll = if (firstVisible > 0) firstVisible - 1 else 0
        taskRecyclerView.smoothScrollToPosition(scroll)
    }

    /**
     * Each time-field handler passes a fixed number from 1 to 4 to selectField.
     */
    private fun onStartHourClick(view: View) {
        selectField(1)
    }

    private fun onStartMinuteClick(view: View) {
        selectField(2)
    }

    private fun onEndHourClick(view: View) {
        selectField(3)
    }

    private fun onEndMinuteClick(view: View) {
        selectField(4)
    }

    /**
     * Digits are appended as strings, not numbers.
     */
    private fun onNumber1Click(view: View) {
        appendDigit("1")
    }

    private fun onNumber2Click(view: View) {
        appendDigit("2")
    }

    private fun saveMemo(updateFlg: Boolean,
                         skipOneFlg: Boolean,
                         repeatId: String?,
                         startTargetDateTime: DateTime?,
                         endTargetDateTime: DateTime?,
                         memoString: String,
                         memoDetailString: String,
                         alarmFlg: Boolean,
                         repeatStatus: Int,
                         kurikosiSettingStatus: Int,
                         alarmTimes: Set<Any?>) {

        val todoRepository = TodoRepository()
        // The branch below depends on this selected status, not on the repeatStatus parameter,
        // which is only passed through to addTodo.
        val selectedRepeatStatus = getSelectedRepeatStatus()
        // Sets how many entries the repeat branch adds.
        var repeatCount = repeatMaxCount(selectedRepeatStatus)

        when (selectedRepeatStatus) {

            // A single entry with a null repeat id and an unshifted mTargetDateTime; a null
            // categoryId or characterItemNumber throws NullPointerException here.
            0 -> {
                //繰り返しなし
                todoRepository.addTodo(
                    itemName,
                    memoString,
                    memoDetailString,
                    categoryId!!,
                    characterItemNumber!!,
                    0,
                    startTargetDateTime,
                    endTargetDateTime,
                    alarmFlg,
                    kurikosiSettingStatus,
                    repeatStatus,
                    null,
                    alarmTimes,
                    mTargetDateTime,
                    null
                )
            }
            in 1..4 -> {

                val newRepeatId = UUID.randomUUID().toString()
                // Reusing a given repeatId lets the new entries join an existing series; otherwise
                // the fresh UUID becomes the shared id.
                var repatID : String = repeatId ?: newRepeatId
                // With a repeatCount of zero or less, nothing is added, but saveTodo still runs.
                for(i in 0 until repeatCount) {

                    // Shadows the outer count. When skipOneFlg is true, the target date, start and
                    // end all move one step ahead, so at i = 0 they are shifted once.
                    val repeatCount = if(skipOneFlg) i + 1 else i

                    val targetDate = shiftTargetDate(
                        repeatCount,
                        getSelectedRepeatStatus(),
                        mTargetDateTime
                    )
                    val startedaDate = shiftTargetDate(
                        repeatCount,
                        getSelectedRepeatStatus(),
                        startTargetDateTime
                    )
                    val endDate = shiftTargetDate(
                        repeatCount,
                        getSelectedRepeatStatus(),
                        endTargetDateTime
                    )
                    // The selected categoryId and characterItemNumber are passed,
                    // and a null targetDate throws at the !! below.
                    todoRepository.addTodo(
                        itemName,
                        memoString,
                        memoDetailString,
                        categoryId!!,
                        characterItemNumber!!,
                        0,
                        startedaDate,
                        endDate,
                        alarmFlg,
                        kurikosiSettingStatus,
                        repeatStatus,
                        repatID,
                        alarmTimes,
                        targetDate!!,
                        null
                    )
                }
            }
            // Any other repeat status saves nothing
            else -> return
        }

        // Runs after either branch; only an unknown repeat status returns before it.
        saveTodo()
        // When updating, no alarm work is scheduled and the fragment stays open.
        if (!updateFlg) {
            if(mAlarmStartCheckbox.isChecked){
                // Uses the application context, so the scheduled work does not depend on this
                // fragment's lifetime.
                MemoAlarmScheduleWorkManager.enqueue(MyApplication.instance.applicationContext)
            }
            // finishAndGoToSplash is called before dismiss, while the fragment is still showing.
            finishAndGoToSplash(MyApplication.instance.applicationContext)
            dismiss()
        }
    }

    // Highlights and clears the chosen time field (1: start hour, 2: start minute,
    // 3: end hour, 4: end minute); any other value deselects every field.
    private fun selectField(type: Int) {
        // Callers pass 10 when no field should be active; it falls into the else branch.
        when (type) {
            1 -> {
                mStartHourTextView.background = ContextCompat.getDrawable(mStartHourTextView.context, mKisekaeResorce.inputTimeBackground)
                mStartMinTextView.background = ContextCompat.getDrawable(mStartMinTextView.context, R.drawable.background_input)
                mEndHourTextView.background = ContextCompat.getDrawable(mEndHourTextView.context, R.drawable.background_input)
                mEndMinTextView.background = ContextCompat.getDrawable(mEndMinTextView.context, R.drawable.background_input)
                // Every branch sets all four texts to white, so only the background tells the user
                // which field is active.
                mStartHourTextView.setTextColor(ContextCompat.getColor(mStartMinTextView.context, R.color.white))
                mStartMinTextView.setTextColor(ContextCompat.getColor(mStartMinTextView.context, R.color.white))
                mEndHourTextView.setTextColor(ContextCompat.getColor(mStartMinTextView.context, R.color.white))
                mEndMinTextView.setTextColor(ContextCompat.getColor(mStartMinTextView.context, R.color.white))

                startHourMode = true
                isSaving = false
                endHourMode = false
                endMinuteMode = false

                // Clearing on selection means choosing a field always restarts its entry from
                // empty rather than appending to old digits.
                mStartHourTextView.text = ""
            }
            2 -> {
                mStartHourTextView.background = ContextCompat.getDrawable(mStartHourTextView.context, R.drawable.background_input)
                mStartMinTextView.background = ContextCompat.getDrawable(mStartMinTextView.context, mKisekaeResorce.inputTimeBackground)
                mEndHourTextView.background = ContextCompat.getDrawable(mEndHourTextView.context, R.drawable.background_input)
                mEndMinTextView.background = ContextCompat.getDrawable(mEndMinTextView.context, R.drawable.background_input)
                mStartHourTextView.setTextColor(ContextCompat.getColor(mStartMinTextView.context, R.color.white))
                mStartMinTextView.setTextColor(ContextCompat.getColor(mStartMinTextView.context, R.color.white))
                mEndHourTextView.setTextColor(ContextCompat.getColor(mStartMinTextView.context, R.color.white))
                mEndMinTextView.setTextColor(ContextCompat.getColor(mStartMinTextView.context, R.color.white))

                startHourMode = false
                isSaving = true
                endHourMode = false
                endMinuteMode = false

                mStartMinTextView.text = ""
            }
            3 -> {
                mStartHourTextView.background = ContextCompat.getDrawable(mStartHourTextView.context, R.drawable.background_input)
                mStartMinTextView.background = ContextCompat.getDrawable(mStartMinTextView.context, R.drawable.background_input)
                mEndHourTextView.background = ContextCompat.getDrawable(mEndHourTextView.context, mKisekaeResorce.inputTimeBackground)
                mEndMinTextView.background = ContextCompat.getDrawable(mEndMinTextView.context, R.drawable.background_input)
                mStartHourTextView.setTextColor(ContextCompat.getColor(mStartMinTextView.context, R.color.white))
                mStartMinTextView.setTextColor(ContextCompat.getColor(mStartMinTextView.context, R.color.white))
                mEndHourTextView.setTextColor(ContextCompat.getColor(mStartMinTextView.context, R.color.white))
                mEndMinTextView.setTextColor(ContextCompat.getColor(mStartMinTextView.context, R.color.white))

                startHourMode = false
                isSaving = false
                endHourMode = true
                endMinuteMode = false

                mEndHourTextView.text = ""
            }
            4 -> {
                mStartHourTextView.background = ContextCompat.getDrawable(mStartHourTextView.context, R.drawable.background_input)
                mStartMinTextView.background = ContextCompat.getDrawable(mStartMinTextView.context, R.drawable.background_input)
                mEndHourTextView.background = ContextCompat.getDrawable(mEndHourTextView.context, R.drawable.background_input)
                mEndMinTextView.background = ContextCompat.getDrawable(mEndMinTextView.context, mKisekaeResorce.inputTimeBackground)
                mStartHourTextView.setTextColor(ContextCompat.getColor(mStartMinTextView.context, R.color.white))
                mStartMinTextView.setTextColor(ContextCompat.getColor(mStartMinTextView.context, R.color.white))
                mEndHourTextView.setTextColor(ContextCompat.getColor(mStartMinTextView.context, R.color.white))
                mEndMinTextView.setTextColor(ContextCompat.getColor(mStartMinTextView.context, R.color.white))

                startHourMode = false
                isSaving = false
                endHourMode = false
                endMinuteMode = true

                mEndMinTextView.text = ""
            }
            else -> {
                mStartHourTextView.background = ContextCompat.getDrawable(mStartHourTextView.context, R.drawable.background_input)
                mStartMinTextView.background = ContextCompat.getDrawable(mStartMinTextView.context, R.drawable.background_input)
                mEndHourTextView.background = ContextCompat.getDrawable(mEndHourTextView.context, R.drawable.background_input)
                mEndMinTextView.background = ContextCompat.getDrawable(mEndMinTextView.context, R.drawable.background_input)
                mStartHourTextView.setTextColor(ContextCompat.getColor(mStartMinTextView.context, R.color.white))
                mStartMinTextView.setTextColor(ContextCompat.getColor(mStartMinTextView.context, R.color.white))
                mEndHourTextView.setTextColor(ContextCompat.getColor(mStartMinTextView.context, R.color.white))
                mEndMinTextView.setTextColor(ContextCompat.getColor(mStartMinTextView.context, R.color.white))

                startHourMode = false
                isSaving = false
                endHourMode = false
                endMinuteMode = false
            }
        }
    }

    // Appends a digit to the active field and moves on once it holds two digits;
    // shows a toast when the field is already full.
    private fun appendDigit(number: String) {
        // Flags are tested in this order, and each successful branch returns early, so only an
        // append that would exceed two characters reaches the toast at the end.
        if (startHourMode) {
            val changeText = mStartHourTextView.text.toString() + number
            // The cap is two characters: "1" plus "4" gives "14" (length 2) and is kept, while
            // "14" plus "3" gives "143" (length 3) and is rejected.
            if (changeText.length < 3) {
                mStartHourTextView.text = changeText
                if (mStartHourTextView.text.length == 2) {
                    // Filling a field advances the chain start hour, start minute, end hour, end
                    // minute; for example typing 0, 9, 3, 0 fills "09" and then highlights and
                    // clears the start minute.
                    selectField(2)
                }
                return
            }
        } else if (isSaving) {
            val changeText = mStartMinTextView.text.toString() + number
            if (changeText.length < 3) {
                mStartMinTextView.text = changeText
                if (mStartMinTextView.text.length == 2) {
                    selectField(3)
                }
                return
            }
        } else if (endHourMode) {
            val changeText = mEndHourTextView.text.toString() + number
            if (changeText.length < 3) {
                mEndHourTextView.text = changeText
                if (mEndHourTextView.text.length == 2) {
                    selectField(4)
                }
                return
            }
        } else {
            if (endMinuteMode) {
                val changeText = mEndMinTextView.text.toString() + number
                if (changeText.length < 3) {
                    mEndMinTextView.text = changeText
                    if (mEndMinTextView.text.length == 2) {
                        // Filling the end minute ends the chain by deselecting every field.
                        selectField(10)
                    }
                    return
                }
            } else {
                // With no field active, digits still go into the start hour without any highlight,
                // and reaching two digits calls selectField(10) again, so the dialog stays
                // deselected and the next digit brings up the toast.
                val changeText = mStartHourTextView.text.toString() + number
                if (changeText.length < 3) {
                    mStartHourTextView.text = changeText
                    if (mStartHourTextView.text.length == 2) {
                        selectField(10)
                    }
                    return
                }
            }
        }
        // The toast is centred on screen and says nothing has been written; the field keeps its
        // earlier text.
        val toast = Toast.makeText(activity, getString(R.string.moji_kosuu), Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    /**
     * Does not delete anything itself; it only shows a confirmation dialog and hands the
     * repository and id to the listener that acts on the user's choice.
     */
    private fun confirmDelete(dao: TodoRepository, databaseId: Long) {
        val message = getString(R.string.todo_input_delete_confirm)
        val positiveButtonLabel = getString(R.string.delete_button)

        val dialog = AlertDialogFragment.newInstance("", message, positiveButtonLabel)
        // The listener holds this fragment and the databaseId, so the removal uses the id as it
        // was when the dialog was opened.
        dialog.setListener(RemoveEntityListener(dao, this, databaseId))
        // parentFragmentManager throws IllegalStateException if this fragment is not attached, so
        // this must be called while the dialog is showing.
        dialog.show(parentFragmentManager, "")
    }


    fun finishAndGoToSplash(activity: Context) {
        AppLog.logDebug("ここに来るかチェックfinishEvent")
        // All three events take mTargetDateTime, and the position event always passes 0.
        EventBus.getDefault().post(PrefectureRefreshEvent())
        EventBus.getDefault().post(PositionSelectedEvent(mTargetDateTime, 0))
        EventBus.getDefault().post(DateChangeEvent(mTargetDateTime))
        // The notifier is given the splash activity class, and it is built from the context passed
        // in rather than from this fragment.
        val notifier = app.notification.CalendarNotifier(
            activity,
            SplashActivity::class.java
        )
        notifier.showNotification()
        WidgetSizeHelper().requestWidgetUpdate()
    }

    private fun saveTodo() {
        val selectedText = itemName
        val databaseTodo = HistoryRepository()
        // A null categoryId or characterItemNumber throws NullPointerException here before
        // anything is written; the last argument is always null.
        databaseTodo.addHistory(
            selectedText,
            mTodoInputEditText.text.toString(),
            categoryId!!,
            characterItemNumber!!,
            null
        )
    }

    private suspend fun loadHistoryItems() {
        val historyList = HistoryRepository().getHistoryGroups(1)
        // An empty history leaves the adapter's previous items on screen, because clearing only
        // happens inside this branch.
        if (historyList.isNotEmpty()) {
            //一旦初期化
            itemAdapter.clearItems()
            val loadStamps = mutableListOf<StampItem?>()
            // スタンプ名からスタンプを復元する（スタンプ名が無いものはnull）
            val resultsList = historyList.map { history ->
                history.stampName?.let { encoded ->
                    StampInfo.fromByStampName(encoded)
                }
            }
            // Null entries (history rows with no stamp name) fail both type checks and are
            // skipped, so the filterNotNull that follows removes nothing further.
            resultsList.forEach { item ->
                if (item is StampSessionEntity || item is StampInfo) loadStamps.add(item)
            }

            itemAdapter.setItems(loadStamps.filterNotNull())
            itemAdapter.notifyDataSetChanged()
            characterTabAdapter.notifyDataSetChanged()
            taskRecyclerView.smoothScrollToPosition(0)
        }
    }

    private suspend fun loadAllStamps() {
        val stampList = StampRepository().findCustomSessions().orEmpty().map { it.session }
        // As with history, an empty stamp list keeps whatever the adapter showed before.
        if (stampList.isNotEmpty()) {
            itemAdapter.clearItems()
            itemAdapter.setItems(stampList)
            itemAdapter.notifyDataSetChanged()
            characterTabAdapter.notifyDataSetChanged()
            taskRecyclerView.smoothScrollToPosition(0)
        }
    }

    private fun initCategoryTabs() {
        // 既存の項目を一旦すべてクリアする
        characterTabAdapter.clearItems()
        // Each tab's id equals its position. selectCharacterTab depends on id 0 being history and
        // id 7 being the catch-all list; every other id is passed straight to fromCategoryId.
        characterTabAdapter.addItem(CategoryItem(0, getString(R.string.category_history), 0))
        characterTabAdapter.addItem(CategoryItem(1, getString(R.string.category_event), 1))
        characterTabAdapter.addItem(CategoryItem(2, getString(R.string.category_life), 2))
        characterTabAdapter.addItem(CategoryItem(3, getString(R.string.category_work), 3))
        characterTabAdapter.addItem(CategoryItem(4, getString(R.string.category_school), 4))
        characterTabAdapter.addItem(CategoryItem(5, getString(R.string.category_beauty), 5))
        characterTabAdapter.addItem(CategoryItem(6, getString(R.string.category_other), 6))
        characterTabAdapter.addItem(CategoryItem(7, getString(R.string.category_my), 7))
        characterTabAdapter.notifyDataSetChanged()
    }

    // スタンプリストをロードするメソッド
    private fun loadStampItems() {
        val stampList = StampInfo.all()
        val itemListProvider = ItemListProvider()
        val itemSelectedInContainer: MutableList<String> = itemListProvider.getOwnedNames()
        // Selected names are handed over before the items, so the adapter already has them when
        // setItems runs.
        itemAdapter.setSelectedNames(itemSelectedInContainer)
        itemAdapter.setItems(stampList)
        itemAdapter.notifyDataSetChanged()
    }

    // アイテムリストをロードするメソッド
    private suspend fun selectCharacterTab(position: Int) {
        val item = characterTabAdapter.getItem(position)
        // The branch is chosen by the tab's id, but the scroll handling below uses the raw
        // position. With the tabs built in initCategoryTabs the two match.
        if (item.id == 0) {
            loadHistoryItems()
        } else if (item.id == 7) {
            loadAllStamps()
        } else {
            // Unlike the other two branches, this one never clears the adapter first and runs even
            // when the category list is empty.
            val stampList = StampInfo.fromCategoryId(item.id)
            itemAdapter.setItems(stampList)
            itemAdapter.notifyDataSetChanged()
            taskRecyclerView.smoothScrollToPosition(0)
            characterTabAdapter.notifyDataSetChanged()
        }
        val itemCount = characterTabAdapter.getItems().size
        // Position 3 passes index 0 and position 4 passes the last index (8 tabs give 7); other
        // positions leave the tab list untouched.
        when (position) {
            3 -> {
                characterTabRecyclerView.smoothScrollToPosition(0)
            }
            4 -> {
                characterTabRecyclerView.smoothScrollToPosition(itemCount - 1)
            }
            // 他のケースは特に処理しない
        }
    }

    /**
     * 時間の制限を行う
     *
     * @param hour 入力された時間
     */
    private fun validateHour(hour: String): Triple<Boolean, String, String> {
        var isValid = true

        // Hours 24 to 29 wrap to the next day: "26" gives (true, "2", ""). "30" or more gives
        // (false, "30", error text), and "7" passes through as (true, "7", ""). Non-numeric text
        // makes toInt throw NumberFormatException. Negative values fall through as valid.
        if (hour.toInt() in 24..29) {
            val restrictedInt = hour.toInt() - 24
            return Triple(isValid, restrictedInt.toString(), "")
        } else if (hour.toInt() >= 30) {
            isValid = false
            val errorMessage = getString(R.string.correct_time_error_message)
            return Triple(isValid, hour, errorMessage)
        }

        return Triple(isValid, hour, "")

    }

    // 画面サイズに合わせてボタンの高さと上マージンを設定する
    private fun applyButtonLayout(button: ImageButton, type: Int) {
        // Both branches cast to LinearLayout.LayoutParams, so the button must sit in a
        // LinearLayout or a ClassCastException follows.
        val point: Point = ScreenInfo.getRealScreenSize(requireActivity())
        val defaultHeight = 80
        val params: LinearLayout.LayoutParams
        val topMargin: Int
        if (type == 1) {
            // On a 1080x2340 screen, y exceeds 1920, so type 1 gets 80dp and the other type gets
            // 45dp. On 1200x1920, type 1 gets 130dp and the other type gets 80dp.
            val height = if (point.y <= 1920 && point.x >= 1200) 130 else defaultHeight
            params = button.layoutParams as LinearLayout.LayoutParams
            params.height = ScreenInfo.dpToPx(height)
            topMargin = 20
        } else {
            val height = if (point.y > 1920 || point.x < 1200) 45 else defaultHeight
            params = button.layoutParams as LinearLayout.LayoutParams
            params.height = ScreenInfo.dpToPx(height)
            // Type 1 uses a 20dp top margin and every other type uses 68dp; both are converted to
            // pixels below.
            topMargin = 68
        }
        params.setMargins(0, ScreenInfo.dpToPx(topMargin), 0, 0)
        button.layoutParams = params
    }

    private fun checkAlarmStartTime() {
        if (mAlarmStartCheckbox.isChecked) {
            // 計測間開始時刻とチェックする（時刻、分にちゃんと値設定されているか）
            if ((mStartHourTextView.text.length ==0) or (mStartMinTextView.text.length == 0)) {
                ToastHelper.showCenterToast(
                    requireContext(),
                    getString(R.string.todo_input_alarm_time_warn),
                    Toast.LENGTH_SHORT
                ) // Toastでエラーを表示
                // Toastで計測間開始を選択するのをうながし、あとチェックボックスを外すようにする
                mAlarmStartCheckbox.isChecked = false
                // 計測間開始を取得する変数をもたない。毎度Viewから文字列として直接取得する仕様になっている
            }
        }

    }

    private fun switchTabs(activity: Context, state: Int) {
        // The theme colour is read through the application context, so it does not depend on the
        // context passed in, which is used only to resolve drawables and colours.
        val app = MyApplication.instance.applicationContext
        val prefs = CalendarPrefs(app)
        val kisekaekColor = prefs.getKisekaeColor()
        val themeStyle = ThemeStyle.fromKey(kisekaekColor)

        // State 1 shows the stamp picker and sets switchState to 1. Any other value, including 0,
        // shows the memo field and stores 2, so after a call switchState is never 0 again.
        if (state == 1) {
            stampSwitchButton.background =
                ContextCompat.getDrawable(activity, themeStyle.stampTabButtonOn)
            stampSwitchButton.setTextColor(ContextCompat.getColor(activity, R.color.white))
            todoDetailSwitchButton.background =
                ContextCompat.getDrawable(activity, themeStyle.memoTodoTabButtonOff)
            todoDetailSwitchButton.setTextColor(ContextCompat.getColor(activity, R.color.black))
            mTodoDetailInputEditText.visibility = View.GONE
            characterTabRecyclerView.visibility = View.VISIBLE
            taskRecyclerView.visibility = View.VISIBLE
            mCharacterLeftArrow.visibility = View.VISIBLE
            mCharacterRightArrow.visibility = View.VISIBLE
            mCharacterTabLeftArrow.visibility = View.VISIBLE
            mCharacterTabRightArrow.visibility = View.VISIBLE
            switchState = 1
        } else {
            stampSwitchButton.background =
                ContextCompat.getDrawable(activity, themeStyle.stampTabButtonOff)
            stampSwitchButton.setTextColor(ContextCompat.getColor(activity, R.color.black))
            todoDetailSwitchButton.background =
                ContextCompat.getDrawable(activity, themeStyle.memoTodoTabButtonOn)
            todoDetailSwitchButton.setTextColor(ContextCompat.getColor(activity, R.color.white))
            mTodoDetailInputEditText.visibility = View.VISIBLE
            characterTabRecyclerView.visibility = View.GONE
            taskRecyclerView.visibility = View.GONE
            mCharacterLeftArrow.visibility = View.GONE
            mCharacterRightArrow.visibility = View.GONE
            mCharacterTabLeftArrow.visibility = View.GONE
            mCharacterTabRightArrow.visibility = View.GONE
            switchState = 2
        }
    }

    // 自動転記のラジオボタンの選択状態を値に変換する
    private fun getAutoCarriedForwardType(): Int {
        // The first listed radio id maps to 1 and the second to 0. Any other id throws
        // IllegalArgumentException, including the -1 reported when nothing is checked.
        return when (mAutoCarriedForwardRadioGroup.checkedRadioButtonId) {
            2131296385 -> 1
            2131296386 -> 0
            else -> throw IllegalArgumentException("not support")
        }
    }


    // Shows the settings layout of the given tab page and highlights its tab button.
    private fun showPage(page: Int) {
        // Pages 1 to 4 select memo, time, repeat and carry-forward respectively. For example,
        // showPage(3) shows repeatingSettingLayout, gives the repeat tab its active drawable, and
        // passes 1 to applyButtonLayout only for repeatScheduleTabButton.
        when (page) {
            // Memo page. Its container is shown and its tab gets the memo_tab_active drawable.
            1 -> {
                sampleMemoLayout.visibility = View.VISIBLE
                scheduleTimeLayout.visibility = View.GONE
                autoCarriedForwardSettingLayout.visibility = View.GONE
                repeatingSettingLayout.visibility = View.GONE
                // The base drawables are loaded through scheduleTimeTabButton.context, which works
                // as soon as the views exist. The locale branches below use requireContext()
                // instead, which throws IllegalStateException if the fragment is not attached.
                memoTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.memo_tab_active)
                scheduleTimeTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.time_tab_inactive)
                repeatScheduleTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.repeat_tab_inactive)
                autoCarriedForwardTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.carry_tab_inactive)
                // The locale override must come after the base drawables because it assigns the
                // same four backgrounds again. If the order were swapped, the locale images would
                // be overwritten. When neither check is true, the base drawables stay.
                if (LocaleUtils.isTaiwan()) {
                    memoTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.memo_tab_active_zh_tw)
                    scheduleTimeTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.time_tab_inactive_zh_tw)
                    repeatScheduleTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.repeat_tab_inactive_zh_tw)
                    autoCarriedForwardTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.carry_tab_inactive_zh_tw)
                } else if (LocaleUtils.isKorean()) {
                    memoTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.memo_tab_active_ko)
                    scheduleTimeTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.time_tab_inactive_ko)
                    repeatScheduleTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.repeat_tab_inactive_ko)
                    autoCarriedForwardTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.carry_tab_inactive_ko)
                }
                // Across every branch, the tab whose page is shown is passed 1 and the other three
                // are passed 2. That pairing must match the active and inactive drawables set
                // above.
                applyButtonLayout(memoTabButton, 1)
                applyButtonLayout(scheduleTimeTabButton, 2)
                applyButtonLayout(repeatScheduleTabButton, 2)
                applyButtonLayout(autoCarriedForwardTabButton, 2)
                // Hidden here and repeated identically in each branch, so no page shows this field
                // after a switch.
                repetitionEveryDailyDays.visibility = View.GONE
            }

            // Time page. It mirrors page 1, except that scheduleTimeLayout and the time tab are
            // the active pair.
            2 -> {
                sampleMemoLayout.visibility = View.GONE
                scheduleTimeLayout.visibility = View.VISIBLE
                autoCarriedForwardSettingLayout.visibility = View.GONE
                repeatingSettingLayout.visibility = View.GONE
                memoTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.memo_tab_inactive)
                scheduleTimeTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.time_tab_active)
                repeatScheduleTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.repeat_tab_inactive)
                autoCarriedForwardTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.carry_tab_inactive)
                // The same Taiwan, then Korean, override order as page 1, with only the time
                // drawable switched to its active variant.
                if (LocaleUtils.isTaiwan()) {
                    memoTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.memo_tab_inactive_zh_tw)
                    scheduleTimeTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.time_tab_active_zh_tw)
                    repeatScheduleTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.repeat_tab_inactive_zh_tw)
                    autoCarriedForwardTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.carry_tab_inactive_zh_tw)
                } else if (LocaleUtils.isKorean()) {
                    memoTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.memo_tab_inactive_ko)
                    scheduleTimeTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.time_tab_active_ko)
                    repeatScheduleTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.repeat_tab_inactive_ko)
                    autoCarriedForwardTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.carry_tab_inactive_ko)
                }
                // The time tab gets 1 here, while the memo tab, which got 1 on page 1, now gets 2.
                applyButtonLayout(memoTabButton, 2)
                applyButtonLayout(scheduleTimeTabButton, 1)
                applyButtonLayout(repeatScheduleTabButton, 2)
                applyButtonLayout(autoCarriedForwardTabButton, 2)
                repetitionEveryDailyDays.visibility = View.GONE
            }

            // Repeat page. repeatingSettingLayout is shown, and the repeat tab receives the active
            // drawable in the base and in both locale sets.
            3 -> {
                sampleMemoLayout.visibility = View.GONE
                scheduleTimeLayout.visibility = View.GONE
                autoCarriedForwardSettingLayout.visibility = View.GONE
                repeatingSettingLayout.visibility = View.VISIBLE
                memoTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.memo_tab_inactive)
                scheduleTimeTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.time_tab_inactive)
                repeatScheduleTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.repeat_tab_active)
                autoCarriedForwardTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.carry_tab_inactive)
                if (LocaleUtils.isTaiwan()) {
                    memoTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.memo_tab_inactive_zh_tw)
                    scheduleTimeTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.time_tab_inactive_zh_tw)
                    repeatScheduleTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.repeat_tab_active_zh_tw)
                    autoCarriedForwardTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.carry_tab_inactive_zh_tw)
                } else if (LocaleUtils.isKorean()) {
                    memoTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.memo_tab_inactive_ko)
                    scheduleTimeTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.time_tab_inactive_ko)
                    repeatScheduleTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.repeat_tab_active_ko)
                    autoCarriedForwardTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.carry_tab_inactive_ko)
                }
                // The repeat tab is the only one passed 1 on this page.
                applyButtonLayout(memoTabButton, 2)
                applyButtonLayout(scheduleTimeTabButton, 2)
                applyButtonLayout(repeatScheduleTabButton, 1)
                applyButtonLayout(autoCarriedForwardTabButton, 2)
                repetitionEveryDailyDays.visibility = View.GONE
            }

            // Carry-forward page. autoCarriedForwardSettingLayout is shown, and the carry tab gets
            // carry_tab_active or its _zh_tw or _ko variant.
            4 -> {
                sampleMemoLayout.visibility = View.GONE
                scheduleTimeLayout.visibility = View.GONE
                autoCarriedForwardSettingLayout.visibility = View.VISIBLE
                repeatingSettingLayout.visibility = View.GONE
                memoTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.memo_tab_inactive)
                scheduleTimeTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.time_tab_inactive)
                repeatScheduleTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.repeat_tab_inactive)
                autoCarriedForwardTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.carry_tab_active)
                if (LocaleUtils.isTaiwan()) {
                    memoTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.memo_tab_inactive_zh_tw)
                    scheduleTimeTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.time_tab_inactive_zh_tw)
                    repeatScheduleTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.repeat_tab_inactive_zh_tw)
                    autoCarriedForwardTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.carry_tab_active_zh_tw)
                } else if (LocaleUtils.isKorean()) {
                    memoTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.memo_tab_inactive_ko)
                    scheduleTimeTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.time_tab_inactive_ko)
                    repeatScheduleTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.repeat_tab_inactive_ko)
                    autoCarriedForwardTabButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.carry_tab_active_ko)
                }
                // The carry-forward tab is passed 1, and the other three are passed 2.
                applyButtonLayout(memoTabButton, 2)
                applyButtonLayout(scheduleTimeTabButton, 2)
                applyButtonLayout(repeatScheduleTabButton, 2)
                applyButtonLayout(autoCarriedForwardTabButton, 1)
                repetitionEveryDailyDays.visibility = View.GONE
            }

            else -> {
                // Any value other than 1 to 4, such as 0 or 5, falls here. It shows the memo
                // container just like page 1 but styles the tabs differently.
                sampleMemoLayout.visibility = View.VISIBLE
                scheduleTimeLayout.visibility = View.GONE
                autoCarriedForwardSettingLayout.visibility = View.GONE
                repeatingSettingLayout.visibility = View.GONE
                // This fallback uses the generic bg_tab_selected and bg_tab drawables and skips
                // the locale checks. As a result, out-of-range pages look the same in every
                // locale, unlike pages 1 to 4.
                memoTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.bg_tab_selected)
                scheduleTimeTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.bg_tab)
                repeatScheduleTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.bg_tab)
                autoCarriedForwardTabButton.background = ContextCompat.getDrawable(scheduleTimeTabButton.context, R.drawable.bg_tab)
                // The same selection pattern as page 1: memo is passed 1 and the rest are passed
                // 2.
                applyButtonLayout(memoTabButton, 1)
                applyButtonLayout(scheduleTimeTabButton, 2)
                applyButtonLayout(repeatScheduleTabButton, 2)
                applyButtonLayout(autoCarriedForwardTabButton, 2)
                repetitionEveryDailyDays.visibility = View.GONE
            }
        }
        // Runs after the when block for every page, including the fallback, so this text is always
        // hidden when a tab is switched.
        repetitionEveryDailyDaysAfterText.visibility = View.GONE
    }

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
     * A transparent ColorDrawable is fully transparent, so only the fragment's own layout shows; the
     * show listener hands the shown dialog to onDialogEvent.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogOnCreateDialog: Dialog = super.onCreateDialog(savedInstanceState)
        dialogOnCreateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogOnCreateDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        dialogOnCreateDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogOnCreateDialog.setOnShowListener { dialog: DialogInterface -> onDialogEvent(dialog) }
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
        startTargetDateTime: DateTime?,
        endTargetDateTime: DateTime?,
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
            dialogHelper = TypeChoiceDialogFragment.newInstance(object : TypeChoiceDialogFragment.SelectionListener {
                override fun onSelected(choice: Int) {
                    // Update all: clears the alarms registered for alarmId, then rewrites every
                    // member of the series through updateRepeatedMemos.
                    if (TypeChoiceDialogFragment.TYPE_FIRST == choice) {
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
                            alarmId!!,
                            itemName,
                            mTodoInputEditText.text.toString(),
                            mTodoDetailInputEditText.text.toString(),
                            categoryId!!,
                            characterItemNumber!!,
                            completeFlag,
                            startTargetDateTime,
                            endTargetDateTime,
                            alarmStartCheckbox.isChecked,
                            kurikosiSettingStatus,
                            repeatStatus,
                            alarmTimes,
                            null,
                            null
                        )
                    }
                    if (alarmStartCheckbox.isChecked) {
                        MemoAlarmScheduleWorkManager.enqueue(MyApplication.instance.applicationContext)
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
            AlarmTimesParser.removeAlarms(requireContext(), alarmId!!, true)
            TodoRepository().updateTodo(
                alarmId!!,
                itemName,
                mTodoInputEditText.text.toString(),
                mTodoDetailInputEditText.text.toString(),
                categoryId!!,
                characterItemNumber!!,
                completeFlag,
                startTargetDateTime,
                endTargetDateTime,
                alarmStartCheckbox.isChecked,
                kurikosiSettingStatus,
                repeatStatus,
                this.alarmTimes,
                null,
                random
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
                MemoAlarmScheduleWorkManager.enqueue(MyApplication.instance.applicationContext)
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
                    alarmId!!,
                    itemName,
                    mTodoInputEditText.text.toString(),
                    mTodoDetailInputEditText.text.toString(),
                    categoryId!!,
                    characterItemNumber!!,
                    completeFlag,
                    startTargetDateTime,
                    endTargetDateTime,
                    alarmStartCheckbox.isChecked,
                    kurikosiSettingStatus,
                    repeatStatus,
                    alarmTimes,
                    null,
                    null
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
                MemoAlarmScheduleWorkManager.enqueue(MyApplication.instance.applicationContext)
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
        startTargetDateTime: DateTime?,
        endTargetDateTime: DateTime?,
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
                todo.id,
                itemName,
                mTodoInputEditText.text.toString(),
                mTodoDetailInputEditText.text.toString(),
                categoryId!!,
                characterItemNumber!!,
                completeFlag,
                DateHelper().withTimeOf(
                    todo.dateTimeAsDateTime,
                    startTargetDateTime
                ),
                DateHelper().withTimeOf(
                    todo.dateTimeAsDateTime,
                    endTargetDateTime
                ),
                alarmStartCheckbox.isChecked,
                kurikosiSettingStatus,
                repeatStatus,
                alarmTimes,
                null,
                todo.repeatId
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
        startTargetDateTime: DateTime?,
        endTargetDateTime: DateTime?,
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
    override fun onItemClick4(position: Int) {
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
                val itemNames = ItemListProvider().getOwnedNames()
                val purchase = PurchaseStatus.isPremiumActive()
                // A reward item is blocked unless the purchase flag is set or its name is in the
                // provider's list. The error dialog then shows, and the selection stays unchanged.
                if (selectedItem.chargeType.contains("reward") && !purchase
                    && !itemNames.contains(selectedItem.itemName)
                ) {
                    val message = getString(2131820881)
                    ErrorDialog.create(message)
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
     * Runs selectCharacterTab in lifecycleScope, so the work is cancelled when the fragment's lifecycle
     * is destroyed.
     */
    override fun onItemClick(result: Int) {
        lifecycleScope.launch {
            selectCharacterTab(result)
        }
    }

    /**
     * Must be called before onActivityCreated for onReady to reach the caller.
     */
    fun setReadyCallback(callback: ReadyCallback) {
        this.callback = callback
    }

    /**
     * Single-method callback type whose instance is kept in the nullable onCloseListener field.
     */
    interface OnCloseListener {
        fun onClose()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment attaches the returned view to its container
        // itself.
        val view = inflater.inflate(R.layout.fragment_schedule_input_dialog, container, false)
        val context = requireContext()
        // 着せ替え設定
        val appContext = MyApplication.instance.applicationContext
        // The stored theme name is read through the application context and turned into both
        // ThemeStyle and ColorTheme. This must precede the setBackground calls below, which read
        // these lateinit properties.
        val prefStore = PreferenceStore(appContext)
        val isContrastStyle = prefStore.getKisekaeColor()
        mKisekaeResorce = ThemeStyle.fromName(isContrastStyle)
        mKisekaeColor = ColorTheme.fromName(isContrastStyle)

        // 入力枠
        mTodoInputDialogLayout = view.findViewById(R.id.todo_input_dialog_layout)
        // A tap on the input frame itself goes to onHideKeyboardClick, while the save tab button
        // saves through onSaveClick.
        mTodoInputDialogLayout.setOnClickListener { view -> onHideKeyboardClick(this, view) }
        sampleMemoLayout = view.findViewById(R.id.sample_memo_layout)
        scheduleTimeLayout = view.findViewById(R.id.scheduleTimeLayout)
        autoCarriedForwardSettingLayout = view.findViewById(R.id.auto_carried_forward_setting_layout)
        repeatingSettingLayout = view.findViewById(R.id.repetation_setting_layout)
        // タブボタン
        memoTabButton = view.findViewById(R.id.memo_tab_button)
        scheduleTimeTabButton = view.findViewById(R.id.schedule_time_tab_button)
        repeatScheduleTabButton = view.findViewById(R.id.repeat_schedule_tab_button)
        autoCarriedForwardTabButton = view.findViewById(R.id.auto_carried_forward_tab_button)

        mSaveTabButton = view.findViewById(R.id.save_tab_button)
        mTargetDateTextView = view.findViewById<TextView>(R.id.target_date_textView)
        // スタンプ
        charaImage = view.findViewById(R.id.chara_image)
        // 閉じるボタン
        mCancelButton = view.findViewById(R.id.cancel_button)
        // 削除ボタン
        mDeleteButton = view.findViewById(R.id.delete_button)
        // Delete is shown only when alarmId is already set when the view is built. GONE, unlike
        // INVISIBLE, also frees the button's layout space.
        if (alarmId != null) {
            mDeleteButton.setVisibility(View.VISIBLE)
        } else {
            mDeleteButton.setVisibility(View.GONE)
        }

        // ToDo入力
        mTodoInputEditText = view.findViewById<EditText>(R.id.todo_input_editText)
        // 詳細入力
        mTodoDetailInputEditText = view.findViewById<EditText>(R.id.todo_detail_input_editText)
        // スタンプスイッチボタン
        stampSwitchButton = view.findViewById(R.id.stamp_switch_button)
        // 詳細入力スイッチボタン
        todoDetailSwitchButton = view.findViewById(R.id.todo_detail_switch_button)
        // 日本語以外ではデフォルトフォントを使用
        if (!LocaleUtils.isJapanese()) {
            // Outside Japanese, both switch buttons get Typeface.DEFAULT in place of the typeface
            // the layout gave them.
            val typeface = Typeface.DEFAULT
            stampSwitchButton.setTypeface(typeface)
            todoDetailSwitchButton.setTypeface(typeface)
        }
        // スタンプスイッチボタン
        stampSwitchButton.setOnClickListener { view -> onFirstSwitchClick(this, context, view) }
        // 詳細入力スイッチボタン
        todoDetailSwitchButton.setOnClickListener { view -> onSecondSwitchClick(this, context, view) }

        // ドラッグ
        sampleMemoLayout.setOnDragListener(DragListener())

        // ←ボタン
        mCharacterLeftArrow = view.findViewById<ImageView>(R.id.character_left_arrow)
        // →ボタン
        mCharacterRightArrow = view.findViewById<ImageView>(R.id.character_right_arrow)
        // タブ左→ボタン
        mCharacterTabLeftArrow = view.findViewById<ImageView>(R.id.character_tab_left_arrow)
        // タブ右→ボタン
        mCharacterTabRightArrow = view.findViewById<ImageView>(R.id.character_tab_right_arrow)

        // To-doテキスト入力枠画像を表示
        mTodoInputDialogLayout.setBackground(ContextCompat.getDrawable(
                MyApplication.instance.applicationContext,
                mKisekaeResorce.inputWakuImage))
        // 左→ボタンを表示
        mCharacterLeftArrow.setBackground(ContextCompat.getDrawable(
                MyApplication.instance.applicationContext,
                mKisekaeResorce.swipeLeftArrowButton))
        // 右→ボタンを表示
        mCharacterRightArrow.setBackground(ContextCompat.getDrawable(
                MyApplication.instance.applicationContext,
                mKisekaeResorce.swipeRightArrowButton))
        // タブ左→ボタンを表示
        mCharacterTabLeftArrow.setBackground(ContextCompat.getDrawable(
                MyApplication.instance.applicationContext,
                mKisekaeResorce.swipeLeftArrowButton))
        // タブ右→ボタンを表示
        mCharacterTabRightArrow.setBackground(ContextCompat.getDrawable(
                MyApplication.instance.applicationContext,
                mKisekaeResorce.swipeRightArrowButton))

        // 対象の日付
        var locale: Locale? = Locale.JAPAN
        // Japanese is the default locale for the date header. Taiwan and Korea are checked in that
        // order, and the first match replaces it, so only one override ever applies.
        if (LocaleUtils.isTaiwan()) {
            locale = Locale.TAIWAN
        } else if(LocaleUtils.isKorean()) {
            locale = Locale.KOREA
        }
        // The "E" pattern gives the short weekday name in the chosen locale, shown in parentheses
        // after the dotted year, month and day.
        mTargetDateTextView.setText(mTargetDateTime.toString("yyyy.MM.dd(E)", locale))
        // 閉じるボタン
        mCancelButton.setBackground(ContextCompat.getDrawable(requireActivity(),mKisekaeResorce.circleCloseButton))
        mCancelButton.setTextColor(ContextCompat.getColor(mCancelButton.getContext(),mKisekaeColor.image))

        // 時刻
        mStartHourTextView = view.findViewById<TextView>(R.id.startHourTextView)
        // These four fields show the start and end hour and minute. Each is also a tap target that
        // picks which field the keypad edits.
        mStartMinTextView = view.findViewById<TextView>(R.id.startMinTextView)
        mEndHourTextView = view.findViewById<TextView>(R.id.endHourTextView)
        mEndMinTextView = view.findViewById<TextView>(R.id.endMinTextView)

        // テンキー
        mNumberButton_1 = view.findViewById<Button>(R.id.number_button_1)
        mNumberButton_2 = view.findViewById<Button>(R.id.number_button_2)
        mNumberButton_3 = view.findViewById<Button>(R.id.number_button_3)
        mNumberButton_30 = view.findViewById<Button>(R.id.number_button_30)
        mNumberButton_4 = view.findViewById<Button>(R.id.number_button_4)
        mNumberButton_5 = view.findViewById<Button>(R.id.number_button_5)
        mNumberButton_6 = view.findViewById<Button>(R.id.number_button_6)
        mNumberButton_00 = view.findViewById<Button>(R.id.number_button_00)
        mNumberButton_7 = view.findViewById<Button>(R.id.number_button_7)
        mNumberButton_8 = view.findViewById<Button>(R.id.number_button_8)
        mNumberButton_9 = view.findViewById<Button>(R.id.number_button_9)
        mNumberButton_0 = view.findViewById<Button>(R.id.number_button_0)

        // テンキーの背景
        mNumberButton_1.setBackground(ContextCompat.getDrawable(context,mKisekaeResorce.timeInputButton))
        // Every keypad key gets the same themed drawable resource, fetched once per button.
        mNumberButton_2.setBackground(ContextCompat.getDrawable(context,mKisekaeResorce.timeInputButton))
        mNumberButton_3.setBackground(ContextCompat.getDrawable(context,mKisekaeResorce.timeInputButton))
        mNumberButton_30.setBackground(ContextCompat.getDrawable(context,mKisekaeResorce.timeInputButton))
        mNumberButton_4.setBackground(ContextCompat.getDrawable(context,mKisekaeResorce.timeInputButton))
        mNumberButton_5.setBackground(ContextCompat.getDrawable(context,mKisekaeResorce.timeInputButton))
        mNumberButton_6.setBackground(ContextCompat.getDrawable(context,mKisekaeResorce.timeInputButton))
        mNumberButton_00.setBackground(ContextCompat.getDrawable(context,mKisekaeResorce.timeInputButton))
        mNumberButton_7.setBackground(ContextCompat.getDrawable(context,mKisekaeResorce.timeInputButton))
        mNumberButton_8.setBackground(ContextCompat.getDrawable(context,mKisekaeResorce.timeInputButton))
        mNumberButton_9.setBackground(ContextCompat.getDrawable(context,mKisekaeResorce.timeInputButton))
        mNumberButton_0.setBackground(ContextCompat.getDrawable(context,mKisekaeResorce.timeInputButton))

        // テンキーの開始時間設定タブを押下
        mStartHourTextView.setOnClickListener { view -> onStartHourClick(view) }
        // テンキーの開始時間分タブを押下
        mStartMinTextView.setOnClickListener { view -> onStartMinuteClick(view) }
        // テンキーの終了時間タブを押下
        mEndHourTextView.setOnClickListener { view -> onEndHourClick(view) }
        // テンキーの終了時間分タブを押下
        mEndMinTextView.setOnClickListener { view -> onEndMinuteClick(view) }

        selectField(1)

        // テンキーのボタン
        mNumberButton_1.setOnClickListener { view -> onNumber1Click(view) }
        // Each keypad key has its own handler, and the 30 and 00 keys are separate handlers from
        // the single digits.
        mNumberButton_2.setOnClickListener { view -> onNumber2Click(view) }
        mNumberButton_3.setOnClickListener { view -> onNumber3Click(this, view) }
        mNumberButton_30.setOnClickListener { view -> onNumber30Click(this, view) }
        mNumberButton_4.setOnClickListener { view -> onNumber4Click(this, view) }
        mNumberButton_5.setOnClickListener { view -> onNumber5Click(this, view) }
        mNumberButton_6.setOnClickListener { view -> onNumber6Click(this, view) }
        mNumberButton_00.setOnClickListener { view -> onNumber00Click(this, view) }
        mNumberButton_7.setOnClickListener { view -> onNumber7Click(this, view) }
        mNumberButton_8.setOnClickListener { view -> onNumber8Click(this, view) }
        mNumberButton_9.setOnClickListener { view -> onNumber9Click(this, view) }
        mNumberButton_0.setOnClickListener { view -> onNumber0Click(this, view) }

        // オートキャリーフォワードのラジオボタンの文字フォント
        if (!LocaleUtils.isJapanese()) {
            // The carry-forward title is looked up only here, for the font override, and is not
            // kept as a field.
            val autoCarriedForwardTitle = view.findViewById<TextView>(R.id.auto_carried_forward_setting_title)
            autoCarriedForwardTitle.setTypeface(Typeface.DEFAULT)
        }
        // オートキャリーフォワードのラジオボタンの処理
        mAutoCarriedForwardRadioGroup = view.findViewById<View>(R.id.auto_carried_forward_radio_group) as RadioGroup
        // The casts throw ClassCastException if these ids resolve to views of another type.
        mAutoCarriedForwardNone = view.findViewById<View>(R.id.auto_carried_forward_setting_label_none) as RadioButton
        mAutoCarriedForwardDo = view.findViewById<View>(R.id.auto_carried_forward_setting_label_do) as RadioButton
        // The listener is registered before the loaded entity's choice is applied with setChecked
        // further down. That programmatic check therefore also reaches onAutoCarriedForwardCheckedChange
        // while the view is still being built.
        mAutoCarriedForwardRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            onAutoCarriedForwardCheckedChange(this, group, checkedId)
        }

        // 日本語以外ではデフォルトフォントを使用
        if (!LocaleUtils.isJapanese()) {
            val repeatMessageTitle = view.findViewById<TextView>(R.id.repetation_setting_title)
            repeatMessageTitle.setTypeface(Typeface.DEFAULT)
        }
        // 繰り返し設定
        mRepetationRadioGroup = view.findViewById<RadioGroup>(R.id.repetation_radio_group)!!
        // The `!!` calls make a missing view fail at once with a NullPointerException, rather than
        // at first use.
        mRepetationNone = view.findViewById<RadioButton>(R.id.repetation_none)!!
        mRepetationEveryDaily = view.findViewById<RadioButton>(R.id.repetation_every_daily)!!
        mRepetationEveryWeekly = view.findViewById<RadioButton>(R.id.repetation_every_weekly)!!
        mRepetationEveryMonthly = view.findViewById<RadioButton>(R.id.repetation_every_monthly)!!
        mRepetationEveryYear = view.findViewById<RadioButton>(R.id.repetation_every_year)!!
        repetitionEveryDailyDays = view.findViewById(R.id.repetation_every_daily_days)
        repetitionEveryDailyDaysAfterText = view.findViewById(R.id.repetation_every_daily_days_after_textView)
        // 繰り返し設定のラジオボタンのチェックの変更イベント
        mRepetationRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            onRepetationChanged(this, group, checkedId)
        }

        // Three alarm controls with separate handlers: the start checkbox, the alarm-time row, and
        // the per-item alarm-time row whose summary text is kobetuYoteiAlarmTimes.
        alarmTimeLayout = view.findViewById(R.id.alarmTimeLayout)
        mAlarmStartCheckbox = view.findViewById(R.id.alarmStartCheckbox)
        mAlarmStartCheckbox.setOnClickListener { view -> onAlarmTimeClick(this, view) }
        alarmTimeLayout.setOnClickListener { view -> onAlarmStartLayoutClick(this, view) }
        kobetuYoteiLayout = view.findViewById(R.id.kobetuYoteiLayout)
        kobetuYoteiAlarmTimes = view.findViewById(R.id.kobetu_yotei_alarm_times)
        kobetuYoteiLayout.setOnClickListener { view -> onAlarmTimeSettingClick(this, view) }

        // タイトル画像
        mLayoutTitle = view.findViewById(R.id.layout_title)

        // タブイベント
        // メモタブ
        memoTabButton.setOnClickListener { view -> onFirstPageTabClick(this, context, view) }
        // 予定時刻タブ
        scheduleTimeTabButton.setOnClickListener { view -> onSecondPageTabClick(this, context, view) }
        // 繰り返し設定タブ
        repeatScheduleTabButton.setOnClickListener { view -> onThirdPageTabClick(this, context, view) }
        // 自動キャリーボタン
        autoCarriedForwardTabButton.setOnClickListener { view -> onFourthPageTabClick(this, context, view) }

        // タイトル画像を表示
        mLayoutTitle.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.drop_circle_icon_ja))
        // The Japanese title image is set first, then replaced for Taiwan or Korea. Any other
        // locale keeps the Japanese image.
        if (LocaleUtils.isTaiwan()) {
            mLayoutTitle.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.drop_circle_icon_tw))
        } else if (LocaleUtils.isKorean()) {
            mLayoutTitle.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.drop_circle_icon_ko))
        }

        showPage(1)

        // Copying the mutable property into a local val lets Kotlin smart-cast it to a non-null
        // Long for findById.
        val alarmId = alarmId
        if (alarmId != null) {
            // 登録済みのTo-doを取得
            val scheduleEntity = TodoRepository().findById(alarmId)

            // If no entity is found for the id, nothing below is filled in, and fields such as
            // alarmTimes and completeFlag keep their initial values.
            if (scheduleEntity != null) {
                // キャラクター図表示
                val stampName = scheduleEntity.stampName
                // A stamp image is loaded only when the entity has a stamp name. Its kind picks
                // the fallback drawable: a StampSessionEntity uses 0 and a StampInfo uses its
                // iconDrawableId. Any other result leaves charaImage as the layout set it.
                if (stampName != null) {
                    val stampInfo = StampInfo.fromByStampName(stampName)
                    if (stampInfo is StampSessionEntity) {
                        StampImageLoader.loadStampInto(requireContext(), stampName, charaImage!!, 0)
                    } else if (stampInfo is StampInfo) {
                        StampImageLoader.loadStampInto(requireContext(), stampName, charaImage!!, stampInfo.iconDrawableId)
                    }
                }
                // To-do入力枠
                mTodoInputEditText.setText(scheduleEntity.todo, TextView.BufferType.NORMAL)
                // 詳細入力枠
                mTodoDetailInputEditText.setText(scheduleEntity.todoDetail, TextView.BufferType.NORMAL)
                // カテゴリID
                categoryId = scheduleEntity.characterCateId
                // アイテムNo
                characterItemNumber = scheduleEntity.characterItemNumber
                // アイテム名
                itemName = scheduleEntity.stampName
                // 予定開始時間
                val scheduleStartDateTimes = scheduleEntity.scheduleStartDateTimes
                // Start times use 24-hour two-digit patterns; a start at 9:05 shows "09" and "05".
                // Without a stored start, both fields keep their layout text.
                if (scheduleStartDateTimes != null) {
                    // テンキーの開始時間タブを表示
                    val startHourText = scheduleStartDateTimes.toString("HH")
                    mStartHourTextView.setText(startHourText)
                    // 選択状態に変更
                    mStartHourTextView.setTextColor(ContextCompat.getColor(mStartHourTextView.getContext(), R.color.number_select))
                    mStartHourTextView.setBackground(ContextCompat.getDrawable(mStartHourTextView.getContext(),mKisekaeResorce.inputTimeBackground))
                    // テンキーの開始時間分タブを表示
                    val startMinText = scheduleStartDateTimes.toString("mm")
                    mStartMinTextView.setText(startMinText)
                }
                // 予定終了時間
                val scheduleEndDateTime2 = scheduleEntity.scheduleEndDateTimeAsDateTime
                // The end time comes from scheduleEndDateTimeAsDateTime and is split into "HH" and "mm"
                // the same way as the start.
                if (scheduleEndDateTime2 != null) {
                    // テンキーの終了時間タブを表示
                    val endHourText = scheduleEndDateTime2.toString("HH")
                    mEndHourTextView.setText(endHourText)
                    // テンキーの終了時間分タブを表示
                    val endMinText = scheduleEndDateTime2.toString("mm")
                    mEndMinTextView.setText(endMinText)
                }

                // オートキャリーフォワードのON/OFFのラジオボタンの選択状態を変更
                val autoCarriedForwardButton: CompoundButton = if (scheduleEntity.autoCarriedForwardStatus == 0) mAutoCarriedForwardNone
                              else if (scheduleEntity.autoCarriedForwardStatus == 1) mAutoCarriedForwardDo
                              else mAutoCarriedForwardNone
                // autoCarriedForwardStatus 1 checks "do". Both 0 and any other value check "none",
                // so an unknown stored value shows as off.
                autoCarriedForwardButton.setChecked(true)

                // 繰り返し設定の初期表示
                if (scheduleEntity.repeatStatus == 0) {
                    // repeatStatus maps 0 to none, 1 to daily, 2 to weekly, 3 to monthly and 4 to
                    // yearly. Any other value falls back to none, so exactly one button ends up
                    // checked.
                    mRepetationNone.setChecked(true);
                } else if (scheduleEntity.repeatStatus == 1) {
                    mRepetationEveryDaily.setChecked(true);
                } else if (scheduleEntity.repeatStatus == 2) {
                    mRepetationEveryWeekly.setChecked(true);
                } else if (scheduleEntity.repeatStatus == 3) {
                    mRepetationEveryMonthly.setChecked(true);
                } else if (scheduleEntity.repeatStatus == 4) {
                    mRepetationEveryYear.setChecked(true);
                } else {
                    mRepetationNone.setChecked(true);
                }
                // 日数指定の入力を非表示にする
                repetitionEveryDailyDays.setVisibility(View.GONE)
                // The daily-days input and its trailing label are hidden regardless of which
                // repeat option was restored.
                repetitionEveryDailyDaysAfterText.setVisibility(View.GONE)

                // 完了フラグ
                completeFlag = scheduleEntity.completeFlg

                val startTimes = scheduleEntity.scheduleStartDateTimes
                val endTimes = scheduleEntity.scheduleEndDateTimeAsDateTime

                // アラームチェックボックスの表示を制御
                mAlarmStartCheckbox.setChecked(scheduleEntity.alarmStartFlg)

                // 個別設定アラームタイムボタン
                kobetuYoteiAlarmTimes.setText(AlarmTimesParser.toDisplayText(requireActivity(), scheduleEntity.alarmTimesJson))

                // アラームタイム
                val alarmTimesJson = scheduleEntity.alarmTimesJson
                // A null or empty alarmTimesJson gives an empty set. Otherwise Gson reads the JSON
                // array as a set of Int; "[10,30]" gives {10, 30}. The local shadows the field
                // until it is copied over below.
                var alarmTimes: MutableSet<Int>
                if (alarmTimesJson == null || alarmTimesJson.length == 0) {
                    alarmTimes = LinkedHashSet<Int>()
                } else {
                    val gson = Gson()
                    val type = object : TypeToken<MutableSet<Int>>() {}.type
                    alarmTimes = gson.fromJson(scheduleEntity.alarmTimesJson, type)
                }
                // Only at this point does the parsed or empty set replace the fragment's
                // alarmTimes field.
                this.alarmTimes = alarmTimes
            }
        } else {
            // 新規作成の場合
            mRepetationNone.setChecked(true)
            // A new to-do checks "none" for repetition and shows the alarm-time summary built from
            // a null JSON value.
            kobetuYoteiAlarmTimes.setText(AlarmTimesParser.toDisplayText(requireActivity(), null))
        }

        // Read after both branches have applied their repeat selection, so it reflects the
        // restored repeatStatus, or "none" for a new item.
        repeatMaxCount = mRepetationRadioGroup.getCheckedRadioButtonId();

        // 保存ボタン
        mSaveTabButton.setOnClickListener { view -> onSaveClick(this, view) }

        // 閉じるボタン
        mCancelButton.setOnClickListener { view -> onCancelClick(this, view) }

        // 削除ボタン
        mDeleteButton.setOnClickListener { view -> onDeleteClick(this, view) }

        // Rechecks the property instead of reusing the earlier branch, and gives a new to-do the
        // default stamp: name "stamp_yotei", category 0 and item number 0L.
        if (this.alarmId == null) {
            //タブ「yotei」初期表示された時のStampName
            val inityoteiStamp = "stamp_yotei";
            itemName = inityoteiStamp;
            // 何も設定しない場合　「yotei」の設定
            charaImage!!.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.yotei))
            // The yotei drawable is set directly first, then StampImageLoader loads the default
            // stamp name with the same drawable as fallback.
            StampImageLoader.loadStampInto(requireContext(), itemName!!, charaImage!!, R.drawable.yotei)
            // タブ「yotei」初期表示された時のcategoryId
            val initCategoryId = 0;
            categoryId = initCategoryId
            // タブ「yotei」初期表示された時のcharacterItemNumber
            val initCharacterItemNumber = 0.toLong();
            characterItemNumber = initCharacterItemNumber
        }

        // 画面サイズを取得
        val sizePoint = ScreenInfo.getRealScreenSize(requireActivity())

        // タブのアイコンリスト
        characterTabRecyclerView = view.findViewById<View>(R.id.top_tab_RecyclerView) as RecyclerView
        // Category tabs are a single horizontal row. The real screen size and the app's place-size
        // dimension go to the adapter, with this fragment as its click listener.
        characterTabRecyclerView.setLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
        characterTabAdapter = CharacterMenuAdapter(
            characterTabItems,
            requireContext(),
            this,
            sizePoint,
            1,
            MyApplication.instance.dimenPlaceSize
        )
        characterTabRecyclerView.setAdapter(characterTabAdapter)

        val dimenPlaceSize = MyApplication.instance.dimenPlaceSize
        // スタンプリスト
        taskRecyclerView = view.findViewById<View>(R.id.task_list) as RecyclerView
        // With HORIZONTAL orientation, the span count of 3 is the number of rows, so stamps fill
        // three rows and scroll sideways.
        taskRecyclerView.setLayoutManager(GridLayoutManager(MyApplication.instance.applicationContext, 3, GridLayoutManager.HORIZONTAL, false))
        taskRecyclerView.setLayoutManager(taskRecyclerView.getLayoutManager())
        // The stamp adapter gets the same screen size and place-size dimension as the tab adapter.
        // Note that the int argument 1 appears in a different position than in
        // CharacterMenuAdapter.
        itemAdapter = CharacterAdapter(
            itemList,
            MyApplication.instance.applicationContext,
            this,
            1,
            sizePoint,
            dimenPlaceSize
        )
        taskRecyclerView.setAdapter(itemAdapter)

        // 右→ボタン
        mCharacterRightArrow.setOnClickListener { view -> onNextClick(this, view) }
        // ←ボタン
        mCharacterLeftArrow.setOnClickListener { view -> scrollTaskListUp(view) }

        // Both run only after the two RecyclerViews have their adapters attached and the stamp
        // defaults above are in place.
        initCategoryTabs()
        loadStampItems()

        // フォント設定反映
        val selected = FontSettings.findSelectedSetting()
        // The font is applied only when the selected setting has both a code and a size. Those
        // null checks let the `!!` calls below proceed.
        if (selected != null && selected.code != null && selected.size != null) {
            mTodoInputEditText.setTypeface(FontSettings.getCurrentTypeface(), FontSettings.getStyle())
            mTodoDetailInputEditText.setTypeface(FontSettings.getCurrentTypeface(), FontSettings.getStyle())
            // The resolved size loses its "dp" suffix before parsing: "15dp" becomes 15f. Text
            // that is still not numeric after the removal makes toFloat throw
            // NumberFormatException.
            val sizeStr: String? = FontSettings.resolveSize(selected.code!!, selected.size!!).replace("dp", "")
            val size = (sizeStr ?: "13").toFloat()
            // The parsed number is applied in density-independent units to both the to-do and
            // detail fields, so they always share one size.
            mTodoInputEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
            mTodoDetailInputEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
        }

        // 詳細が入力済みかで表示を切り替え
        val textLength = mTodoDetailInputEditText.text.length
        // Restored detail text such as "buy milk" gives index 2. An empty detail field, including
        // every new to-do, gives 1.
        val index = if (textLength > 0) 2 else 1
        switchTabs(context, index)
        return view
    }

/*
 * Implements a dialog fragment for editing a schedule entry. Instances come from
 * Factory.newInstance, which stores the target date-time as epoch millis and an optional item id
 * in the arguments. A stamp dropped onto a view that uses DragListener fills in the header icon,
 * category, item id and memo. A reward stamp is refused unless the user is premium or the item
 * name is in the custom item list. Alarm times are picked in a ReminderDialogFragment, and its
 * result replaces alarmTimes and is shown as formatted text.
 */
    /** 個別アラーム時刻の選択ダイアログを表示し、選択結果を画面に反映する */
    fun showAlarmTimesDialog() {
        // The dialog opens with the current selection, so an empty set shows nothing preselected.
        val dialog = ReminderDialogFragment.newInstance(alarmTimes)
        dialog.setListener(object : ReminderDialogFragment.OnTimesSelectedListener {
            override fun onTimesSelected(newSelectedTimes: Set<Int>) {
                // The display formatter takes JSON rather than the set. For example, the set
                // {10, 30} becomes [10,30] before it is formatted.
                val json = Gson().toJson(newSelectedTimes)
                // The new set replaces the old one entirely rather than being merged with it.
                alarmTimes = newSelectedTimes.toMutableSet()
                kobetuYoteiAlarmTimes.text = AlarmTimesParser.toDisplayText(requireActivity(), json)
            }
        })
        dialog.show(parentFragmentManager, "TimeIndividualAlarmDialogFragment")
    }

    /** ドラッグのリスナインナークラス（このクラスをViewにセットする） */
    inner class DragListener : View.OnDragListener {

        /**
         * A null event gives a null action, which falls through to the else branch and returns
         * false.
         */
        override fun onDrag(view: View?, event: DragEvent?): Boolean {
            val action: Int? = event?.action
            when (action) {
                // Returning true here registers interest in the drag, so this view goes on to
                // receive the later events, including ACTION_DROP.
                DragEvent.ACTION_DRAG_STARTED -> {
                    AppLog.logDebug("dragStatus=ACTION_DRAG_STARTED")
                    return true
                }
                DragEvent.ACTION_DRAG_LOCATION -> {
                    AppLog.logDebug("dragStatus=ACTION_DRAG_LOCATION")
                    return true
                }
                DragEvent.ACTION_DRAG_ENTERED -> {
                    AppLog.logDebug("dragStatus=ACTION_DRAG_ENTERED")
                    return true
                }
                DragEvent.ACTION_DRAG_EXITED -> {
                    AppLog.logDebug("dragStatus=ACTION_DRAG_EXITED")
                    return true
                }
                DragEvent.ACTION_DRAG_ENDED -> {
                    AppLog.logDebug("dragStatus=ACTION_DRAG_ENDED")
                    return true
                }
                DragEvent.ACTION_DROP -> {
                    AppLog.logDebug("dragStatus=ACTION_DROP")
                    event!!.x
                    event.y

                    // The drag must carry a CharacterDragShadow as its local state, or this cast
                    // throws. Data of any other type skips the field updates but still triggers
                    // the widget update.
                    val localState = event.localState
                    val shadow = localState as CharacterDragShadow
                    if (shadow.getData() is StampInfo){
                        val date = (shadow.getData() as StampInfo).date

                        val customItemList = ItemListProvider().getOwnedNames()
                        val isPremium = PurchaseStatus.isPremiumActive()
                        // All three conditions must hold to refuse the drop: a "reward" charge
                        // type, no premium, and an item name missing from the custom list. A
                        // premium user, or a reward item already in the list, passes through.
                        if((shadow.getData() as StampInfo).chargeType.contains("reward") && isPremium.not() && customItemList.contains((shadow.getData() as StampInfo).itemName).not()){
                            val errorDialog = ErrorDialog.create(getString(R.string.reward_point_ng_message_2))
                            errorDialog.show(activity!!.supportFragmentManager, "")
                            // Returning early skips both the field updates and the widget update.
                            return true
                        }

                        // スタンプのアイコン変更
                        charaImage!!.setImageDrawable(ContextCompat.getDrawable(context!!, (shadow.getData() as StampInfo).iconDrawableId))
                        // カテゴリ
                        categoryId = (shadow.getData() as StampInfo).categoryId
                        // アイテムId
                        characterItemNumber = (shadow.getData() as StampInfo).itemNumber
                        // メモ欄に入力

                        itemName = (shadow.getData() as StampInfo).itemName

                    }
                    // This runs for every drop that passes the reward check, whether or not the
                    // data was a StampInfo.
                    WidgetSizeHelper().requestWidgetUpdate()
                    return true
                }
                else -> {
                    // Unknown actions end up returning false, which reports them as unhandled.
                    AppLog.logDebug("dragStatus=NORMAL")
                }
            }
            return false
        }

    }
}
