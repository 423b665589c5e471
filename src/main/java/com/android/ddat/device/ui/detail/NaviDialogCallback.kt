/*
 * Callback handed to the navigation agreement dialog; invoking it starts the navigation activity.
 */
package com.android.ddat.device.ui.detail

internal class NaviDialogCallback(
    private val activity: BleDeviceDetailActivity
) : () -> Unit {
    override fun invoke() {
        activity.startNaviActivity()
    }
}
