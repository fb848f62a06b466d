/*
 * Realm-persisted points record with Gson names. The reward stamp, today's reward movie count and
 * login flag are nullable strings, and the creation and update times are plain Longs.
 */
package com.taltadex.calendar.database

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class PointEntity: RealmObject() {

    @PrimaryKey
    @SerializedName("id")
    var id: Long = 0
    @SerializedName("point")
    var point: Int = 0
    @SerializedName("rewardStamp")
    var rewardStamp : String? = null
    @SerializedName("todayRewardMovieCount")
    var todayRewardMovieCount : String? = null
    /**
     * The Kotlin name differs from the JSON key isTodayLogdIn, so only the annotation links them.
     */
    @SerializedName("isTodayLogdIn")
    var todayLogdIn : String? = null
    @SerializedName("createDateTime")
    var createDateTime: Long = 0        // 作成日時
    @SerializedName("updateDateTime")
    var updateDateTime: Long = 0        // 修正日時


    fun debug(){

    }
}
