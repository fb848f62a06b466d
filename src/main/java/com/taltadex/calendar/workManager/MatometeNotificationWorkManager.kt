/*
 * Runs as a WorkManager coroutine job that shows the combined notification and, when the week
 * widget memo preference is on, asks WidgetSizeHelper to refresh widgets. The companion enqueue
 * registers it as unique periodic work, so WorkManager starts doWork only after enqueue has been
 * called.
 */
package com.taltadex.calendar.workManager

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.dialog.PreferenceStore
import app.dialog.WidgetRefresher as WidgetSizeHelper
import app.widget.AlarmNotificationSettings
import java.util.concurrent.TimeUnit

/**
 * まとめ通知を表示し、週ウィジェットのメモ表示が有効ならウィジェットも更新するWorker
 */
class MatometeNotificationWorkManager(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        return try {
            AlarmNotificationSettings(applicationContext).showNotification()
            val isWeekWidgetMemo: Boolean = PreferenceStore.getInstance(applicationContext).isWeekWidgetMemo
            // The preference is read on every run, so turning it off stops widget refreshes from
            // the next run without enqueueing again.
            if (isWeekWidgetMemo) WidgetSizeHelper().requestWidgetUpdate()
            Result.success()
        } catch (e: Exception) {
            // Any exception ends this run as failure; the notification step runs first, so a throw
            // there also skips the widget update.
            Result.failure()
        }
    }

    // 8時間間隔で実行
    companion object {
        fun enqueue(context: Context) {
            val cons: Constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.NOT_REQUIRED)

                .build()
            // 480 minutes is 8 hours, well above WorkManager's 15-minute minimum for periodic
            // work.
            val req = PeriodicWorkRequest.Builder(
                MatometeNotificationWorkManager::class.java,
                480, // 8時間おきに実行
                TimeUnit.MINUTES,
            )
                .setConstraints(cons)
                .build()

            // REPLACE cancels existing work under this unique name, so calling enqueue again
            // restarts the 8-hour cycle from now instead of adding a second chain.
            WorkManager
                .getInstance(context)
                .enqueueUniquePeriodicWork(
                    "matomete_notification",
                    ExistingPeriodicWorkPolicy.REPLACE,
                    req
                )
        }
    }
}
