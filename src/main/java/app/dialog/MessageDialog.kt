/*
 * Shows a themed message dialog with one labelled button and a set of icons that show or hide
 * answer panels. newInstance stores the title, message and button label under string keys.
 * onCreateDialog reads them, themes the frame and buttons from the stored kisekae value, and wires
 * the positive and close buttons. setupAnswerButtons binds each icon to its own panel toggle.
 * Since the dialog is not cancelable, every way to close it goes through dismiss in a click
 * handler.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.setting.color.ColorTheme
import theme.ThemeStyle

class MessageDialog : AppCompatDialogFragment() {

    companion object {
        /**
         * These keys must match the getString keys in onCreateDialog; a key that does not match is
         * read as null.
         */
        fun newInstance(
            title: String,
            message: String,
            positiveButtonName: String
        ): MessageDialog {
            return MessageDialog().apply {
                arguments = Bundle().apply {
                    putString("TITLE", title)
                    putString("MESSAGE", message)
                    putString("POSITIVE_BUTTON_KEY", positiveButtonName)
                }
                isCancelable = false
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val application = MyApplication.instance
        val context = application.applicationContext
        val preferenceStore = PreferenceStore(context)
        val kisekae: String = preferenceStore.getKisekaeColor()
        val themeStyle = ThemeStyle.fromValue(kisekae)
        val theme = ColorTheme.fromValue(kisekae)
        val title = requireArguments().getString("TITLE")
        val message = requireArguments().getString("MESSAGE")
        val positiveButtonText = requireArguments().getString("POSITIVE_BUTTON_KEY")

        val dialog = Dialog(requireActivity()).apply {
            window!!.requestFeature(Window.FEATURE_NO_TITLE)
            window!!.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            setContentView(R.layout.dialog_message)
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // setLayout runs after setContentView, so the window spans the full width and takes
            // its height from the content.
            window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }

        dialog.findViewById<TextView>(R.id.title).text = title
        dialog.findViewById<TextView>(R.id.message).text = message
        val positiveButton = dialog.findViewById<Button>(R.id.positive_button)
        val customFrame = dialog.findViewById<LinearLayout>(R.id.custom_frame)

        customFrame.background =
            ContextCompat.getDrawable(requireActivity(), themeStyle.wakuColorLayout)
        positiveButton.setBackgroundColor(
            ContextCompat.getColor(requireContext(), theme.image)
        )
        positiveButton.text = positiveButtonText
        positiveButton.setOnClickListener { view -> onPositiveClick(this, view) }
        dialog.findViewById<View>(R.id.close_button).setOnClickListener { view ->
            onCloseClick(this, view)
        }
        // This second setOnClickListener replaces the one set just above, so a tap runs
        // onCancelClick; both handlers only dismiss.
        val closeButton = dialog.findViewById<Button>(R.id.close_button).apply {
            background = ContextCompat.getDrawable(requireActivity(), themeStyle.circleCloseButton)
            setTextColor(ContextCompat.getColor(this.context, theme.image))
        }
        closeButton.setOnClickListener { view -> onCancelClick(this, view) }

        setupAnswerButtons(dialog)
        return dialog
    }

    /**
     * Every id in this list must exist in dialog_message. A missing icon makes findViewById return
     * null, and setOnClickListener then throws. Each icon toggles only the layout paired with it,
     * so several panels can be open at once.
     */
    private fun setupAnswerButtons(dialog: Dialog) {
        val buttonIds = listOf(
            R.id.icon_answer_lottery_one to R.id.answer_lottery_one_layout,
            R.id.icon_answer_lottery_two to R.id.answer_lottery_two_layout,
            R.id.icon_answer_rock_paper_scissors_one to R.id.answer_rock_paper_scissors_one_layout,
            R.id.icon_answer_rock_paper_scissors_two to R.id.answer_rock_paper_scissors_two_layout,
            R.id.icon_answer_rock_paper_scissors_three to R.id.answer_rock_paper_scissors_three_layout,
            R.id.icon_answer_rock_paper_scissors_four to R.id.answer_rock_paper_scissors_four_layout,
            R.id.icon_answer_rock_paper_scissors_five to R.id.answer_rock_paper_scissors_five_layout,
            R.id.icon_answer_rock_paper_scissors_six to R.id.answer_rock_paper_scissors_six_layout,
            R.id.icon_answer_rock_paper_scissors_seven to R.id.answer_rock_paper_scissors_seven_layout,
            R.id.icon_answer_rock_paper_scissors_eight to R.id.answer_rock_paper_scissors_eight_layout,
            R.id.icon_answer_color_one to R.id.answer_color_one_layout,
            R.id.icon_answer_color_two to R.id.answer_color_two_layout,
            R.id.icon_answer_color_three to R.id.answer_color_three_layout,
            R.id.icon_answer_color_four to R.id.answer_color_four_layout
        )

        // Each icon toggles the visibility of its answer view
        buttonIds.forEach { (iconId, layoutId) ->
            dialog.findViewById<TextView>(iconId).setOnClickListener { view ->
                onAnswerClick(this, dialog, layoutId, view)
            }
        }
    }

    /**
     * The panel is looked up when the icon is clicked, using the layout id captured for that icon.
     */
    private fun onAnswerClick(messageDialog: MessageDialog, dialog: Dialog, layoutId: Int, view: View) {
        val answerLayout = dialog.findViewById<View>(layoutId)
        messageDialog.toggleVisibility(answerLayout)
    }

    private fun toggleVisibility(view: View) {
        // GONE becomes VISIBLE; both VISIBLE and INVISIBLE become GONE. A panel set to INVISIBLE
        // therefore needs two taps to appear.
        view.visibility = if (view.visibility == View.GONE) View.VISIBLE else View.GONE
    }

    private fun onCloseClick(messageDialog: MessageDialog, v: View) {
        messageDialog.dismiss()
    }

    private fun onCancelClick(messageDialog: MessageDialog, v: View) {
        messageDialog.dismiss()
    }

    /**
     * The positive button only dismisses; no result or callback reaches the caller.
     */
    private fun onPositiveClick(messageDialog: MessageDialog, v: View) {
        messageDialog.dismiss()
    }

    override fun onResume() {
        super.onResume()
    }
}
