/*
 * Immutable pair of the user id and the id of the address to remove.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class AddressRemoveRequest(
    val currentLoginUserId: String,
    val id: String
) : BaseEntity
