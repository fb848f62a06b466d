/*
 * Runs a backup restore from a dialog. The positive button starts the restore, and a timed child
 * coroutine reveals progress rows while BackupRestore().restoreBackup() runs. The returned status
 * string then picks success, oversize or generic error handling. On success, startRestoreJob
 * refreshes the summaries and counts, reveals every progress row, posts the refresh events and
 * calls the listener. The listener set in newInstance must therefore be in place before the button
 * is pressed.
 */
package com.taltadex.calendar.setting.backup

import android.graphics.Color
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.backup.BackupManager
import app.backup.BackupRestore
import app.dialog.PurchaseStatus
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.event.DateChangeEvent
import app.event.PrefectureRefreshEvent
import org.greenrobot.eventbus.EventBus

class RestoreDialog : BackupRestoreDialog() {

    lateinit var listener: RestoreListener

    companion object Factory {
        /**
         * The listener is assigned right after show returns. Setting isCancelable to false stops
         * the dialog from being dismissed by back press or an outside touch while a restore runs.
         */
        fun newInstance(callback: RestoreListener): RestoreDialog {
            val dialog = BackupRestoreDialog.newInstance(
                RestoreDialog(),
                "restore"
            ) as RestoreDialog
            dialog.listener = callback
            dialog.isCancelable = false
            return dialog
        }
    }

    override fun getTitleResId(): Int = R.string.setting_restore

    override fun getPositiveButtonTextResId(): Int = R.string.restore_finish

    override fun onPositiveAction() {
        contentMessage.visibility = View.VISIBLE
        contentMessage.text = getString(R.string.restoring)
        positiveButton.isEnabled = false
        positiveButton.setBackgroundColor(Color.LTGRAY)

        progressMemoryBars.visibility = View.VISIBLE

        lifecycleScope.launch {
            val progressBarCount = 10
            // progress display
            val progressJob = launch {
                withContext(Dispatchers.Main) {
                    (progressMemoryBars.getChildAt(0) as TextView).visibility = View.VISIBLE
                }

                // With 10 bars the range 1..<9 reveals children 1 through 8, one every 3 seconds,
                // so the last child is never shown here.
                for (i in 1..<progressBarCount - 1) {
                    delay(3000)
                    withContext(Dispatchers.Main) {
                        (progressMemoryBars.getChildAt(i) as TextView).visibility = View.VISIBLE
                    }
                }
            }

            val restoreStatus = BackupRestore().restoreBackup()

            // Only the exact strings "ok" and "oversize" get their own handling; any other status
            // falls to the generic error branch.
            if (restoreStatus == "ok") {
                startRestoreJob()
            } else if (restoreStatus == "oversize") {
                contentMessage.text = getString(R.string.backup_restore_error)

                // Purchased users and other users see different wording for the same size failure.
                if (PurchaseStatus.isPremiumActive()) {
                    backupRestoreWarnMessage.text = getString(R.string.backup_restore_improbable_size)
                } else {
                    backupRestoreWarnMessage.text = getString(R.string.backup_restore_improbable_size_warn)
                }
                backupRestoreWarnMessage.visibility = View.VISIBLE
                progressJob.cancel()
            } else {
                contentMessage.text = getString(R.string.backup_restore_error)
                Toast.makeText(activity, "Restore Error", Toast.LENGTH_SHORT).show()
                progressJob.cancel()
            }
        }
    }

    private fun startRestoreJob() {
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                updateScheduleDataSummary()
                updateCustomStampSummary()
                loadDataCounts("restore")

                contentMessage.text = getString(R.string.restore_success)

                val backupManager = BackupManager()
                backupManager.incrementPointCount(1)

                // Reveals every row regardless of how far the timed loop got, including the last
                // one the loop never shows.
                for (i in 0..<progressMemoryBars.childCount) {
                    (progressMemoryBars.getChildAt(i) as TextView).visibility = View.VISIBLE
                }
                // 都道府県の再抽出を通知
                EventBus.getDefault().post(PrefectureRefreshEvent())
                // 日付変更を通知
                EventBus.getDefault().post(DateChangeEvent(MyApplication.getInstance().selectedDateTime))

                // Called last, after the success text is set and both events are posted.
                listener.onRestoreFinished()
            }
        }
    }

    interface RestoreListener {
        fun onRestoreFinished()
    }
}
