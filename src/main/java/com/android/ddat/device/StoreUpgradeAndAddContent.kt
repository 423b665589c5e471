/*
 * Records the upgrade entity under the device address, replacing any earlier one, and only then
 * hands the content to addContentToDevice.
 */
package com.android.ddat.device

import com.android.ddat.device.entity.ISendContentEntity
import com.android.ddat.device.export.entity.DeviceUpgradeEntity

internal suspend fun DeviceCommandProxy.storeUpgradeAndAddContent(
    bleAddress: String,
    deviceUpgradeEntity: DeviceUpgradeEntity,
    sendContentEntity: ISendContentEntity
) {
    mUpgradeFileMap[bleAddress] = deviceUpgradeEntity
    addContentToDevice(bleAddress, sendContentEntity)
}
