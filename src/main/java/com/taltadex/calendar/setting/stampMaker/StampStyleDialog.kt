/*
 * Lets the user pick one of four stamp styles from a radio group in a plain Dialog and hands the
 * chosen numeric value to a listener. newInstance packs the message and button text into the
 * fragment's arguments, and onCreateDialog reads them back with the same keys. During creation the
 * radio button matching the saved stamp maker preference is checked, which also sets selectedStyle
 * through the change listener. setListener must be called before OK is pressed, because the
 * listener is lateinit.
 */
package com.taltadex.calendar.setting.stampMaker

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.setting.color.ColorTheme
import app.todo.adapter.ColorPickerDialog
import theme.ThemeStyle
import app.dialog.PreferenceStore as CalendarPrefs

@Suppress("DEPRECATION")
class StampStyleDialog : AppCompatDialogFragment() {

    /**
     * Holds a StampStyle value. 0 matches no style and remains only if no radio button is ever
     * checked.
     */
    private var selectedStyle: Int = 0

    /////////////////////////////////////////////////////////////////////
    interface OnStyleSelectedListener {
        fun onStyleSelected(styleId: Int)
    }

    /////////////////////////////////////////////////////////////////////
    private lateinit var mListener: OnStyleSelectedListener

    /////////////////////////////////////////////////////////////////////
    fun setListener(listener: OnStyleSelectedListener) {
        this.mListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog the system recreates (after a rotation or a process restore) has no listener, as
        // only setListener gives one, so it closes rather than throw on confirm.
        if (!::mListener.isInitialized) dismiss()
    }

    /////////////////////////////////////////////////////////////////////
    private fun onPositiveClick(view: View) {
        // Throws UninitializedPropertyAccessException if setListener was never called.
        mListener.onStyleSelected(selectedStyle)
        dismiss()
    }

    /////////////////////////////////////////////////////////////////////
    private fun onNegativeClick(view: View) {
        dismiss()
    }

    /////////////////////////////////////////////////////////////////////
    private fun onStyleChecked(group: RadioGroup, checkedId: Int) {
        // Maps radio button ids to styles. Any other id, such as the -1 that RadioGroup reports
        // when its check is cleared, returns early and keeps the previous value.
        val stampStyle = when (checkedId) {
            R.id.select_hatena -> StampStyle.STANDARD
            R.id.select_komorebi -> StampStyle.KOMOREBI
            R.id.select_ktegaki -> StampStyle.KTEGAKI
            R.id.select_uzura -> StampStyle.UZURA
            else -> {
                return
            }
        }
        selectedStyle = stampStyle.value
    }

    /////////////////////////////////////////////////////////////////////
    private fun onTextColorClick(view: View) {
        val callback = ::onTextColorChosen
        // The identifier passed here is the one onTextColorChosen checks. The row that opens this
        // picker is hidden in onCreateDialog.
        ColorPickerDialog(requireContext(), "TEXT_COLOR", callback).show()
    }

    /////////////////////////////////////////////////////////////////////
    private fun onTextColorChosen(color: String, identifier: String) {
        if (identifier != "TEXT_COLOR") {
            return
        }
    }

    /////////////////////////////////////////////////////////////////////
    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The saved kisekae color is looked up in ThemeStyle and ColorTheme before the layout is
        // inflated.
        val themeName = CalendarPrefs(MyApplication.instance.applicationContext).getKisekaeColor()
        ThemeStyle.fromKey(themeName)
        ColorTheme.fromKey(themeName)

        // requireArguments throws if the fragment was given no arguments, as happens when it is
        // not built through newInstance.
        val title = requireArguments().getString(getTitleKey())
        val message = requireArguments().getString(getMessageKey())
        val positiveButtonName = requireArguments().getString(getPositiveButtonKey())

        val dialog = Dialog(requireActivity())
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        dialog.setContentView(R.layout.stamp_style_dialog)

        val messageTextView = dialog.findViewById<TextView>(R.id.dialog_content)
        messageTextView.text = message
        val positiveButton = dialog.findViewById<Button>(R.id.button_ok)
        positiveButton.text = positiveButtonName
        positiveButton.setOnClickListener { onPositiveClick(it) }

        val negativeButton = dialog.findViewById<Button>(R.id.button_cancel)
        // The cancel label comes from a string resource, not from the arguments.
        negativeButton.text = getString(R.string.alarm_status_off)
        negativeButton.setOnClickListener { onNegativeClick(it) }

        val styleSelect = dialog.findViewById<RadioGroup>(R.id.style_select)
        // Registered before the preselection below so that check() fires it and selectedStyle
        // starts equal to the saved preference. Pressing OK without touching the group therefore
        // returns the saved style.
        styleSelect.setOnCheckedChangeListener { group, checkedId ->
            onStyleChecked(group, checkedId)
        }
        context?.let {
            val style = CalendarPrefs(it).getStampMakerSelectFont()
            // Any stored value other than 1, 2 or 3 selects the uzura button. For example, a
            // stored 0 checks it and selectedStyle becomes 4. If context is null, nothing is
            // checked and selectedStyle stays 0.
            val checkedId = when {
                style == StampStyle.STANDARD.value -> R.id.select_hatena
                style == StampStyle.KOMOREBI.value -> R.id.select_komorebi
                style == StampStyle.KTEGAKI.value -> R.id.select_ktegaki
                else -> StampStyle.UZURA.value.let { R.id.select_uzura }
            }
            styleSelect.check(checkedId)
        }

        val containTextColor = dialog.findViewById<LinearLayout>(R.id.containTextColor)
        containTextColor.setOnClickListener { onTextColorClick(it) }
        containTextColor.visibility = View.GONE

        return dialog
    }

    /////////////////////////////////////////////////////////////////////
    @SuppressLint("UseRequireInsteadOfGet")
    override fun onResume() {
        super.onResume()
    }

    /////////////////////////////////////////////////////////////////////
    enum class StampStyle(val value: Int) {
        STANDARD(1),
        KOMOREBI(2),
        KTEGAKI(3),
        UZURA(4)
    }

    /////////////////////////////////////////////////////////////////////
    companion object FACTORY {

        /**
         * Bundle keys. newInstance writes and onCreateDialog reads through the same getters, so
         * both sides always use matching keys.
         */
        private val titleKey: String = "TITLE"
        private val messageKey: String = "MESSAGE"
        private val positiveButtonKey: String = "POSITIVE_BUTTON_KEY"

        /////////////////////////////////////////////////////////////////////
        fun newInstance(
            title: String,
            message: String,
            positiveButtonName: String
        ): StampStyleDialog {
            val dialog = StampStyleDialog()
            val args = Bundle()
            args.putString(getTitleKey(), title)
            args.putString(getMessageKey(), message)
            args.putString(getPositiveButtonKey(), positiveButtonName)
            // Not cancelable, so the back button and outside touches do not close it. Only the two
            // buttons dismiss the dialog.
            dialog.isCancelable = false
            dialog.arguments = args
            return dialog
        }

        /////////////////////////////////////////////////////////////////////
        fun getTitleKey(): String {
            return titleKey
        }

        /////////////////////////////////////////////////////////////////////
        fun getMessageKey(): String {
            return messageKey
        }

        /////////////////////////////////////////////////////////////////////
        fun getPositiveButtonKey(): String {
            return positiveButtonKey
        }
    }
}
