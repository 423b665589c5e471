/*
 * Immutable value pairing a login user id with a device number; both are required.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class EquipmentActivateRequest(
        val currentLoginUserId: String,
        val deviceNumber: String) : BaseEntity
