/*
 * Wraps one required goods id string in a BaseEntity type.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class GoodsIdRequest(
    val goodsId: String
) : BaseEntity
