/*
 * Pairs an authentication status string with a DeviceEntity; both are nullable and default to
 * null.
 */
package com.android.ddat.device.api.request

import tornerex.brileren.data.bean.database.DeviceEntity

data class DeviceAuthMergeEntity(
    /**
     * 验证状态<br/>
     * 未验证(no_auth)-验证中(in_auth)-验证通过(pass_auth)
     */
    val authenticationStatus: String? = null,
    val deviceEntity: DeviceEntity? = null
)
