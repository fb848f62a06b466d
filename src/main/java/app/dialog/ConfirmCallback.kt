/*
 * Receives the backup count from BackupManager and switches which of ConfirmDialog's two buttons
 * is visible. Example: a count of 3 shows delBtn and hides dialogBtnCancel. A count of 0 sets the
 * empty-backup message, hides delBtn and shows dialogBtnCancel.
 */
package app.dialog

import android.view.View
import android.widget.Button
import android.widget.TextView
import app.backup.BackupManager
import com.taltadex.calendar.R

class ConfirmCallback internal constructor(
    private val delBtn: Button,
    private val dialogBtnCancel: Button,
    private val lbName: TextView,
    private val owner: ConfirmDialog
) : BackupManager.ItemCountCallback {
    override fun onCount(count: Int) {
        if (count >= 1) {
            delBtn.visibility = View.VISIBLE
            dialogBtnCancel.visibility = View.GONE
        } else {
            // getString goes through the owning fragment, so that fragment must still be attached
            // when the count arrives.
            lbName.text = owner.getString(R.string.backup_empty_message)
            delBtn.visibility = View.GONE
            dialogBtnCancel.visibility = View.VISIBLE
        }
    }

}
