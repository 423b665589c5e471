/*
 * Groups an order's goods, quantity, payment, deduction and delivery details as strings with no
 * defaults, so every field must be passed, numbers included as text.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class GoodsConversionRequest(
    val address: String,
    val area: String,
    val consignee: String,
    val currentLoginUserId: String,
    val deductionIntegral: String,
    val goodsId: String,
    val payment: String,
    val phone: String,
    val qty: String,
    val remark: String
) : BaseEntity
