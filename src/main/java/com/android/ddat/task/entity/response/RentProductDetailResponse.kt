/*
 * Holds a rental product's details as a data class whose integer price is turned into display text
 * by formatPrice through the toYuan extension.
 */
package com.android.ddat.task.entity.response

import com.tornerex.library.utils.money.toYuan

/**
 * 租赁产品详情模型
 */
data class RentProductDetailResponse(
    val id: String,
    /**
     * 租赁合同简介
     */
    val leaseAgreementContent: String? = null,
    /**
     * 租赁合同名称
     */
    val leaseAgreementName: String? = null,
    /**
     * 租赁合同地址
     */
    val leaseAgreementUrl: String? = null,
    val productName: String? = null,
    /**
     * 租赁产品图片
     */
    val productPic: String? = null,
    /**
     * 租赁分
     */
    val productPrice: Int? = null,
    /**
     * 状态
     */
    val status: String? = null,
) {

    /**
     * A null productPrice gives an empty string, so a missing price shows as blank.
     */
    fun formatPrice() = productPrice?.toYuan ?: ""
}
