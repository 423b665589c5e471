/*
 * Copies MD and IV from a CommandABResponseEntity onto the activity's current device entity, then
 * redraws the device status from it.
 */
package com.android.ddat.device.ui.detail

import com.android.ddat.device.export.entity.CommandABResponseEntity

internal class DeviceExtraInfoAction(
    private val activity: BleDeviceDetailActivity,
    private val deviceExtraInfo: CommandABResponseEntity
) : () -> Unit {
    override fun invoke() {
        // With no device entity loaded, the callback returns without copying or refreshing.
        val entity = activity.deviceEntity ?: return
        entity.MD = deviceExtraInfo.MD
        entity.IV = deviceExtraInfo.IV
        activity.updateDeviceStatus(entity)
    }
}
