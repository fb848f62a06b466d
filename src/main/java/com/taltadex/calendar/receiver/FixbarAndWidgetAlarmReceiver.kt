/*
 * Turns an alarm broadcast into a one-time background job that updates the fixed bar and widgets.
 * The receiver only enqueues the worker with no initial delay, so onReceive returns quickly and
 * the worker does the actual update.
 */
package com.taltadex.calendar.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import unnamed.UpdateFixbarAndWidgetWoker
import app.dialog.AppLog

/**
 * Receive alarm at particular time
 */
class FixbarAndWidgetAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        AppLog.logDebug("check alarm FixbarAndWidgetAlarmReceiver before execute")
        // With a null context nothing is enqueued, and only the first log line is written.
        if (context != null) {
            val workRequest: OneTimeWorkRequest = OneTimeWorkRequestBuilder<UpdateFixbarAndWidgetWoker>()
                .setInitialDelay(0, TimeUnit.MILLISECONDS)
                .build()
            WorkManager
                .getInstance(context)
                .enqueue(workRequest)
            AppLog.logDebug("check alarm FixbarAndWidgetAlarmReceiver execute")
        }

    }
}
