/*
 * Lets the user pick one of two types, numbered 1 and 2, in a custom dialog and passes the choice
 * to a SelectionListener. The two radio buttons update selectedType through click listeners.
 * Confirm reads that field and passes it on, while cancel and close dismiss the dialog.
 * newInstance is where the listener gets assigned, so an instance has to come from there before it
 * is shown; one the system recreates without it closes.
 */
package app.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.taltadex.calendar.R

class TypeChoiceDialogFragment : AppCompatDialogFragment() {
    /**
     * Starts at TYPE_FIRST to match type_button_1 being checked in onCreateDialog, so the two must
     * change together.
     */
    private var selectedType = TYPE_FIRST

    /**
     * Assigned directly by newInstance rather than through the arguments bundle, so an instance the
     * system recreates (after a rotation or a process restore) has none.
     */
    private lateinit var listener: SelectionListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated dialog closes, as its confirm would have no listener to report to.
        if (!::listener.isInitialized) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment is not attached to an activity.
        val dialog = Dialog(activity!!)
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        dialog.setContentView(R.layout.custom_type_choice_dialog)

        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val typeButton1 = dialog.findViewById<RadioButton>(R.id.type_button_1)
        val typeButton2 = dialog.findViewById<RadioButton>(R.id.type_button_2)
        // Both check states are set explicitly so that what the user sees agrees with the initial
        // selectedType.
        typeButton1.isChecked = true
        typeButton2.isChecked = false
        // The selection is tracked from clicks instead of reading isChecked when confirm is
        // pressed.
        typeButton1.setOnClickListener { v -> onFirstSelected(v) }
        typeButton2.setOnClickListener { v -> onSecondSelected(v) }

        val confirmButton = dialog.findViewById<View>(R.id.confirm_button_for_message)
        confirmButton.setOnClickListener { v -> onConfirmClick(v) }

        val cancelButton = dialog.findViewById<View>(R.id.cancel_button_for_message)
        cancelButton.setOnClickListener { v -> onCancelClick(v) }


        val btnClose: View = dialog.findViewById(R.id.confirm_close_button)
        btnClose.setOnClickListener { v -> onCloseClick(v) }




        // When the locale is not supported, the title, the type_free label and both radio buttons
        // switch from the layout's font to the platform default typeface.
        if (!LocaleUtils.isCustomFontEnabled()) {
            val textViewArray0 = dialog.findViewById<TextView>(R.id.type_free)
            // フォントをDefaultフォントへ変更
            textViewArray0.typeface = Typeface.DEFAULT

            val textViewArray1 = dialog.findViewById<TextView>(R.id.title_text_for_contact)
            textViewArray1.typeface = Typeface.DEFAULT

            val textViewArray2 = dialog.findViewById<TextView>(R.id.type_button_1)
            textViewArray2.typeface = Typeface.DEFAULT

            val textViewArray3 = dialog.findViewById<TextView>(R.id.type_button_2)
            textViewArray3.typeface = Typeface.DEFAULT

        }

        return dialog
    }

    private fun onFirstSelected(v: View) {
        selectedType = TYPE_FIRST
    }

    private fun onSecondSelected(v: View) {
        selectedType = TYPE_SECOND
    }

    /**
     * Reports the current choice (1 or 2) but leaves the dialog open.
     */
    private fun onConfirmClick(v: View) {
        listener.onSelected(selectedType)
    }

    private fun onCancelClick(v: View) {
        dismiss()
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    interface SelectionListener {
        fun onSelected(type: Int)
    }

    companion object {
        fun newInstance(callback: SelectionListener): TypeChoiceDialogFragment {
            val dialog = TypeChoiceDialogFragment()
            val args = Bundle()
            // Not cancelable, so the dialog closes only through cancel or close.
            dialog.isCancelable = false
            dialog.arguments = args
            dialog.listener = callback
            return dialog
        }

        const val TYPE_FIRST = 1
        private const val TYPE_SECOND = 2
        /**
         * Exposes the private value 2, so callers can tell whether onSelected reported the second
         * type.
         */
        fun getTypeSecond(): Int {
            return TYPE_SECOND
        }
    }
}
