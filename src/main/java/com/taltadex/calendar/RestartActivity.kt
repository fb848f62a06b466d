/*
 * Restarts the app by handing over between processes. createIntent records the calling
 * process id in an extra. When this activity starts, it kills that process, launches MainActivity
 * in a new task, finishes itself and then kills its own process.
 */
package com.taltadex.calendar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process

class RestartActivity : Activity() {

    /**
     * If the extra is missing, the default -1 is what gets passed to killProcess.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Kill previous instance
        Process.killProcess(intent.getIntExtra("RestartActivity.main_pid", -1))

        // Launch main activity
        val context = getApplicationContext()
        val launcherIntent = Intent(Intent.ACTION_MAIN).apply {
            // The class is named by string with the app's package name, so the intent targets
            // MainActivity inside this same app.
            setClassName(context.packageName, MainActivity::class.java!!.getName())
            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(launcherIntent)
        // finish is called before the self-kill so the activity is marked done before its process
        // ends.
        finish()

        // Kill this instance
        Process.killProcess(Process.myPid())
    }

    companion object {
        /**
         * Must be called from the process that should be replaced, because it captures
         * Process.myPid() at the time of the call.
         */
        fun createIntent(context: Context): Intent {
            return Intent().apply {
                setClassName(context.packageName, RestartActivity::class.java!!.getName())
                // Start in a new task
                setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Pass current process id to the next instance
                putExtra("RestartActivity.main_pid", Process.myPid())
            }
        }
    }
}
