/*
 * Invites the user to rate the app in a dialog themed from the stored kisekaeColor key. The rate
 * button opens the store page through an ACTION_VIEW intent and leaves the dialog open. The close
 * button finishes the host activity, and the dialog goes with it. Like the other dialogs, it is
 * built through create() and is not cancelable.
 */
package app.dialog

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.setting.color.ColorTheme
import theme.ThemeStyle

class RateAppDialog : androidx.appcompat.app.AppCompatDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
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
        dialog.setContentView(R.layout.dialog_rate)
        // A transparent window background lets only the layout's frame drawable show.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        //SET THEME FOR DIALOG
        val wakuColorLayout =
            dialog.findViewById<LinearLayout>(R.id.waku_color_layout)
        wakuColorLayout.background =
            ContextCompat.getDrawable(requireActivity(), themeStyle.wakuColorLayout)

        //Button to open the store page
        val btnRateUs = dialog.findViewById<View>(R.id.btnRateUs)
        btnRateUs.setBackgroundColor(ContextCompat.getColor(requireContext(),colorTheme.image))
        // After the store opens, the dialog stays in place. Since it is not cancelable, only the
        // close button ends it.
        btnRateUs.setOnClickListener { view -> openStore(view) }

        //Close button finishes the host activity
        val btnClose = dialog.findViewById<View>(R.id.btnClose)
        btnClose.setOnClickListener { view -> finishHost(view) }
        //SET THEME FOR CIRCLE BUTTON
        val btnCloseRate = dialog.findViewById<Button>(R.id.btnClose)
        btnCloseRate.background =
            ContextCompat.getDrawable(requireActivity(), themeStyle.circleCloseButton)
        // colorTheme.image is read as a color resource id for the close button text.
        btnCloseRate.setTextColor(ContextCompat.getColor(btnCloseRate.context,colorTheme.image))

        //fall back to the default font
        if (!LocaleUtils.isCustomFontEnabled()) {
            // When LocaleUtils.isCustomFontEnabled() is false, the label uses the platform default typeface.
            val lbName = dialog.findViewById<TextView>(R.id.lbNameFeedBack)
            val typeface = Typeface.DEFAULT
            lbName.typeface = typeface
        }

        return dialog
    }

    // open the store page
    private fun openStore(view: View) {
        val uri = Uri.parse("https://play.google.com/store/apps/details?id=com.taltadex.calendar")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // The system picks an app that handles this https link. If none can, startActivity throws
        // ActivityNotFoundException.
        this.startActivity(intent)
    }

    // finish the host activity
    private fun finishHost(view: View) {
        // Finishing the host tears down this dialog fragment too, so no separate dismiss call is
        // made.
        requireActivity().finish()
    }

    override fun onResume() {
        super.onResume()
        // READ Theme ColorKey
        val context = MyApplication.instance.applicationContext
        val shared = PreferenceStore(context)
        val kisekaeColor = shared.kisekaeColor
        val colorTheme = ColorTheme.fromKey(kisekaeColor)
    }

    companion object {

        fun create(): RateAppDialog {
            val dialog = RateAppDialog()
            val args = Bundle()
            // Not cancelable: back presses and outside touches are ignored, so the close button is
            // the only way out.
            dialog.isCancelable = false
            dialog.arguments = args
            return dialog
        }

    }
}
