/*
 * Posted when a day is chosen: the day, its cell position, and whether stamp dropping continues.
 */
package app.event

import org.joda.time.DateTime

class PositionSelectedEvent(val dateTime: DateTime, val position: Int, val isContinuous: Boolean = false)
