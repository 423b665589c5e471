/*
 * Pairs a connection type with a device ID; both default to empty strings.
 */
package com.android.ddat.device.api.request

import com.tornerex.common.base.model.BaseEntity

data class DeviceConnectLog(
    var connectType: String = "",
    var deviceId: String = ""
) : BaseEntity
