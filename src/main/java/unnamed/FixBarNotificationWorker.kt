/*
 * A WorkManager worker that builds a CalendarNotifier aimed at SplashActivity and asks it to show
 * its notification, returning success once that call returns and, if it throws, logging the
 * message and returning failure.
 */
package unnamed

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.dialog.AppLog
import app.notification.CalendarNotifier
import com.taltadex.calendar.SplashActivity

class FixBarNotificationWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {
        try {
            val context: Context = applicationContext
            val modernBarNotiUtils2 = CalendarNotifier(
                context,
                SplashActivity::class.java
            )
            modernBarNotiUtils2.showNotification()
            // Indicate whether the work finished successfully with the Result
            return Result.success()
        } catch (e: Exception) {
            // Handle any exceptions that occur
            AppLog.logDebug("FixBarNotificationWorker error: ${e.message}")
            // Result.failure() tells WorkManager not to retry this run on its own.
            return Result.failure()
        }
    }
}
