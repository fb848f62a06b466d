/*
 * Realm-persisted placement of one stamp, also usable as a StampItem. It holds position, rotation
 * angle, X and Y scale, and optional text with font type and size. sessionId ties it to a
 * StampSessionEntity.
 */
package com.taltadex.calendar.database

import com.google.gson.annotations.SerializedName

import app.ui.StampItem
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class StampObjectEntity(): RealmObject(), StampItem {
    @PrimaryKey
    @SerializedName("objectId")
    var objectId: Long = 0
    @SerializedName("sessionId")
    var sessionId: Long = 0
    @SerializedName("stampName")
    var stampName: String? = null
    @SerializedName("xPosition")
    var xPosition: Float = 0f
    @SerializedName("yPosition")
    var yPosition: Float = 0f
    @SerializedName("rotationAngle")
    var rotationAngle: Float = 0f
    /**
     * Both scale factors default to 1, while the other numeric fields start at 0.
     */
    @SerializedName("scaleX")
    var scaleX: Float = 1.0f
    @SerializedName("scaleY")
    var scaleY: Float = 1.0f
    @SerializedName("textContent")
    var textContent: String? = null
    @SerializedName("textFontType")
    var textFontType: String? = null
    @SerializedName("textSize")
    var textSize: Float = 0f
    @SerializedName("type")
    var type: String? = null
}
