package todoinput

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.x_2
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.storage.TodoRepository
import app.ui.CharacterAdapter
import com.taltadex.calendar.CharacterMenuAdapter
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.workManager.MemoAlarmScheduleWorkManager
import java.util.UUID
import org.joda.time.DateTime

/**
 * Acts as the item-click listener for both CharacterAdapter and CharacterMenuAdapter.
 */
class TodoInputFragment : x_2(),
    CharacterAdapter.OnItemClickListener,
    CharacterMenuAdapter.OnItemClickListener {
    private var charaImage: ImageView? = null
    private var mTodoInputEditText: EditText? = null
    private var mTodoDetailInputEditText: EditText? = null
    private var categoryId: Int? = null
    private var characterItemNumber: Long? = null
    private var itemName: String? = null
    /**
     * Base date for each saved entry's target date; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mTargetDateTime : DateTime
    private lateinit var mAlarmStartCheckbox : CheckBox
    private var calendarDb: CharacterMenuAdapter? = null
    private var headerLayout: RelativeLayout? = null
    private var mTodoButton: Button? = null
    private var mRepetationRadioGroup: RadioGroup? = null
    private var autoCarriedForwardNone: RadioButton? = null
    private var isSaving: Boolean = false
    /**
     * Its layoutManager must be a GridLayoutManager, or the cast in scrollTaskListUp throws
     * ClassCastException.
     */
    private lateinit var taskRecyclerView : RecyclerView
    private var dialogHelper: ChoiceDialog? = null
    private var endHourMode: Boolean = false
    private var endMinuteMode: Boolean = false
    private var numberButton1: Button? = null
    private var monthButton: Button? = null
    private var numberButton3: Button? = null
    private var dayButton: Button? = null
    private var deleteButton2: Button? = null
    private var alarmId: Long? = null
    private var repeatScheduleTabButton: ImageButton? = null


    private fun scrollTaskListUp(view: View) {
        val layoutManager = taskRecyclerView.layoutManager as GridLayoutManager
        val firstVisible = layoutManager.Y1()
        // Steps back by one and clamps at zero, so 5 gives 4 and 0 gives 0.
        val scroll = if (firstVisible > 0) firstVisible - 1 else 0
        taskRecyclerView.D1(scroll)
    }

    /**
     * Each repeat-type handler passes a fixed number from 1 to 4 to selectField.
     */
    private fun onRepeatType1Click(view: View) {
        selectField(1)
    }

    private fun onRepeatType2Click(view: View) {
        selectField(2)
    }

    private fun onRepeatType3Click(view: View) {
        selectField(3)
    }

    private fun onRepeatType4Click(view: View) {
        selectField(4)
    }

    /**
     * Digits are appended as strings, not numbers.
     */
    private fun onTypeOneClick(view: View) {
        appendDigit("1")
    }

    private fun onTypeTwoClick(view: View) {
        appendDigit("2")
    }

    private fun saveMemo(updateFlg: Boolean,
                         skipOneFlg: Boolean,
                         repeatId: String?,
                         startTargetDateTime: DateTime,
                         endTargetDateTime: DateTime,
                         memoString: String,
                         memoDetailString: String,
                         alarmFlg: Boolean,
                         repeatStatus: Int,
                         kurikosiSettingStatus: Int,
                         alarmTimes: Set<DateTime>) {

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

                    // Shadows the outer count. When skipOneFlg is true, the target date moves one
                    // step ahead of the start and end dates, so at i = 0 the target is shifted
                    // once while the start and end are not shifted.
                    val repeatCount = if(skipOneFlg) i + 1 else i

                    val targetDate = shiftTargetDate(
                        repeatCount,
                        getSelectedRepeatStatus(),
                        mTargetDateTime
                    )
                    val startedaDate = shiftTargetDate(
                        i,
                        getSelectedRepeatStatus(),
                        startTargetDateTime
                    )
                    val endDate = shiftTargetDate(
                        i,
                        getSelectedRepeatStatus(),
                        endTargetDateTime
                    )
                    // Fixed 888 values are passed in place of categoryId and characterItemNumber,
                    // and a null targetDate throws at the !! below.
                    todoRepository.addTodo(
                        itemName,
                        memoString,
                        memoDetailString,
                        888,
                        888,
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
                MemoAlarmScheduleWorkManager.schedule(MyApplication.instance.applicationContext)
            }
            // finishAndGoToSplash is called before dismiss, while the fragment is still showing.
            finishAndGoToSplash(MyApplication.instance.applicationContext)
            dismiss()
        }
    }
}
