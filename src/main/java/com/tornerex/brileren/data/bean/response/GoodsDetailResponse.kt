/*
 * Carries one goods item's detail fields as immutable values, with prices, pics and flags kept as
 * strings and integral and payNum as integers.
 */
package com.tornerex.brileren.data.bean.response

import android.os.Parcelable
import com.tornerex.common.base.model.BaseEntity
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcel code from the constructor properties, so any added field must
 * also be parcelable.
 */
@Parcelize
data class GoodsDetailResponse(
    val distributionMode: String,
    val goodsDescription: String,
    val goodsName: String,
    val goodsSize: String,
    val id: String,
    val integral: Int,
    val isCanReturn: String,
    val payNum: Int,
    val pics: String,
    val unitPrice: String,
) : Parcelable, BaseEntity
