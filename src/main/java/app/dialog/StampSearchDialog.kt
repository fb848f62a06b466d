/*
 * Asks for a word, finds the stamps whose search words it starts with (StampInfo.searchStamp) and
 * hands both to the listener, then closes.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatDialogFragment
import com.taltadex.calendar.R

class StampSearchDialog : AppCompatDialogFragment() {

    /**
     * This is set only by newInstance. If the dialog is recreated, it is null, and the button
     * still closes the dialog but reports nothing.
     */
    private var listener: SearchListener? = null

    interface SearchListener {
        fun onStampSearch(stampList: List<*>, searchWord: String)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity())
        dialog.setContentView(R.layout.dialog_stamp_search)
        val wordText = dialog.findViewById<EditText>(R.id.stamp_search_word)
        dialog.findViewById<Button>(R.id.stamp_search_button).setOnClickListener {
            // Trimming keeps stray spaces out of the search word. An empty word still runs the
            // search and is passed on.
            val word = wordText.text.toString().trim()
            listener?.onStampSearch(StampInfo.searchStamp(word), word)
            // The dialog closes after the listener call, even when no listener is set.
            dismiss()
        }
        return dialog
    }

    companion object {
        fun newInstance(listener: SearchListener): StampSearchDialog =
            StampSearchDialog().apply { this.listener = listener }
    }
}
