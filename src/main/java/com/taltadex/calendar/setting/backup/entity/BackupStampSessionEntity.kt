package com.taltadex.calendar.setting.backup.entity

import com.google.gson.annotations.SerializedName

/**
 * スタンプセッション情報を表すエンティティ
 * バックアップ/復元機能でスタンプセッションデータを表現するために使用
 */
open class BackupStampSessionEntity {

    /** セッションのユニークID */
    @SerializedName("sessionId")
    var sessionId: Long = 0

    /** セッションの日時 */
    @SerializedName("dateTime")
    var dateTime: Long = 0

    /** 完了フラグ（セッションが完了状態かどうか） */
    @SerializedName("completed")
    var completed: Boolean = false

    /** セッションに関連する言葉・テキスト */
    @SerializedName("words")
    var words: String? = null

    /** カスタムスタンプ名 */
    @SerializedName("customStampName")
    var customStampName: String? = null
}
