package com.taltadex.calendar.setting.backup.entity

import com.google.gson.annotations.SerializedName

/**
 * ポイント情報を表すエンティティ
 * バックアップ/復元機能でポイントデータを表現するために使用
 */
class BackupPointEntity{

    /**
     * プライマリキー
     */
    @SerializedName("id")
    var id: Long = 0

    /**
     * ポイント
     */
    @SerializedName("point")
    var point: Int = 0

    /**
     * 本日ログイン済みかどうか
     */
    @SerializedName("isTodayLogdIn")
    var todayLogdIn: String? = null

    /**
     * 本日の動画リワード回数
     */
    @SerializedName("todayRewardMovieCount")
    var todayRewardMovieCount: String? = null

    /**
     * リワードスタンプ
     */
    @SerializedName("rewardStamp")
    var rewardStamp: String? = null

    /**
     * データを作成した日付
     */
    @SerializedName("createDateTime")
    var createDateTime: Long = 0

    /**
     * 最終更新日時
     */
    @SerializedName("updateDateTime")
    var updateDateTime: Long = 0

    /**
     * デバッグ用（処理なし）
     */
    fun debug() {
    }
}
