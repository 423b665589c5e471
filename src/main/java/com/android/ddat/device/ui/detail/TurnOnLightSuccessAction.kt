/*
 * Callback that reports a light change to the activity for its stored BLE address, passing the
 * value 0.
 */
package com.android.ddat.device.ui.detail

internal class TurnOnLightSuccessAction(
    private val activity: BleDeviceDetailActivity,
    private val bleAddress: String
) : () -> Unit {
    override fun invoke() {
        activity.onReceiverLightChange(bleAddress, 0)
    }
}
