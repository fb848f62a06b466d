/*
 * Realm-persisted stamp session, also a StampItem, holding words, a completed flag and an optional
 * custom stamp name. Its time is packed into a yyyyMMddHHmmss Long and converted through Joda.
 * StampObjectEntity rows refer back to it by sessionId.
 */
package com.taltadex.calendar.database

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

import com.google.gson.annotations.SerializedName

import app.ui.StampItem
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class StampSessionEntity(): RealmObject(), StampItem {
    @PrimaryKey
    @SerializedName("sessionId")
    var sessionId: Long = 0
    // yyyyMMddHHmmss as a number
    @SerializedName("dateTime")
    var dateTime: Long = 0

    /**
     * Reparses the 14-digit number as HistoryEntity does, so the default 0 makes parseDateTime
     * throw.
     */
    fun getDateTimeAsDateTime(): DateTime {
        val formatter = DateTimeFormat.forPattern("yyyyMMddHHmmss")
        val dateTime: DateTime = formatter.parseDateTime(this.dateTime.toString())
        return dateTime
    }

    fun setDateTime(dateTime: DateTime) {
        val formatter = DateTimeFormat.forPattern("yyyyMMddHHmmss")
        this.dateTime = formatter.print(dateTime).toLong()
    }

    // 内容
    @SerializedName("words")
    var words: String? = null
    @SerializedName("completed")
    var completed: Boolean = false
    @SerializedName("customStampName")
    var customStampName: String? = null
}
