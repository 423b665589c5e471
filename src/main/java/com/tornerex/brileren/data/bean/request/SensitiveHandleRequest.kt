package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

/**
 * 敏感词处理
 */
data class SensitiveHandleRequest(
    /**
     * 敏感词内容
     */
    var context: String = "",
    var type: String = ""
) : BaseEntity
