/*
 * No-argument callback that closes the activity's loading dialog when invoked.
 */
package com.android.ddat.device.ui.detail

internal class LoopChangeSuccessAction(private val activity: BleDeviceDetailActivity) : () -> Unit {
    override fun invoke() {
        activity.cancelLoadingDialog()
    }
}
