package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

/**
 * 可连接的产品; isChecked 为列表中的选中状态
 */
data class ProductResponse(
    val id: String? = null,
    val name: String? = null,
    val pics: String? = null,
    var isChecked: Boolean = false
) : BaseEntity
