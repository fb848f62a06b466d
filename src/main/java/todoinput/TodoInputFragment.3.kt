/*
 * Drives a dialog for typing a start and end time with digit buttons, one two-digit field at a
 * time, and for confirming deletion of a stored item. The four mode flags record which time field
 * receives input, and selectField is the only place that changes them and the field highlighting.
 * appendDigit reads those flags, writes into the active field and calls selectField to move to the
 * next field once two digits are in. Deletion is delegated to a confirmation dialog whose listener
 * receives the repository, this fragment and the row id.
 */
package todoinput

import android.view.Gravity
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import com.taltadex.calendar.CharacterMenuAdapter
import com.taltadex.calendar.R
import app.dialog.AlertDialogFragment
import app.storage.TodoRepository
import theme.ThemeStyle
import app.ui.CharacterAdapter
import java.util.Calendar

/**
 * As well as being a dialog fragment, the class is registered as the item click listener for both
 * CharacterAdapter and CharacterMenuAdapter.
 */
class TodoInputFragment : AppCompatDialogFragment(), CharacterAdapter.OnItemClickListener, CharacterMenuAdapter.OnItemClickListener {


    /**
     * The four time fields are lateinit, so they must be bound before selectField or appendDigit
     * runs; touching them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mStartHourTextView: TextView
    private lateinit var mEndMinTextView: TextView
    private lateinit var mEndHourTextView: TextView
    private lateinit var mStartMinTextView: TextView

    /**
     * selectField keeps at most one of these four flags true, and isSaving is the one it sets for
     * the start-minute field; startHourMode starts true so the first digit lands in the start
     * hour.
     */
    private var startHourMode = true
    private var isSaving = false
    private var endHourMode = false
    private var endMinuteMode = false

    private lateinit var clearButton: Button

    private lateinit var deleteButton3: Button

    private lateinit var numberButton5: Button

    /**
     * Supplies inputTimeBackground, the drawable that marks the active field in place of the plain
     * background_input.
     */
    private lateinit var mKisekaeResorce: ThemeStyle

    private var itemName: String? = null

    /**
     * Declared as a read-only Set but built as a LinkedHashSet, so iteration follows insertion
     * order and changing it means assigning a new set.
     */
    private var alarmTimes: Set<Calendar> = LinkedHashSet()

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

}
