package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

/**
 * currentLoginUserId 当前登录人Id
 * goodsName 商品名称
 * pageSize 每页条数
 * status 订单状态
 */
data class OrderPageRequest(
    val currentLoginUserId: String,
    val goodsName: String,
    val pageNum: Int,
    val pageSize: Int,
    val status: Int
): BaseEntity
