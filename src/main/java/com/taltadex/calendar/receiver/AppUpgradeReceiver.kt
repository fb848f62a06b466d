/*
 * Rebuilds the app's scheduled work after the app itself is updated; the package-replaced
 * broadcast is the only action it handles. It shows an update notification, restarts the job
 * schedulers, queues the memo alarm work, refreshes widgets and reschedules reminders, in that
 * order.
 */
package com.taltadex.calendar.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.SplashActivity
import com.taltadex.calendar.workManager.MemoAlarmScheduleWorkManager
import app.notification.UpdateNotifier
import reminder.ReminderRescheduler
import app.dialog.PreferenceStore
import app.dialog.WidgetRefresher as WidgetSizeHelper

class AppUpgradeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) return
        // Any exception in these steps ends the handling quietly, so the steps after the failing
        // one don't run.
        try {
            val actionName = intent?.action
            if (actionName != null && TextUtils.equals(actionName, Intent.ACTION_MY_PACKAGE_REPLACED)) {
                UpdateNotifier(context, SplashActivity::class.java).showNotification()
                // パッケージ更新後にスケジューラとアラームを再設定する
                val myApplicationContext = MyApplication.instance.applicationContext
                // The fix-bar scheduler is restarted only when the toolbar setting is on. A
                // missing setting counts as on because the default is true.
                val isFix = PreferenceStore.getInstance(myApplicationContext).getBooleanForKey(PreferenceStore.fixToolbarKey, true)
                if (isFix) {
                    MyApplication.instance.resetFixBarJobScheduler()
                }
                MyApplication.instance.resetMatometeJobScheduler()

                MemoAlarmScheduleWorkManager.enqueue(context)

                // One widget update request is made if any of the three widget settings is on. The
                // chain stops at the first match, so the request is never sent twice.
                if (PreferenceStore.getInstance(context).isWeekWidgetMemo()) {
                    WidgetSizeHelper().requestWidgetUpdate()
                }else if (PreferenceStore.getInstance(context).isWeekWidgetRecentWeather()) {
                    WidgetSizeHelper().requestWidgetUpdate()
                }else if (PreferenceStore.getInstance(context).isMonthWidget()) {
                    WidgetSizeHelper().requestWidgetUpdate()
                }

                ReminderRescheduler().reschedule(context)
            }
        } catch (e: Exception) {}
    }

}
