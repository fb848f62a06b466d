/*
 * Shows a themed dialog with one action, built from the message and button label that newInstance
 * stores in the fragment arguments. onCreateDialog reads the stored color key once and uses it to
 * pick both the layout drawables (ThemeStyle) and the tint colors (ColorTheme). It then inflates
 * custom_message_dialog and wires up its buttons. Confirm calls the ConfirmListener and then
 * dismisses, while the close button only dismisses. setListener has to run before the user can
 * press confirm.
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

class MessageDialogFragment : AppCompatDialogFragment(), TextWatcher {

  /**
   * Set only through setListener, and mListener is lateinit, so pressing confirm before that call
   * throws UninitializedPropertyAccessException.
   */
  private lateinit var mListener: ConfirmListener

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // A dialog the system recreates (after a rotation or a process restore) has no listener, as
    // only setListener gives one, so it closes rather than throw on confirm.
    if (!::mListener.isInitialized) dismiss()
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val context: Context = MyApplication.instance.applicationContext

    // One key drives both theme lookups, so the frame drawables and the button colors always come
    // from the same palette.
    val colorKey: String = PreferenceStore(context).kisekaeColor
    val themeStyle = ThemeStyle.fromKey(colorKey)
    val colorTheme = ColorTheme.fromKey(colorKey)

    val title = requireArguments().getString(TITLE_KEY)
    val message = requireArguments().getString(MESSAGE_KEY)
    val positiveButtonName = requireArguments().getString(POSITIVE_BUTTON_KEY)

    val dialog = Dialog(requireActivity())
    // requestFeature has to come before setContentView, because Android throws if a window feature
    // is requested after content has been added.
    dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
    dialog.window!!.setFlags(
      WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
    )
    dialog.setContentView(R.layout.custom_message_dialog)
    // A transparent window background lets the background drawable of layout_alert set the visible
    // shape, with no default dialog panel behind it.
    dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


    val messageText = dialog.findViewById<TextView>(R.id.msg_text_view_for_message)
    // A missing MESSAGE entry gives null, and the TextView shows that as empty text.
    messageText.text = message

    val confirmButton = dialog.findViewById<Button>(R.id.confirm_button_for_message)
    val layoutAlert = dialog.findViewById<LinearLayout>(R.id.layout_alert)
    val btnClose: Button = dialog.findViewById(R.id.confirm_close_button)


    layoutAlert.background = ContextCompat.getDrawable(requireActivity(),themeStyle.wakuColorLayout)


    confirmButton.setBackgroundColor(ContextCompat.getColor(requireContext(),colorTheme.image))

    confirmButton.text = positiveButtonName
    confirmButton.setOnClickListener { v -> handlePositiveClick(v) }

    btnClose.setOnClickListener { v -> handleNegativeClick(v) }
    btnClose.background = ContextCompat.getDrawable(requireActivity(),themeStyle.circleCloseButton)
    btnClose.setTextColor(ContextCompat.getColor(btnClose.context,colorTheme.image))


    return dialog
  }

  /**
   * The listener is notified before dismiss is called, so the callback runs while the fragment is
   * still attached.
   */
  private fun handlePositiveClick(v: View) {
    mListener.onConfirm()
    dismiss()
  }

  private fun handleNegativeClick(v: View) {
    dismiss()
  }

  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    // Hides the error label when text is about to change. The safe calls make this do nothing when
    // the dialog does not exist or the layout has no text_view_error.
    dialog?.findViewById<TextView?>(R.id.text_view_error)?.visibility = View.INVISIBLE
  }

  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

  override fun afterTextChanged(s: Editable?) {}

  override fun onResume() {
    super.onResume()
  }

  interface ConfirmListener {
    fun onConfirm()
  }

  fun setListener(listener: ConfirmListener) {
    this.mListener = listener
  }

  companion object {
    // intent bundle key for Dialog
    private const val TITLE_KEY = "TITLE"

    private const val MESSAGE_KEY = "MESSAGE"

    private const val POSITIVE_BUTTON_KEY = "POSITIVE_BUTTON_KEY"

    fun newInstance(
      title: String, message: String, positiveButtonName: String
    ): MessageDialogFragment {
      val dialog = MessageDialogFragment()
      val args = Bundle()
      args.putString(getTitleKey(), title)
      args.putString(getMessageKey(), message)
      args.putString(getPositiveButtonKey(), positiveButtonName)
      // With isCancelable set to false, the back key and touches outside the dialog do not close
      // it; only its buttons do.
      dialog.isCancelable = false
      dialog.arguments = args

      return dialog
    }

    /**
     * These getters return the private bundle keys, so newInstance writes under the same names
     * that onCreateDialog reads.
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
