package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

/**
 * <p>
 * 分享
 *</p>
 * @Title: DynamicShareRequestBody
 */
data class DynamicShareRequestBody(
        var id: String = "",

        var type: String = ""
        ): BaseEntity
