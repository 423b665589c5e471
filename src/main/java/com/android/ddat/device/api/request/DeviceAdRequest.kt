/*
 * Mutable BaseEntity with a device id plus required integer wide and high values.
 */
package com.android.ddat.device.api.request

import com.tornerex.common.base.model.BaseEntity

data class DeviceAdRequest(
    var deviceId: String = "",
    var wide: Int,
    var high: Int
): BaseEntity
