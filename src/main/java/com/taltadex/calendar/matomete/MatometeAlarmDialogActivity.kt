/*
 * Hosts the summary dialog. It reads the launching intent's action and shows
 * MatometeAlarmDialogFragment built with that action. Without an action, no dialog is shown.
 */
package com.taltadex.calendar.matomete

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.dialog.AppLog

class MatometeAlarmDialogActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.logDebug("MatometeCheck MatometeAlarmDialogActivity start")
        val intent = intent
        if (savedInstanceState == null && intent != null && intent.action != null) {
            val actionType = intent.action!!
            val alarmFragment =
                MatometeAlarmDialogFragment.newInstance(actionType)
            // The fragment's buttons finish this activity, which closes the dialog together with
            // it.
            alarmFragment.show(supportFragmentManager, "")
        }
        AppLog.logDebug("MatometeCheck MatometeAlarmDialogActivity end")
    }
}
