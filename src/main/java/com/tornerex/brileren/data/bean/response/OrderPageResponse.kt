/*
 * Holds one order's goods, recipient, status and cost values in an immutable data class typed as
 * BaseEntity.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

/**
 * No field is nullable or has a default, so every value must be supplied when an instance is
 * built.
 */
data class OrderPageResponse(
    val address: String,
    val area: String,
    val consignee: String,
    val costCash: String,
    val costIntegral: Int,
    val createTime: String,
    val goodsId: String,
    val goodsName: String,
    val goodsSize: String,
    val id: String,
    val isCanReturn: String,
    val orderNo: String,
    val phone: String,
    val pics: String,
    val qty: Int,
    val status: Int,
    val statusDescription: String
) : BaseEntity
