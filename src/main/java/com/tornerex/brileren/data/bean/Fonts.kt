package com.tornerex.brileren.data.bean

import com.tornerex.common.base.model.BaseEntity

/**
 * 模板 JSON 的 "fonts"
 */
data class Fonts(
    var list: List<Any> = listOf(),
) : BaseEntity
