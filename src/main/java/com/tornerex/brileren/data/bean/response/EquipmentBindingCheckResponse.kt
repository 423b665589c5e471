/*
 * Carries a binding check result: an Int flag and optional LED type and authentication status
 * strings.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

data class EquipmentBindingCheckResponse(
    var isEquipment: Int = 0,
    val ledType: String? = null,
    val authenticationStatus: String? = null,
) : BaseEntity
