/*
 * Arms the memo alarms again from the stored to-dos, through the one-time
 * MemoAlarmScheduleWorkManager job.
 */
package reminder

import android.content.Context
import com.taltadex.calendar.workManager.MemoAlarmScheduleWorkManager

class ReminderRescheduler {
    fun reschedule(context: Context) {
        MemoAlarmScheduleWorkManager.enqueue(context)
    }
}
