/*
 * One stamp of the look-back month: its name, how many to-dos carry it and their dates, built by
 * FurikaeriCountListActivity and shown by YearDateAdapter.
 */
package model

import org.joda.time.DateTime

class StampCount(val stampName: String, var count: Int, val dateTimes: MutableList<DateTime>)
