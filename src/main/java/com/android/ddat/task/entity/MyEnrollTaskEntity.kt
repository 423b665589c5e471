/*
 * Bundles ad, point-total and status fields for one enrollment record, together with a location,
 * into an immutable data class.
 */
package com.android.ddat.task.entity

import com.android.ddat.taskexport.entity.Coordinate

/**
 * Only coordinate has no default and is non-null, so every instance must be given one; all other
 * fields may stay null.
 */
data class MyEnrollTaskEntity(
    val adEndTime: String? = null,
    val adId: String? = null,
    val adIntegral: Int? = null,
    val adPic: String? = null,
    val adStartTime: String? = null,
    val adTitle: String? = null,
    val coordinate: Coordinate,
    val createBy: String? = null,
    val createTime: String? = null,
    val finishType: String? = null,
    val id: String? = null,
    val integral: Int? = null,
    val totalIntegral: Int? = null,
    val totalNum: Int? = null,
    val updateBy: String? = null,
    val updateTime: String? = null,
    val userAdStatus: String? = null,
    val userId: String? = null
)
