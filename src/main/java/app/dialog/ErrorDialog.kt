/*
 * Shows one error message in a themed, non-cancelable dialog. create(errMessage) stores the text
 * under ERROR_MESSAGE, and onCreateDialog reads it back and builds the window from
 * dialog_confirm_error. The frame, OK button, close button and avatar image are colored from the
 * kisekaeColor theme. Both buttons only dismiss.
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
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.setting.color.ColorTheme
import theme.ThemeStyle

// shows the error message passed in the arguments
class ErrorDialog : androidx.appcompat.app.AppCompatDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bundle = requireArguments()
        // The dialog must be built through create. Without arguments, requireArguments throws;
        // without an ERROR_MESSAGE entry, the !! throws.
        val errorMessage = bundle.getString("ERROR_MESSAGE")!!

        // READ Theme ColorKey
        val context = MyApplication.instance.applicationContext
        val shared = PreferenceStore(context)
        val kisekaeColor = shared.kisekaeColor
        val themeStyle = ThemeStyle.fromKey(kisekaeColor)
        val colorTheme = ColorTheme.fromKey(kisekaeColor)
        val activity = requireActivity()
        val dialog = Dialog(activity)
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        dialog.setContentView(R.layout.dialog_confirm_error)
        // A transparent window background lets only the layout's frame drawable show.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        //SET THEME FOR DIALOG
        val wakuColorLayout =
            dialog.findViewById<LinearLayout>(R.id.waku_color_layout_error)
        wakuColorLayout.background =
            ContextCompat.getDrawable(requireActivity(), themeStyle.wakuColorLayout)

        //SHOW CONTENT TEXT
        val tvErrorMessage = dialog.findViewById<TextView>(R.id.tv_error_message)
        tvErrorMessage.text = errorMessage

        //SET COLOR KEY FOR DIALOG
        val btnPendingOk = dialog.findViewById<View>(R.id.btnPendingOk)
        // colorTheme.image is read as a color resource id for the OK button.
        btnPendingOk.setBackgroundColor(ContextCompat.getColor(requireContext(),colorTheme.image))
        btnPendingOk.setOnClickListener { view -> onOkClicked(view) }

        //Set listener to close button
        val btnClose = dialog.findViewById<View>(R.id.btnClose)
        btnClose.setOnClickListener { view -> onCloseClicked(view) }

        //SET THEME FOR CIRCLE BUTTON
        val btnCloseAlarm = dialog.findViewById<Button>(R.id.btnClose)
        // This is the same view as btnClose above, so this step only restyles it and keeps the
        // dismiss listener.
        btnCloseAlarm.background =
            ContextCompat.getDrawable(requireActivity(), themeStyle.circleCloseButton)
        btnCloseAlarm.setTextColor(ContextCompat.getColor(btnCloseAlarm.context,colorTheme.image))

        //SET THEME FOR IMAGE
        val image = dialog.findViewById<ImageView>(R.id.iv_avatar_error)
        // The avatar reuses the close button's circular drawable, so both follow the same theme.
        image.background =
            ContextCompat.getDrawable(requireActivity(), themeStyle.circleCloseButton)
        // When LocaleUtils.isCustomFontEnabled() is false, the message uses the platform default typeface.
        // tvErrorMessages is the same view as tvErrorMessage.
        if(!LocaleUtils.isCustomFontEnabled()){
            val tvErrorMessages = dialog.findViewById<TextView>(R.id.tv_error_message)
            val typeface = Typeface.DEFAULT
            tvErrorMessages.typeface = typeface

        }

        return dialog
    }

    // close the dialog
    private fun onOkClicked(view: View) {
        dismiss()
    }

    // close the dialog
    private fun onCloseClicked(view: View) {
        dismiss()
    }

    companion object factory {

        fun create(errMessage: String): ErrorDialog {
            val dialog = ErrorDialog()
            val args = Bundle()
            // The message is a String stored through putSerializable, so getString in
            // onCreateDialog reads it back as a String.
            args.putSerializable("ERROR_MESSAGE", errMessage)
            // Not cancelable, so the error stays on screen until one of the two buttons is tapped.
            dialog.isCancelable = false
            dialog.arguments = args
            return dialog
        }

    }

}
