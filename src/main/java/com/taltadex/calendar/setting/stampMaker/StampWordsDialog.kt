/*
 * Shows a themed full-screen dialog with two text fields, where the user enters up to two stamp
 * words for a session. When a non-zero session id is passed, the fields are prefilled from the
 * words already stored for that session. On confirm, the trimmed non-empty entries are joined with
 * a comma and saved through StampRepository. The resulting session id and words then go to the
 * ResultListener before the dialog closes. The id travels from create() through the fragment
 * arguments into sessionId, and setListener must be called before confirm is pressed, because the
 * success path calls the lateinit listener.
 */
package com.taltadex.calendar.setting.stampMaker

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.setting.color.ColorTheme
import app.dialog.AppLog
import app.dialog.LocaleUtils
import app.dialog.PreferenceStore
import app.storage.StampRepository
import theme.ThemeStyle

class StampWordsDialog : AppCompatDialogFragment(), TextWatcher {

    /**
     * Receives the session id returned by the save, which can differ from the id passed to
     * create(), together with the comma-joined words.
     */
    interface ResultListener {
        fun onWordsChosen(sessionId: Long, words: String)
    }

    companion object Factory {
        private const val SESSION_ID_KEY = "SESSION_ID_KEY"

        /**
         * A null id is stored as 0, which onCreateDialog treats as no saved session, so nothing is
         * prefilled. Because isCancelable is false, back presses and outside taps do not close the
         * dialog, which leaves only the two buttons.
         */
        fun create(sessionId: Long?): StampWordsDialog {
            return StampWordsDialog().apply {
                isCancelable = false
                arguments = Bundle().apply {
                    putLong(SESSION_ID_KEY, sessionId ?: 0L)
                }
            }
        }
    }

    /**
     * 0 means no saved session yet; otherwise it is the session whose words are prefilled and then
     * saved again.
     */
    private var sessionId: Long = 0

    private lateinit var listener: ResultListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog the system recreates (after a rotation or a process restore) has no listener, as
        // only setListener gives one, so it closes rather than throw on confirm.
        if (!::listener.isInitialized) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Falls back to 0 when the fragment has no arguments, which is the same result as passing
        // null to create().
        sessionId = arguments?.getLong(SESSION_ID_KEY) ?: 0

        val preferenceStore =
            PreferenceStore(MyApplication.getInstance().applicationContext)
        // One stored style string selects both the ThemeStyle drawables and the ColorTheme colors,
        // so frames, fields and buttons follow the same theme.
        val style: String = preferenceStore.getKisekaeColor()

        val themeStyle = ThemeStyle.StyleExchange(style)
        val colorTheme = ColorTheme.StyleExchange(style)

        val dialog = Dialog(requireActivity())
        // requestFeature has to run before setContentView, or Android throws when content has
        // already been added.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        dialog.setContentView(com.taltadex.calendar.R.layout.fragment_stamp_words_dialog)
        // A transparent window background leaves only the themed container drawable visible around
        // the content.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        val dialogContainer: LinearLayout = dialog.findViewById(R.id.dialogl_container)
        dialogContainer.background = ContextCompat.getDrawable(
            this.requireActivity(),
            themeStyle.wakuColorLayout
        )

        val editText1: EditText = dialog.findViewById(R.id.editText1)
        editText1.background = ContextCompat.getDrawable(
            this.requireActivity(),
            themeStyle.wakuColorLayout
        )
        val editText2: EditText = dialog.findViewById(R.id.editText2)
        editText2.background = ContextCompat.getDrawable(
            this.requireActivity(),
            themeStyle.wakuColorLayout
        )

        val confirmButton: Button = dialog.findViewById(R.id.btnconfirm)
        confirmButton.setBackgroundColor(ContextCompat.getColor(requireContext(), colorTheme.image))

        confirmButton.setOnClickListener {
            // Trimming means fields holding only spaces count as empty in the check below.
            val text1 = editText1.text.toString().trim()
            val text2 = editText2.text.toString().trim()
            // The note appears and the dialog stays open only when both fields are blank; one
            // filled field is enough to save.
            if (text1.isEmpty() && text2.isEmpty()) {
                with(dialog.findViewById<TextView>(R.id.tv_note)) {
                    text = getString(R.string.stamp_maker_word_empty_error)
                    visibility = View.VISIBLE
                }
            } else {

                // Filtering first avoids stray commas: "" and "Thanks" gives "Thanks", while
                // "Good" and "Job" gives "Good,Job".
                val combinedText =
                    arrayOf(text1, text2).filter { it.isNotEmpty() }.joinToString(",")

                // The pair's first value flags success, and the second is the session id the words
                // were stored under, which is used from here on instead of sessionId.
                val result = StampRepository().saveSessionWords(sessionId, combinedText)

                val success = result.first
                val finalSessionId = result.second

                // A zero id is treated as failure even when the flag reports success.
                if (success && finalSessionId != 0L) {
                    AppLog.logDebug("checkcheck finalSessionId:$finalSessionId combinedWords:$combinedText")
                    listener.onWordsChosen(finalSessionId, combinedText)
                } else {
                    Toast.makeText(
                        editText1.context,
                        getString(R.string.failed_to_save_stamp_session_words),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // Runs after both outcomes, so a failed save shows the toast and still closes the
                // dialog without calling the listener.
                dismiss()
            }
        }

        val cancelButton: Button = dialog.findViewById(R.id.closebtn)
        cancelButton.setOnClickListener {
            dismiss()
        }

        cancelButton.background = ContextCompat.getDrawable(
            this.requireActivity(),
            themeStyle.circleCloseButton
        )
        cancelButton.setTextColor(ContextCompat.getColor(cancelButton.context, colorTheme.image))

        // Prefill the fields with the words already saved for this session
        if (this.sessionId != 0L) {

            // Reverses the save format by splitting on commas and trimming each part; a missing
            // session or null or empty words yields an empty list.
            StampRepository().findSessionById(sessionId).let {
                it?.let {
                    it.words.let {
                        if (it.isNullOrEmpty()) {
                            emptyList()
                        } else {
                            it.split(",").map {
                                it.trim()
                            }
                        }
                    }
                } ?: emptyList()
            }.let {

                // Only the first two entries are used. For example, "Good, Job,Extra" fills "Good"
                // and "Job", and a single entry fills only the first field.
                if (it.isNotEmpty()) {
                    if (it.size >= 2) {
                        editText1.setText(it[0])
                        editText2.setText(it[1])
                    } else {
                        editText1.setText(it[0])
                    }
                }
            }
        }

        // When the locale does not use the custom font, the title, both fields and the confirm
        // button are reset to the default typeface.
        if (!LocaleUtils.isCustomFontEnabled()) {
            dialog.findViewById<TextView>(R.id.tv_title).typeface = Typeface.DEFAULT
            dialog.findViewById<EditText>(R.id.editText1).typeface = Typeface.DEFAULT
            dialog.findViewById<EditText>(R.id.editText2).typeface = Typeface.DEFAULT
            dialog.findViewById<Button>(R.id.btnconfirm).typeface = Typeface.DEFAULT
        }

        return dialog
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Stores the callback that the confirm path calls after a successful save.
     */
    fun setListener(listener: ResultListener) {
        this.listener = listener
    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Requires the fragment's dialog to exist, since the non-null assertion throws otherwise.
        val dialog = dialog!!
        dialog.findViewById<TextView>(R.id.tv_warning).visibility = View.INVISIBLE
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
