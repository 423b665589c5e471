/*
 * Latitude and longitude that can be parcelled. Both default to null, so a missing coordinate
 * stays distinct from zero.
 */
package com.android.ddat.activityexport.entity

import android.os.Parcelable

import com.tornerex.common.base.model.BaseEntity

import kotlinx.parcelize.Parcelize

@Parcelize
data class AddressCoordinate(
    val lat: Double?=null, // 纬度
    val lng: Double?=null // 经度
):Parcelable, BaseEntity
