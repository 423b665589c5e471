package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

/**
 * 黑板报购买: 用积分解锁他人的收费涂鸦
 */
data class ScrawlBuyRequest(
    val chargeIntegral: Int,
    val scrawlId: String
) : BaseEntity
