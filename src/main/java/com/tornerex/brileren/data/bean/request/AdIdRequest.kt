package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

/**
 * 广告请求参数
 */
data class AdIdRequest(
    val adId: String
) : BaseEntity
