/*
 * Immutable holder of the values for editing an existing address.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

/**
 * Same fields as AddressAddRequest plus id, all required.
 */
data class AddressEditRequest(
    val address: String,
    val area: String,
    val consignee: String,
    val currentLoginUserId: String,
    val id: String,
    val isDefaultAddress: String,
    val phone: String
) : BaseEntity
