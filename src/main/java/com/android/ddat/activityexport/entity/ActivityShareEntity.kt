package com.android.ddat.activityexport.entity

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * 活动分享
 */
@Parcelize
data class ActivityShareEntity(
    val activityId: String,
    val activityName: String,
    val activityImage: String,
    val activityDesc: String
) : Parcelable
