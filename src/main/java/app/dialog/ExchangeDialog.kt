/*
 * Asks the user to confirm a points exchange, in the themed custom_alert_dialog window. The message
 * comes from newInstance; the confirm button calls ExchangeConfirmListener.onConfirm, and the cancel
 * and close buttons call onCancel. Dismissing is left to the listener.
 */
package app.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.setting.color.ColorTheme
import theme.ThemeStyle

class ExchangeDialog : AppCompatDialogFragment() {

    /**
     * Both callbacks leave the dialog open. The cancel and close buttons share onCancel, so a
     * listener cannot tell which of them was pressed.
     */
    interface ExchangeConfirmListener {
        fun onConfirm()
        fun onCancel()
    }

    /**
     * This is set only by newInstance, before the dialog is shown. A fragment the system rebuilds
     * keeps its arguments but not this field, which is why onCreate checks isInitialized.
     */
    private lateinit var listener: ExchangeConfirmListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only newInstance sets the listener, so a dialog the system recreates (after a rotation or
        // a process restore) closes rather than leave buttons with no listener.
        if (!::listener.isInitialized) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // One stored key picks both the ThemeStyle, which supplies the frame and close-button
        // drawables, and the ColorTheme, which supplies the button colour. The frame and buttons
        // therefore always come from the same theme choice.
        val kisekaeColor = PreferenceStore(MyApplication.instance.applicationContext).kisekaeColor
        val themeStyle = ThemeStyle.fromKey(kisekaeColor)
        val colorTheme = ColorTheme.fromKey(kisekaeColor)

        val dialog = Dialog(requireActivity())
        // requestFeature has to run before setContentView below; calling it after content is added
        // makes Android throw.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        dialog.setContentView(R.layout.custom_alert_dialog)
        // With a transparent window background, only the themed drawable of layout_alert shows as
        // the frame, not the window's own background.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.findViewById<LinearLayout>(R.id.layout_alert).background =
            ContextCompat.getDrawable(requireActivity(), themeStyle.wakuColorLayout)
        // requireArguments throws when no arguments are set, and newInstance always sets them. If
        // the key is missing, getString gives null and the text stays empty.
        dialog.findViewById<TextView>(R.id.msg_text_view_for_message).text =
            requireArguments().getString(MESSAGE_KEY)

        val confirmButton = dialog.findViewById<Button>(R.id.confirm_button_for_message)
        // colorTheme.image is read as a colour resource here, for the cancel button below and for
        // the close button's text.
        confirmButton.setBackgroundColor(ContextCompat.getColor(requireContext(), colorTheme.image))
        confirmButton.text = getString(R.string.exchange_ok)
        confirmButton.setOnClickListener { listener.onConfirm() }

        val cancelButton = dialog.findViewById<Button>(R.id.cancel_button_for_message)
        cancelButton.setBackgroundColor(ContextCompat.getColor(requireContext(), colorTheme.image))
        cancelButton.text = getString(R.string.common_cancel)
        cancelButton.setOnClickListener { listener.onCancel() }

        val closeButton = dialog.findViewById<Button>(R.id.confirm_close_button)
        closeButton.background = ContextCompat.getDrawable(requireActivity(), themeStyle.circleCloseButton)
        closeButton.setTextColor(ContextCompat.getColor(closeButton.context, colorTheme.image))
        // The close button reports a cancel, like the cancel button.
        closeButton.setOnClickListener { listener.onCancel() }
        return dialog
    }

    companion object {
        private const val MESSAGE_KEY = "MESSAGE"

        /**
         * The message travels in the arguments and the listener in a field, so only the message
         * outlives a recreation.
         */
        fun newInstance(message: String, listener: ExchangeConfirmListener): ExchangeDialog {
            val dialog = ExchangeDialog()
            dialog.arguments = Bundle().apply { putString(MESSAGE_KEY, message) }
            dialog.listener = listener
            // With isCancelable false, neither back nor an outside tap closes the dialog, so only
            // a button, through the listener, can end it.
            dialog.isCancelable = false
            return dialog
        }
    }
}
