/*
 * Parcelable entity of integer position, size and index fields plus a tId string.
 */
package com.tornerex.brileren.data.bean.database

import android.os.Parcelable

import com.tornerex.common.base.model.BaseEntity

import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel code from the constructor properties.
 */
@Parcelize
data class AnimationImgs(
    var x: Int=0,
    var y: Int=0,
    var h: Int=0,
    var nH: Int=0,
    var w: Int=0,
    var nW: Int=0,
    var tId: String="",
    var sIdx: Int=0,
    var eIdx: Int=0,
    var ds: Int=0,
    var fp: Int=0
) : Parcelable, BaseEntity
