/*
 * Holds one goods item's name, size, id, prices, pay count and picture field as read-only values
 * typed as BaseEntity.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

data class PageGoodsResponse(
    val goodsName: String,//商品名称
    val goodsSize: String,//商品规格
    val id: String,//商品id
    val integral: Int,//支付售价
    val payNum: Int,
    val pics: String,//配图
    val unitPrice: String,//原价
):BaseEntity
