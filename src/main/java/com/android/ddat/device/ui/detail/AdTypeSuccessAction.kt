/*
 * Callback that captures an address and an ad type when built and hands both to
 * onReceive38GetAdTypeSuccess when invoked.
 */
package com.android.ddat.device.ui.detail

internal class AdTypeSuccessAction(
    private val activity: BleDeviceDetailActivity,
    private val address: String,
    private val adType: Int
) : () -> Unit {
    override fun invoke() {
        activity.onReceive38GetAdTypeSuccess(address, adType)
    }
}
