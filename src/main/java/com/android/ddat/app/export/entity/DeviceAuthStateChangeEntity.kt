package com.android.ddat.app.export.entity

/**
 * 设备鉴权状态变更实体
 */
data class DeviceAuthStateChangeEntity(

    val deviceNumber: String,

    // 鉴权状态
    val authenticationStatus: String? = null,

    // 服务端鉴权状态
    val serverAuthState: String? = null
)
