/*
 * Listens to ad lifecycle callbacks and only writes one debug log line for each of them, so
 * attaching it changes no ad behaviour or app state.
 */
package com.taltadex.calendar

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import app.dialog.AppLog

class AdLoggingListener : AdListener() {

    override fun onAdClicked() {
        AppLog.logDebug("checkcheck AdListener#onAdClicked")
    }

    override fun onAdClosed() {
        AppLog.logDebug("checkcheck AdListener#onAdClosed")
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // A failed load logs the error's response info, not its message or code.
        AppLog.logDebug("checkcheck ads error=" + adError.responseInfo)
    }

    override fun onAdLoaded() {
        AppLog.logDebug("checkcheck AdListener#onAdLoaded")
    }

    override fun onAdOpened() {
        AppLog.logDebug("checkcheck AdListener#onAdOpened")
    }
}
