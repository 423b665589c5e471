/*
 * Zero-argument callback that, when invoked, passes the stored device address to the activity's
 * onReceive220AdFileReceiveSuccess handler.
 */
package com.android.ddat.device.ui.detail

internal class AdFileReceiveSuccessAction(
    private val activity: BleDeviceDetailActivity,
    private val address: String
) : () -> Unit {
    override fun invoke() {
        activity.onReceive220AdFileReceiveSuccess(address)
    }
}
