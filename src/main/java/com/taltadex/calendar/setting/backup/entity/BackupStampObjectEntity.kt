package com.taltadex.calendar.setting.backup.entity

import com.google.gson.annotations.SerializedName

/**
 * スタンプオブジェクト情報を表すエンティティ
 * バックアップ/復元機能でスタンプの詳細データを表現するために使用
 *
 * スタンプセッションに属する個別のスタンプ要素を表す
 */
open class BackupStampObjectEntity {

    /** オブジェクトのユニークID */
    @SerializedName("objectId")
    var objectId: Long = 0

    /** 親スタンプセッションのID */
    @SerializedName("sessionId")
    var sessionId: Long? = null

    /** X座標位置 */
    @SerializedName("xPosition")
    var xPosition: Float = 0f

    /** Y座標位置 */
    @SerializedName("yPosition")
    var yPosition: Float = 0f

    /** 回転角度 */
    @SerializedName("rotationAngle")
    var rotationAngle: Float = 0f

    /** 水平方向拡大率 */
    @SerializedName("scaleX")
    var scaleX: Float = 1.0f

    /** 垂直方向拡大率 */
    @SerializedName("scaleY")
    var scaleY: Float = 1.0f

    /** スタンプ名 */
    @SerializedName("stampName")
    var stampName : String? = null

    /** オブジェクトの種類 */
    @SerializedName("type")
    var type: String = ""

    /** テキストのフォントタイプ */
    @SerializedName("textFontType")
    var textFontType: String? = null

    /** テキストのサイズ */
    @SerializedName("textSize")
    var textSize: Float? = null

    /** テキストの内容 */
    @SerializedName("textContent")
    var textContent: String? = null
}
