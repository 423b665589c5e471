/*
 * Callback that hands the captured BLE address to onReceiverDeviceDisconnect when invoked.
 */
package com.android.ddat.device.ui.detail

internal class DisconnectAction(
    private val activity: BleDeviceDetailActivity,
    private val bleAddress: String
) : () -> Unit {
    override fun invoke() {
        activity.onReceiverDeviceDisconnect(bleAddress)
    }
}
