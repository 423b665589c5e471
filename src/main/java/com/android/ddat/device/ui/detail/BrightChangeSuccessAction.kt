/*
 * Callback whose only effect on invoke is to dismiss the activity's loading dialog.
 */
package com.android.ddat.device.ui.detail

internal class BrightChangeSuccessAction(
    private val activity: BleDeviceDetailActivity
) : () -> Unit {
    override fun invoke() {
        activity.cancelLoadingDialog()
    }
}
