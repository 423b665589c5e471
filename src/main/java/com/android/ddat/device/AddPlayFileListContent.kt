/*
 * Forwards the address and content unchanged to addContentToDevice and adds no logic of its own.
 */
package com.android.ddat.device

import com.android.ddat.device.entity.ISendContentEntity

internal suspend fun DeviceCommandProxy.addPlayFileListContent(
    bleAddress: String,
    sendContentEntity: ISendContentEntity
) {
    addContentToDevice(bleAddress, sendContentEntity)
}
