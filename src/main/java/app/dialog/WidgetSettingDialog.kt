/*
 * Builds a non-cancelable, title-less dialog that sends the user to the widget settings screen.
 * onCreateDialog reads the kisekaeColor key from PreferenceStore and resolves it to a ThemeStyle
 * and a ColorTheme, which color the frame, the action button and the circular close button. The
 * action button goes to setWallPaper, which starts SettingWidgetActivity and then dismisses; the
 * close button only dismisses. Instances come from create(), so only these two buttons ever close
 * the dialog.
 */
package app.dialog

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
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
import com.taltadex.calendar.setting.SettingWidgetActivity
import com.taltadex.calendar.setting.color.ColorTheme
import theme.ThemeStyle

class WidgetSettingDialog : androidx.appcompat.app.AppCompatDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // READ Theme ColorKey
        val context = MyApplication.instance.applicationContext
        // Both theme lookups come from this one key, so the frame drawable and the button colors
        // always match the same setting.
        val shared = PreferenceStore(context)
        val kisekaeColor = shared.kisekaeColor
        val themeStyle = ThemeStyle.fromKey(kisekaeColor)
        val colorTheme = ColorTheme.fromKey(kisekaeColor)

        val activity = requireActivity()
        val dialog = Dialog(activity)
        // requestFeature has to run before setContentView, because the platform rejects feature
        // requests once content has been added.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        dialog.setContentView(R.layout.dialog_widget_setting)
        // A transparent window background lets the layout's own frame drawable show instead of the
        // default dialog panel.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        //SET THEME FOR DIALOG
        val wakuColorLayout =
            dialog.findViewById<LinearLayout>(R.id.waku_color_layout_widget)
        wakuColorLayout.background =
            ContextCompat.getDrawable(requireActivity(), themeStyle.wakuColorLayout)

        //SET COLOR KEY FOR DIALOG
        val btnSetWallpaper = dialog.findViewById<View>(R.id.widget_setting)
        // colorTheme.image is used here as a color resource id.
        btnSetWallpaper.setBackgroundColor(ContextCompat.getColor(requireContext(),colorTheme.image))
        btnSetWallpaper.setOnClickListener { view -> setWallPaper(view) }

        //Set listener to close button
        val btnNo = dialog.findViewById<View>(R.id.btnClose)
        btnNo.setOnClickListener { view -> onNoClicked(view) }

        //SET THEME FOR CIRCLE BUTTON
        val btnCloseAlarm = dialog.findViewById<Button>(R.id.btnClose)
        // This is the same view as btnNo above, so this step only restyles it and keeps the
        // dismiss listener.
        btnCloseAlarm.background =
            ContextCompat.getDrawable(requireActivity(), themeStyle.circleCloseButton)
        btnCloseAlarm.setTextColor(ContextCompat.getColor(btnCloseAlarm.context,colorTheme.image))
        // When custom fonts are off, the label falls back to the platform default typeface.
        if(!LocaleUtils.isCustomFontEnabled()){
            val label = dialog.findViewById<TextView>(R.id.txt)
            label.typeface = Typeface.DEFAULT
        }

        return dialog
    }

    // close the dialog
    private fun onNoClicked(view: View) {
        dismiss()
    }

    // handle event btnSetting and open settingWidgetActivity
    private fun setWallPaper(view: View) {
        val intent = Intent(activity, SettingWidgetActivity::class.java)
        // The settings screen is started while the fragment is still attached, and only then is
        // the dialog closed.
        startActivity(intent)
        dismiss()
    }

    companion object {

        fun create(): WidgetSettingDialog {
            val dialog = WidgetSettingDialog()
            val args = Bundle()
            // With cancelable off, back presses and outside touches do nothing, so the dialog ends
            // only through its buttons.
            dialog.isCancelable = false
            dialog.arguments = args
            return dialog
        }

    }

}
