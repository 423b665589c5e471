/*
 * Holds a device's factory binding and activation check result; every field has a default, so
 * missing fields still build an instance.
 */
package com.android.ddat.device.export.response

import com.tornerex.common.base.model.BaseEntity

/**
 * 设备出厂绑定激活信息
 */
data class EquipmentBindingCheckResponse(
    val isEquipment: Int = 0,


    /**
     * LED 类型
     */
    val ledType: String? = null,


    val authenticationStatus: String? = null,


    /**
     * 设备编号
     */
    val deviceNumber: String? = null,
): BaseEntity {

    /**
     * 是否是展示设备
     */
    fun isShopExampleDevice(): Boolean {
        // Exact, case-sensitive match; a null ledType yields false.
        return ledType == "shop"
    }
}
