/*
 * Unbound service whose lifetime scopes a runtime registration of MyBroadcastReceiver for
 * ACTION_USER_PRESENT. It registers the receiver in onCreate and unregisters it in onDestroy.
 * Because onStartCommand returns START_STICKY, the system recreates the service after killing it,
 * and that registers the receiver again.
 */
package com.taltadex.calendar

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder

class MyForegroundService : Service() {
    lateinit var mReceiver: BroadcastReceiver


    override fun onBind(intent: Intent?): IBinder? {
        // Returning null means clients cannot bind; the service only runs when started.
        return null
    }

    // サービス作成時の処理
    override fun onCreate() {
        super.onCreate()

        mReceiver = MyBroadcastReceiver()
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_USER_PRESENT)
        }
        registerReceiver(mReceiver, filter)
    }

    // サービス終了時の処理
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, which always runs first, so mReceiver is
        // initialized here.
        unregisterReceiver(mReceiver)
    }

    // サービス起動時の処理
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        return START_STICKY
    }
}
