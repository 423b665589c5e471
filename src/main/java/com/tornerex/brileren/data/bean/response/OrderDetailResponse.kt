/*
 * Holds one order's details as immutable values, typed as a BaseEntity.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

/**
 * No field has a default or allows null, so every value must be supplied; costCash is a String
 * while costIntegral is an Int.
 */
data class OrderDetailResponse(
    val address: String,
    val area: String,
    val consignee: String,
    val costCash: String,
    val costIntegral: Int,
    val createTime: String,
    val distributionMode: String,
    val goodsDescription: String,
    val goodsId: String,
    val goodsName: String,
    val goodsPics: String,
    val goodsSize: String,
    val isCanReturn: String,
    val logisticsNo: String,
    val orderNo: String,
    val phone: String,
    val qty: Int,
    val status: Int,
    //订单状态文字
    val statusDescription: String,
    //订单详情状态文字
    val statusDetailDescription : String
) : BaseEntity
