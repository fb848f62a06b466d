/*
 * Host activity started by the alarm service; it turns the memo id in its start extras into a
 * MemoAlarmDialogFragment. The other extras are read under the keys the scheduler writes, but only
 * the id reaches the fragment. The fragment's buttons finish this activity.
 */
package com.taltadex.calendar.scheduleAlarm

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.dialog.AppLog

class MemoAlarmDialogActivity : AppCompatActivity() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		AppLog.logDebug("schedule alarm act0")
		val startIntent: Intent? = intent
        if (startIntent != null && savedInstanceState == null) {
			AppLog.logDebug("schedule alarm act1")
			val bundle = startIntent.extras
            val requestCode = bundle!!.getInt(MemoAlarmScheduler.getRequestCodeKey())
            val notificationTitleKey = bundle.getString(MemoAlarmScheduler.getNotificationTitleKey())
            val memoDbIdKey = bundle.getString(MemoAlarmScheduler.getMemoDbIdKey())
			AppLog.logDebug("schedule alarm act2")

			val memoAlarmDialogFragment = MemoAlarmDialogFragment.newInstance(memoDbIdKey!!)
            memoAlarmDialogFragment.show(this.supportFragmentManager, "")
			AppLog.logDebug("schedule alarm act3")
        }
    }
}
