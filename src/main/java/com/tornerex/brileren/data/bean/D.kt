package com.tornerex.brileren.data.bean

import com.tornerex.common.base.model.BaseEntity

/**
 * 文字关键帧列表(模板 JSON 的 "d")
 */
data class D(
    var k: List<K> = emptyList(),
) : BaseEntity
