/*
 * Callback that passes the captured srlNum to onReceive180PlayIndexChange when invoked.
 */
package com.android.ddat.device.ui.detail

internal class PlayIndexChangeAction(
    private val activity: BleDeviceDetailActivity,
    private val srlNum: Int
) : () -> Unit {
    override fun invoke() {
        activity.onReceive180PlayIndexChange(srlNum)
    }
}
