/*
 * Posted on the default EventBus after the selected day or its to-dos change; carries the day.
 */
package app.event

import org.joda.time.DateTime

class DateChangeEvent(val dateTime: DateTime)
