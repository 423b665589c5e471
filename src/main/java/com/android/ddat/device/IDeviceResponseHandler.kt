/*
 * Callback receiving a device's bridge entity and its raw, possibly null, response bytes.
 */
package com.android.ddat.device

import com.android.ddat.device.entity.DeviceBridgeEntity

interface IDeviceResponseHandler {
    fun onDeviceResponse(deviceBridgeEntity: DeviceBridgeEntity, response: ByteArray?)
}
