package com.android.ddat.device.api.response

import com.tornerex.common.base.model.BaseEntity

/**
 * 检查设备返回数据
 */
data class EquipmentBindingCheckResponse(
    var isEquipment: Int = 0,
    val ledType: String? = null,
    val authenticationStatus: String? = null,
) : BaseEntity
