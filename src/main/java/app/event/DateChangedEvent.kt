/*
 * Posted when the vertical calendar or a search result moves the selected day to dateTime.
 */
package app.event

import org.joda.time.DateTime

class DateChangedEvent(val dateTime: DateTime)
