/*
 * Gives every grid item a span of one, so each item fills exactly one column.
 */
package com.taltadex.calendar

import androidx.recyclerview.widget.GridLayoutManager

class SingleSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        // Every item takes a single span.
        return 1
    }
}
