/*
 * Stores one to-do item as a Realm object whose fields Gson maps by their serialized names.
 * Timestamps are kept as Long values holding the digits of the yyyyMMddHHmmss pattern, and the
 * setter and getter pairs convert between those numbers and Joda DateTime. For the two schedule
 * fields, 0 marks "not set" and maps to and from null. debug reads back all three conversions to
 * log them.
 */
package com.taltadex.calendar.database

import app.dialog.AppLog
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * ToDo情報
 */
open class TodoEntity : RealmObject() {
    /** ID  */
    @PrimaryKey
    @SerializedName("id")
    var id: Long = 0

    /** todo内容  */
    @SerializedName("todo")
    var todo: String? = null

    /** todo内容(詳細)  */
    @SerializedName("todoDetail")
    var todoDetail: String? = null

    /** 日付(yyyyMMddHHmmss形式)  */
    @SerializedName("dateTime")
    var dateTime: Long = 0

    /** キャラクターカテゴリID  */
    @SerializedName("characterCateId")
    var characterCateId: Int = 0

    /** キャラクターアイテム番号  */
    @SerializedName("characterItemNumber")
    var characterItemNumber: Long = 0

    /** 完了フラグ  */
    @SerializedName("completeFlg")
    var completeFlg: Int = 0

    /** 自動繰越ステータス  */
    @SerializedName("autoCarriedForwardStatus")
    var autoCarriedForwardStatus: Int = 0

    /** スケジュール開始日時(yyyyMMddHHmmss形式、未設定は0)  */
    @SerializedName("scheduleStartDateTime")
    var scheduleStartDateTime: Long = 0

    /** スケジュール終了日時(yyyyMMddHHmmss形式、未設定は0)  */
    @SerializedName("scheduleEndDateTime")
    var scheduleEndDateTime: Long = 0

    /** アラーム開始フラグ  */
    @SerializedName("alarmStartFlg")
    var alarmStartFlg: Boolean = false

    /** アラーム時間(JSON)  */
    @SerializedName("alarmTimesJson")
    var alarmTimesJson: String? = null

    /** リピートID  */
    @SerializedName("repeatId")
    var repeatId: String? = null

    /** リピートステータス  */
    @SerializedName("repeatStatus")
    var repeatStatus: Int = 0

    /** スタンプ名称  */
    @SerializedName("stampName")
    var stampName: String? = null

    /**
     * 並び順序指定用の番号
     */
    @SerializedName("sortNumber")
    var sortNumber: Int = 0

    fun setDateTime(dateTime: DateTime) {
        val format = DateTimeFormat.forPattern("yyyyMMddHHmmss")
        // Printing and then converting to Long keeps 14 digits with the year first, so a larger
        // number is a later time. Milliseconds and the zone are lost, since only the clock fields
        // are printed.
        val date: Long = format.print(dateTime).toLong()
        this.dateTime = date
    }

    fun setScheduleStartDateTimes(dateTime: DateTime?) {
        var date = 0L
        // A null argument stores 0, the unset marker that getScheduleStartDateTimes turns back
        // into null.
        if (dateTime == null) date = 0L
        else {
            val format = DateTimeFormat.forPattern("yyyyMMddHHmmss")
            date = format.print(dateTime).toLong()
        }
        this.scheduleStartDateTime = date
    }

    /**
     * Uses the same conversion as setScheduleStartDateTimes but writes scheduleEndDateTime; null
     * stores 0.
     */
    fun setScheduleEndDateTime(dateTime: DateTime?) {
        var date = 0L
        if (dateTime == null) date = 0L
        else {
            val format = DateTimeFormat.forPattern("yyyyMMddHHmmss")
            date = format.print(dateTime).toLong()

        }
        this.scheduleEndDateTime = date
    }

    init {
        // Runs on every construction, so a new entity starts with category 1 rather than the
        // field's default of 0.
        characterCateId = 1
    }

    val scheduleStartDateTimes: DateTime?
        get() {
        if (scheduleStartDateTime != 0L) {
            val format = DateTimeFormat.forPattern("yyyyMMddHHmmss")
            // The stored digits are parsed in the formatter's default zone, not the zone of the
            // DateTime that was first given to the setter.
            return format.parseDateTime(scheduleStartDateTime.toString())
        } else {
            return null
        }
    }

    /**
     * Read side of setScheduleEndDateTime: 0 gives null, and any other value is parsed with the
     * yyyyMMddHHmmss pattern.
     */
    val scheduleEndDateTimeAsDateTime: DateTime?
        get() {
            if (scheduleEndDateTime != 0L) {
                val format = DateTimeFormat.forPattern("yyyyMMddHHmmss")
                return format.parseDateTime(scheduleEndDateTime.toString())
            } else {
                return null
            }
        }

    val dateTimeAsDateTime: DateTime
        get(){
            val formatter = DateTimeFormat.forPattern("yyyyMMddHHmmss")
            // Parses dateTime with the same pattern that setDateTime used to write it.
            return formatter.parseDateTime(dateTime.toString())
        }

    fun debug(){
        val todo = this.todo
        val startTime = scheduleStartDateTimes
        val endTime = scheduleEndDateTimeAsDateTime
        val postTime = dateTimeAsDateTime
        // Logs the parsed forms, so an unset schedule time prints as null.
        AppLog.logDebug("Todo=${todo}開始日時=${startTime}終了日時=${endTime}投稿日時=${postTime}")
    }
}
