/*
 * Asks the user to delete all backups and shows the result in the same dialog. After the views are
 * themed, BackupManager.countBackupFiles hands a count to ConfirmCallback. With at least one
 * backup, ConfirmCallback shows btnBack; with none, it shows btnDel and an empty-backup message.
 * Tapping btnBack deletes every backup, swaps the visible button to btnDel, shows the deleted
 * message and posts a RefreshEvent on EventBus. btnDel and the circular close button only
 * dismiss.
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
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.backup.BackupManager
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.setting.color.ColorTheme
import app.event.RefreshEvent
import org.greenrobot.eventbus.EventBus
import theme.ThemeStyle

class ConfirmDialog : androidx.appcompat.app.AppCompatDialogFragment() {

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
        dialog.setContentView(R.layout.dialog_confirm_backup)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        //SET THEME FOR DIALOG
        val wakuColorLayout =
            dialog.findViewById<LinearLayout>(R.id.waku_color_layout)
        wakuColorLayout.background =
            ContextCompat.getDrawable(requireActivity(), themeStyle.wakuColorLayout)
        //Continue Setting the Label content for the dialog
        //Handle two type of message
        val lbName = dialog.findViewById<TextView>(R.id.lbContentChangedApp)

        //Button to close the dialog, hidden until there is nothing to delete
        val btnDel = dialog.findViewById<Button>(R.id.btnDel)
        // btnDel starts hidden, and only ConfirmCallback or confirmDelete makes it visible.
        btnDel.visibility = View.GONE
        btnDel.setBackgroundColor(ContextCompat.getColor(requireContext(),colorTheme.image))
        btnDel.setOnClickListener { view -> onCloseClicked(view) }

        //Button to delete all backups
        val btnBack = dialog.findViewById<Button>(R.id.btnBack)
        btnBack.setBackgroundColor(ContextCompat.getColor(requireContext(),colorTheme.image))
        // The same two buttons and label also go to ConfirmCallback below, so the count result and
        // the delete step toggle the same views.
        btnBack.setOnClickListener { view -> confirmDelete(btnBack, btnDel, lbName, view) }

        //Listener to close the dialog
        val btnNo = dialog.findViewById<View>(R.id.btnClose)
        btnNo.setOnClickListener { view -> onNoClicked(view) }

        //SET THEME FOR CIRCLE BUTTON
        val btnClose = dialog.findViewById<Button>(R.id.btnClose)
        btnClose.background =
            ContextCompat.getDrawable(requireActivity(), themeStyle.circleCloseButton)
        btnClose.setTextColor(ContextCompat.getColor(btnClose.context,colorTheme.image))

        //Same view as btnDel, its listener replaces the one set above
        val btnLater = dialog.findViewById<Button>(R.id.btnDel)
        btnLater.setOnClickListener { v -> onLaterClicked(v) }

        //fall back to the default font
        if (!LocaleUtils.isCustomFontEnabled()) {
            // When LocaleUtils.isCustomFontEnabled() is false, the label and both buttons use the platform
            // default typeface.
            val typeface = Typeface.DEFAULT
            lbName.typeface = typeface
            btnBack.typeface = typeface
            btnLater.typeface = typeface

        }

        // Argument order matters here. btnBack becomes the callback's delBtn and btnDel becomes
        // its dialogBtnCancel. A count of 0 therefore hides btnBack and leaves only the dismissing
        // button. This call comes last, after every view it touches has been found and styled.
        BackupManager().countBackupFiles(ConfirmCallback(btnBack, btnDel, lbName,this))
        return dialog
    }

    // handle the event close button for dialog
    private fun onCloseClicked(view: View) {
        dismiss()
    }

    // Method to delete all backup data
    private fun confirmDelete(btnDel: Button, dialogBtnCancel: Button, lbName: TextView, view: View) {
        // Because btnBack arrives here as btnDel and btnDel as dialogBtnCancel, deleting hides the
        // delete button and leaves only the dismissing one.
        BackupManager().deleteAllBackups()
        btnDel.visibility = View.GONE
        dialogBtnCancel.visibility = View.VISIBLE
        lbName.text = getString(R.string.backup_deleted_message)
        switcharoo()
    }

    // post a refresh event
    private fun switcharoo() {
        // This is reached only from confirmDelete, after the views already show the deleted state.
        EventBus.getDefault().post(RefreshEvent())
    }

    override fun onResume() {
        super.onResume()
    }

    // handle the event no for the dialog
    private fun onNoClicked(view: View) {
        dismiss()
    }

    // handle the event later for the dialog
    private fun onLaterClicked(view: View) {
        dismiss()
    }

    companion object {

        fun create(): ConfirmDialog {
            val dialog = ConfirmDialog()
            val args = Bundle()
            // Not cancelable, so back presses and outside touches leave the dialog open while
            // backups are counted or deleted.
            dialog.isCancelable = false
            dialog.arguments = args
            return dialog
        }

    }
}
