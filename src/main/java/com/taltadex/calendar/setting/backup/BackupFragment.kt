/*
 * A backup dialog whose confirm action starts two coroutines in the fragment's lifecycle scope.
 * One reveals the progressMemoryBars children on a fixed timer, whatever the backup's real
 * progress. The other calls BackupManager2.backup() and branches on the status string it returns.
 * On "ok", finishBackup fills every bar, refreshes the summaries and posts refresh events. On
 * "oversize", it cancels the timer and shows a warning that depends on purchase status.
 */
package com.taltadex.calendar.setting.backup

import android.graphics.Color
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.backup.BackupManager
import app.backup.BackupManager2
import app.dialog.AppLog
import app.dialog.PurchaseStatus
import app.event.DateChangeEvent
import app.event.PrefectureRefreshEvent
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.setting.backup.BackupRestoreDialog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class BackupFragment : BackupRestoreDialog() {
    
    /**
     * Set only by newInstance.
     */
    private var callback: BackupCallback? = null
    
    interface BackupCallback

    override fun getTitleResId(): Int {
        return R.string.data_backup
    }
    
    override fun getPositiveButtonTextResId(): Int {
        return R.string.dialog_backup_ok_btn
    }
    
    override fun onPositiveAction() {
        // backup handling
        contentMessage.visibility = View.VISIBLE
        contentMessage.text = getString(R.string.data_backup_progress_message)

        // turn off positive button from the dialog
        positiveButton.isEnabled = false
        // Disabling the button before the coroutines start stops a second tap from launching a
        // parallel backup.
        positiveButton.setBackgroundColor(Color.LTGRAY)
        // end's turn off

        progressMemoryBars.visibility = View.VISIBLE

        // Number of progress steps; the loop below reveals children 1 until this count minus one
        val progressBarCount = 10

        // The job is kept so the oversize and error branches can stop the timed reveal.
        val progressJob = lifecycleScope.launch {
            // Start the coroutine with the first TextView
            withContext(Dispatchers.Main) {
                (progressMemoryBars.getChildAt(0) as TextView).visibility = View.VISIBLE
            }

            try {
                val delayMillis = 3000L
                // Loop through the next TextViews
                for (i in 1 until progressBarCount - 1) {
                    // This check only runs between delays; a cancel during delay makes delay throw
                    // CancellationException, which is caught below.
                    if (!isActive) break
                    delay(delayMillis)

                    // Update UI on Main thread
                    withContext(Dispatchers.Main) {
                        (progressMemoryBars.getChildAt(i) as TextView).visibility = View.VISIBLE
                    }
                }
            } catch (e: CancellationException) {
                // Handle cancellation if necessary
                AppLog.logDebug("Progress job was cancelled")
            } catch (e: Exception) {
                // Handle any other errors
                AppLog.logError("Error in displaying progress bars: ${e.message}")
                Toast.makeText(activity, "Error displaying progress", Toast.LENGTH_SHORT).show()
            }
        }

        // Coroutine to handle the backup process
        lifecycleScope.launch {
            val backupManager2 = BackupManager2()
            val backupStatus = backupManager2.backup()
            // Any status other than "ok" or "oversize", including an unexpected string, falls
            // through to the generic error branch.
            if (backupStatus == "ok") {
                // The backup was successful
                finishBackup()
            } else if (backupStatus == "oversize") {
                // The backup was unsuccessful
                contentMessage.text = getString(R.string.data_backup_progress_failure_message)

                  // Premium users get their own oversize warning text.
                  if(PurchaseStatus.isPremiumActive()){
                    backupRestoreWarnMessage.text = getString(R.string.backup_notification_premium)
                }
                else{
                    backupRestoreWarnMessage.text = getString(R.string.backup_notification)
                }

                backupRestoreWarnMessage.visibility = View.VISIBLE

                // Cancelling leaves whatever bars were already shown and stops any more from
                // appearing.
                progressJob.cancel()
            } else {
                // Hiển thị thông báo lỗi
                contentMessage.text = getString(R.string.data_backup_progress_failure_message)
                Toast.makeText(activity, "Backup Error", Toast.LENGTH_SHORT).show()
                progressJob.cancel()
            }
        }
    }

    /**
     * Runs the success UI updates: refreshes the summaries and counts, then shows the success
     * text.
     */
    private fun finishBackup() {
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                // Update UI after backup is finished
                updateScheduleDataSummary()
                updateCustomStampSummary()
                loadDataCounts("backup")

                contentMessage.text = getString(R.string.data_backup_progress_success_message)
                BackupManager().incrementTodoCount(1)

                // Shows every child, including those the timed loop never reaches, so the bar
                // reads as complete.
                for (i in 0 until progressMemoryBars.childCount) {
                    (progressMemoryBars.getChildAt(i) as TextView).apply {
                        visibility = View.VISIBLE
                    }
                }

                // The selected date is posted unchanged, so subscribers redraw the same date with
                // the restored data.
                EventBus.getDefault().post(PrefectureRefreshEvent())
                // Post the currently selected date
                val app = MyApplication.instance
                val currentSelectedDate = app.selectedDateTime
                EventBus.getDefault().post(DateChangeEvent(currentSelectedDate))
            }
        }
    }


    companion object {
        /**
         * Creates the dialog through BackupRestoreDialog.newInstance under the "backup" tag and
         * casts it back. isCancelable is false so back presses and outside taps cannot dismiss it
         * mid-backup.
         */
        fun newInstance(callback: BackupCallback): BackupFragment {
            val dialog = BackupRestoreDialog.newInstance(BackupFragment(), "backup") as BackupFragment
            dialog.callback = callback
            dialog.isCancelable = false
            return dialog
        }
    }
}
