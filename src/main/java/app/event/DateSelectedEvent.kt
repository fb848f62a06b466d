/*
 * Asks the calendars to jump to dateTime (setting and search screens post it).
 */
package app.event

import org.joda.time.DateTime

class DateSelectedEvent(val dateTime: DateTime)
