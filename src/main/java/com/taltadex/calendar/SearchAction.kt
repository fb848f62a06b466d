/*
 * Runs a stamp search for one fixed word when invoked.
 */
package com.taltadex.calendar

import app.dialog.SearchRepository

internal class SearchAction(private val searchWord: String) : Function0<Unit> {
    override fun invoke() {
        SearchRepository().searchStamp(searchWord)
    }
}
