/*
 * Handles a search from the stamp dialog: it shows the received list at once and starts a network
 * search for the word only when online.
 */
package com.taltadex.calendar

import app.dialog.NetworkChecker
import app.dialog.AppLog
import app.dialog.StampSearchDialog
import kotlin.concurrent.thread

class StampSearchListener(
    private val activity: MainActivity
) : StampSearchDialog.SearchListener {
    override fun onStampSearch(stampList: List<*>, searchWord: String) {
        activity.updateStampList(stampList)

        if (NetworkChecker().isOnline(activity.mStampSearchButton.context)) {
            // The search runs on a new thread, so the dialog callback returns without waiting for
            // it.
            thread(block = SearchAction(searchWord))
        } else {
            AppLog.logDebug("not connect")
        }
    }
}
