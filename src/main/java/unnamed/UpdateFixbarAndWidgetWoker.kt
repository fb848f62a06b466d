/*
 * A WorkManager worker that, on WorkManager's background thread, runs three refresh steps in
 * order: it shows the CalendarNotifier notification aimed at MainActivity, requests a widget
 * update, then reschedules reminders.
 */
package unnamed

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.dialog.WidgetRefresher as WidgetSizeHelper
import app.notification.CalendarNotifier
import reminder.ReminderRescheduler
import com.taltadex.calendar.MainActivity

class UpdateFixbarAndWidgetWoker(context: Context, params: WorkerParameters) :
    Worker(context, params) {

    /**
     * No exception is caught here, so a throw from one step skips the later steps and WorkManager
     * counts the run as failed.
     */
    override fun doWork(): Result {
        // Xử lý công việc ở đây
        val context = applicationContext
        val notificationBarManager = CalendarNotifier(context, MainActivity::class.java)
        notificationBarManager.showNotification()

        val widgetSizeHelper = WidgetSizeHelper()
        widgetSizeHelper.requestWidgetUpdate()


        val reminderRescheduler = ReminderRescheduler()
        reminderRescheduler.reschedule(applicationContext)
        // Đánh dấu công việc đã hoàn thành
        return Result.success()
    }
}
