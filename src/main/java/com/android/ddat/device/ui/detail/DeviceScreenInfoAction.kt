/*
 * Keeps a device entity and, when invoked as a no-argument function, passes it to the activity's
 * connect-success handler.
 */
package com.android.ddat.device.ui.detail

import tornerex.brileren.data.bean.database.DeviceEntity

internal class DeviceScreenInfoAction(private val activity: BleDeviceDetailActivity, private val dbDeviceEntity: DeviceEntity) :
    () -> Unit {
    override fun invoke() {
        activity.onReceiveDeviceConnectSuccess(dbDeviceEntity)
    }
}
