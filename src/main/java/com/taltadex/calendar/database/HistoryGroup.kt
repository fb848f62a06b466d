/*
 * Plain, non-persisted holder that pairs a count with a history record's time, stamp and character
 * fields.
 */
package com.taltadex.calendar.database

class HistoryGroup {
    var count : Int = 0
    // 日時
    var dateTime: Long = 0
    // スタンプの名前
    var stampName: String? = null
    // キャラクターカテゴリID
    var characterCateId: Int = 1
    // キャラクターの番号
    var characterItemNumber: Long = 1L
}
