/*
 * Realm-persisted history record whose fields also carry Gson JSON names. Its timestamp is stored
 * as a Long made of the 14 digits of a yyyyMMddHHmmss string. The Joda getter and setter convert
 * it in both directions.
 */
package com.taltadex.calendar.database

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

open class HistoryEntity: RealmObject() {
    // ID１
    @PrimaryKey
    @SerializedName("id")
    var id: Long = 0
    // 日時 (yyyyMMddHHmmss as a number)
    @SerializedName("dateTime")
    var dateTime: Long = 0

    /**
     * Prints the stored Long and parses it back with the same pattern, in the default time zone. A
     * value with fewer than 14 digits, such as the default 0, does not match the pattern, so
     * parseDateTime throws.
     */
    fun getDateTimeAsDateTime(): DateTime {
        val formatter = DateTimeFormat.forPattern("yyyyMMddHHmmss")
        val dateTime: DateTime = formatter.parseDateTime(this.dateTime.toString())
        return dateTime
    }

    /**
     * Formats the time to 14 digits and reads them as a number, so numeric order follows time
     * order for four-digit years.
     */
    fun setDateTime(dateTime: DateTime) {
        val formatter = DateTimeFormat.forPattern("yyyyMMddHHmmss")
        this.dateTime = formatter.print(dateTime).toLong()
    }

    // 内容
    @SerializedName("todo")
    var todo: String? = null
    // スタンプの名前
    @SerializedName("stampName")
    var stampName: String? = null
    // キャラクターカテゴリID
    @SerializedName("characterCateId")
    var characterCateId: Int = 1
    // キャラクターの番号
    @SerializedName("characterItemNumber")
    var characterItemNumber: Long = 0

    fun debug(){

    }
}
