/*
 * A singleton Throwable-to-Unit function whose body is empty.
 */
package com.taltadex.calendar

// Errors passed here are ignored.
internal object IgnoreErrorAction : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {}
}
