/*
 * Tells whether the device has a connected network, from ConnectivityManager's active network.
 * Screens call it before a network request to show a toast instead.
 */
package app.dialog

import android.content.Context
import android.net.ConnectivityManager

class NetworkChecker {
    fun isOnline(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun isNetworkAvailable(context: Context): Boolean = isOnline(context)

    fun isConnected(context: Context): Boolean = isOnline(context)
}
