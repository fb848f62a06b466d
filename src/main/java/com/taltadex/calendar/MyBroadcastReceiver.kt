/*
 * Logs every broadcast it gets and branches on the action: a locked-boot-completed broadcast
 * builds an Intent aimed at MyForegroundService, and an unlock broadcast prints a line to standard
 * output.
 */
package com.taltadex.calendar

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.dialog.AppLog

class MyBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        AppLog.logDebug("MyBroadcastReceiver")
        when (intent?.action) {
            // サービス用の Intent を作るだけで、起動はしない
            Intent.ACTION_LOCKED_BOOT_COMPLETED -> {
                val serviceIntent = Intent(context?.applicationContext, MyForegroundService::class.java)
            }
            // Lock 解除しました
            Intent.ACTION_USER_PRESENT -> {
                println("Lock 解除しました")
            }
        }
    }
}
