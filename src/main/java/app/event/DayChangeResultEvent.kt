/*
 * Moves the vertical calendar's selection to dateTime and scrolls it into view.
 */
package app.event

import org.joda.time.DateTime

class DayChangeResultEvent(val dateTime: DateTime)
