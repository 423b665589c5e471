package com.android.ddat.task.entity.response

/**
 * 租赁二维码模型
 */
data class RentQrCodeResponse(
    /**
     * 二维码
     */
    val qr: String,
    /**
     * 价格标题
     */
    val priceTitle: String? = null,
    val leaseTitle: String? = null
)
