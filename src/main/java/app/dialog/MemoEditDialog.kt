/*
 * Edits one memo text kept in the file widget-memo-one.txt and pushes each change to the widget.
 * onCreateDialog loads the file into txtMemo, applies the theme and wires three buttons, and
 * onActivityCreated runs later to size the window to a share of the screen. Save writes txtMemo's
 * text back, requests a widget update and finishes the host activity along with the dialog, and
 * close does the same without writing. Clear empties the file and refreshes the widget but leaves
 * the dialog open.
 */
package app.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.setting.color.ColorTheme
import theme.ThemeStyle

class MemoEditDialog : androidx.appcompat.app.AppCompatDialogFragment() {
    /**
     * The save and clear handlers reach the memo view through this field, so it must be set in
     * onCreateDialog before any button can be tapped.
     */
    private var txtMemo: TextView? = null

    /**
     * This runs after onCreateDialog, once the dialog window exists, so the size set here replaces
     * the size the layout would give.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialog = dialog!!
        val window = dialog.window!!
        val windowManager = window.attributes
        val displayMetrics = resources.displayMetrics
        val percentWidth = 0.90
        val percentHeight = 0.50
        // Example: a 1080 x 2400 pixel screen gives a 972 x 1200 pixel window, which is 90% of the
        // width and 50% of the height. toInt drops any fraction.
        val dialogWindowWidth = (displayMetrics.widthPixels * percentWidth).toInt()
        val dialogWindowHeight = (displayMetrics.heightPixels * percentHeight).toInt()
        windowManager.width = dialogWindowWidth
        windowManager.height = dialogWindowHeight
        dialog.window!!.attributes = windowManager
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val context = requireActivity()
        val dialog = Dialog(context)
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        dialog.setContentView(R.layout.dialog_widget_memo_edit)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // saveMemo and clearMemo use the same file name, so all three steps share one memo.
        val memoLoad = FileStorage().readFile("widget-memo-one.txt")

        txtMemo = dialog.findViewById<TextView>(R.id.txt_memo)
        // isEmpty is true for both null and "", and in either case the view keeps the layout's own
        // text.
        if (!TextUtils.isEmpty(memoLoad)) {
            txtMemo!!.setText(memoLoad)
        }
        // READ Theme ColorKey
        applyTheme(dialog)
        //Start SET BUTTON FOR DIALOG
        dialog.findViewById<View>(R.id.btnPendingOk).setOnClickListener {
            view -> saveMemo(view)
        }
        dialog.findViewById<View>(R.id.btnClose).setOnClickListener {
            view -> finishActivity(view)
        }
        dialog.findViewById<View>(R.id.btnClearMemo).setOnClickListener {
            view -> clearMemo(view)
        }

        return dialog
    }

    // handle event saveMemo and dismiss the dialog
    private fun saveMemo(view: View) {
        val contentToString = txtMemo!!.text.toString()
        FileStorage().writeFile("widget-memo-one.txt", contentToString)// WRITE FROM TXT VIEW

        //refresh layout the widget memo
        WidgetRefresher().requestWidgetUpdate()
        // close the dialog
        requireActivity().finish()
        // The host activity has already been asked to finish, so saving closes the whole screen
        // and not only the dialog.
        dismiss()
    }

    // handle event close button and close the dialog provider
    private fun finishActivity(view: View) {
        requireActivity().finish()
        dismiss()
    }

    // clear the memo and refresh the widget
    private fun clearMemo(view: View) {
        // An empty memo is written and then read back, so the field shows what the file now holds.
        FileStorage().writeFile("widget-memo-one.txt", "")
        txtMemo!!.setText(FileStorage().readFile("widget-memo-one.txt"))
        //refresh the layout
        WidgetRefresher().requestWidgetUpdate()
    }

    fun applyTheme(dialog: Dialog) {
        //colorkey
        val context = MyApplication.instance.applicationContext
        val shared = PreferenceStore(context)
        val kisekaeColor = shared.kisekaeColor
        val colorTheme = ColorTheme.fromKey(kisekaeColor)
        val themeStyle = ThemeStyle.fromKey(kisekaeColor)
        // Theme backgrounds are set only when the ColorTheme is not an image theme. For image
        // themes the layout keeps its own backgrounds.
        if (!colorTheme.isImage) {
            val rl = dialog.findViewById<LinearLayout>(R.id.rl)
            val layoutMemo = dialog.findViewById<RelativeLayout>(R.id.layout_memo)
            val txtTitle = dialog.findViewById<TextView>(R.id.txt_title)
            val btnSave = dialog.findViewById<Button>(R.id.btnPendingOk)
            val btnNo = dialog.findViewById<Button>(R.id.btnClose)
            rl.setBackgroundResource(themeStyle.wakuColorLayout)
            layoutMemo.setBackgroundResource(colorTheme.image)
            txtTitle.setBackgroundResource(colorTheme.image)
            btnSave.setBackgroundResource(colorTheme.image)
            btnNo.setBackgroundResource(themeStyle.circleCloseButton)
            // Here colorTheme.image serves as a color id, while the lines above use it as a
            // background resource.
            btnNo.setTextColor(ContextCompat.getColor(dialog.context, colorTheme.image))
        }
    }

    companion object {

        fun create(): MemoEditDialog {
            val dialog = MemoEditDialog()
            val args = Bundle()
            // Not cancelable: only save and close end the dialog, and both of them also finish the
            // host activity.
            dialog.isCancelable = false
            dialog.arguments = args
            return dialog
        }

    }
}
