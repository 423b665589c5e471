/*
 * Holds a club's data, with every field nullable and defaulting to null except isCheck. It derives
 * two values from that data: whether a usable location is set, and a one-decimal score string.
 */
package com.android.ddat.activity.entity

import com.android.ddat.activityexport.entity.ClubActivityEntity
import com.android.ddat.activityexport.entity.Coordinate

/**
 * Only imTeamsId, join, isCheck and itemHeight are var, so these four can be changed on an
 * existing instance. isCheck defaults to false rather than null.
 */
data class ClubEntity(
    val clubName: String? = null,
    val coordinate: Coordinate? = null,
    val coordinateName: String? = null,
    val distance: String? = null,
    val groupId: String? = null,
    val icon: String? = null,
    val id: String? = null,
    var imTeamsId: String? = null,
    val introduce: String? = null,
    val isAudit: Int? = null,
    var join: Int? = null,
    val joinApprove: String? = null,
    val maxUserNum: Int? = null,
    val notice: String? = null,
    val remark: String? = null,
    val score: Float? = null,
    val tags: String? = null,
    val userId: String? = null,
    val userList: List<User>? = null,
    val userNum: Int? = null,
    val userType: String? = null,
    val activity: ClubActivityEntity? = null,
    var isCheck: Boolean? = false,
    val adminUserNum: Int? = null,
    val applyNum: Int? = null,
    val adminNum: Int? = null,
    var itemHeight: Int? = null
) {


    //是否设置了经纬度
    fun hasSetLocation(): Boolean {
        val lat = coordinate?.lat
        val lng = coordinate?.lng
        // A coordinate of exactly 0.0 on either axis counts as unset, so lat 31.2 with lng 0.0
        // returns false.
        return (lat != null && lng != null) && (lat != 0.0 && lng != 0.0)
    }

    fun formatScore():String{
        // A null score prints as 0.0, and 3.76f prints as 3.8. The decimal separator follows the
        // default locale.
        return "%.1f".format(score?:0.0f)
    }

}
