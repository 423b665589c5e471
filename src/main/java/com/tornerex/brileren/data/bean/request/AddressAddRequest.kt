/*
 * Immutable holder of the values for adding an address.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

/**
 * isDefaultAddress is a String, not a Boolean, like every other field here.
 */
data class AddressAddRequest(
    val address: String,
    val area: String,
    val consignee: String,
    val currentLoginUserId: String,
    val isDefaultAddress: String,
    val phone: String
) : BaseEntity
