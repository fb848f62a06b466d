/*
 * Shows a themed dialog with confirm and cancel actions, whose message and positive label come
 * from the fragment arguments written by newInstance. onCreateDialog reads the stored color key
 * and builds the dialog from custom_alert_dialog. It then paints the frame, both action buttons
 * and the close button from that one palette. Only the positive button reaches the AlertListener,
 * and it does so before dismissing; cancel and close both just dismiss. setListener must be called
 * before the positive button is used.
 */
package app.dialog

import theme.ThemeStyle
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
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

class AlertDialogFragment : AppCompatDialogFragment(), TextWatcher {

  /**リスナー
   */
  private lateinit var mListener: AlertListener

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // A dialog the system recreates (after a rotation or a process restore) has no listener, as
    // only setListener gives one, so it closes rather than throw on confirm.
    if (!::mListener.isInitialized) dismiss()
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val context: Context = MyApplication.instance.applicationContext

    // The same key selects both ThemeStyle and ColorTheme, so drawables and colors always match.
    val colorKey: String = PreferenceStore(context).kisekaeColor
    val themeStyle = ThemeStyle.fromKey(colorKey)
    val colorTheme = ColorTheme.fromKey(colorKey)

    val title = requireArguments().getString(TITLE_KEY)
    val message = requireArguments().getString(MESSAGE_KEY)
    val positiveButtonName = requireArguments().getString(POSITIVE_BUTTON_KEY)

    val dialog = Dialog(requireActivity())
    // The window feature must be requested before setContentView, or Android throws.
    dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
    dialog.window!!.setFlags(
      WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
    )
    dialog.setContentView(R.layout.custom_alert_dialog)

    // A transparent window background leaves the background drawable of layout_alert as the only
    // visible frame.
    dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


    val messageText = dialog.findViewById<TextView>(R.id.msg_text_view_for_message)
    // If MESSAGE is absent, getString gives null and the TextView shows nothing.
    messageText.text = message

    val confirmButton = dialog.findViewById<Button>(R.id.confirm_button_for_message)
    val layoutAlert = dialog.findViewById<LinearLayout>(R.id.layout_alert)


    layoutAlert.background = ContextCompat.getDrawable(requireActivity(),themeStyle.wakuColorLayout)


    confirmButton.setBackgroundColor(ContextCompat.getColor(requireContext(),colorTheme.image))


    confirmButton.text = positiveButtonName
    confirmButton.setOnClickListener { v -> onPositiveClick(v) }

    val cancelButton = dialog.findViewById<Button>(R.id.cancel_button_for_message)
    cancelButton.setBackgroundColor(ContextCompat.getColor(requireContext(),colorTheme.image))
    // The cancel label always comes from resources; only the positive label can be set through the
    // arguments.
    cancelButton.text = getString(R.string.common_cancel)
    cancelButton.setOnClickListener { v -> onNegativeClick(v) }

    val btnClose: Button = dialog.findViewById(R.id.confirm_close_button)
    btnClose.setOnClickListener { v -> onCloseClick(v) }
    btnClose.background = ContextCompat.getDrawable(requireActivity(),themeStyle.circleCloseButton)
    btnClose.setTextColor(ContextCompat.getColor(btnClose.context,colorTheme.image))



    return dialog
  }

  /**
   * The callback runs before dismiss. mListener is lateinit, so this throws
   * UninitializedPropertyAccessException if setListener was never called.
   */
  private fun onPositiveClick(v: View) {
    mListener.onConfirm()
    dismiss()
  }

  /**
   * Cancel and close have the same effect: the dialog closes and the listener is never notified.
   */
  private fun onNegativeClick(v: View) {
    dismiss()
  }

  private fun onCloseClick(v: View) {
    dismiss()
  }

  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    // Hides the error label before the text changes. The safe calls do nothing when there is no
    // dialog or no text_view_error in the layout.
    dialog?.findViewById<TextView?>(R.id.text_view_error)?.visibility = View.INVISIBLE
  }

  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

  override fun afterTextChanged(s: Editable?) {}

  override fun onResume() {
    super.onResume()

  }

  interface AlertListener {
    fun onConfirm()
  }


  fun setListener(listener: AlertListener) {
    this.mListener = listener
  }


  companion object {
    // intent bundle key for Dialog
    private const val TITLE_KEY = "TITLE"

    private const val MESSAGE_KEY = "MESSAGE"

    private const val POSITIVE_BUTTON_KEY = "POSITIVE_BUTTON_KEY"

    fun newInstance(
      title: String, message: String, positiveButtonName: String
    ): AlertDialogFragment {
      val dialog = AlertDialogFragment()
      val args = Bundle()
      args.putString(getTitleKey(), title)
      args.putString(getMessageKey(), message)
      args.putString(getPositiveButtonKey(), positiveButtonName)
      // Not cancelable, so the back key and touches outside are ignored and only the three buttons
      // close the dialog.
      dialog.isCancelable = false
      dialog.arguments = args

      return dialog
    }

    /**
     * These getters expose the private keys, so writers and readers of the arguments bundle agree
     * on the names.
     */
    fun getTitleKey(): String {
      return TITLE_KEY
    }

    fun getMessageKey(): String {
      return MESSAGE_KEY
    }

    fun getPositiveButtonKey(): String {
      return POSITIVE_BUTTON_KEY
    }
  }
}
