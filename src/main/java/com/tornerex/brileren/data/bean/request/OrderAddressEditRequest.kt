/*
 * Request body for one orderId that carries the address, area, consignee and phone all together.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class OrderAddressEditRequest(
    val address: String,
    val area: String,
    val consignee: String,
    val orderId: String,
    val phone: String
): BaseEntity
