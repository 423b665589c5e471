/*
 * Callback that passes its stored list of integers to the activity's play-list success handler
 * when invoked.
 */
package com.android.ddat.device.ui.detail

internal class PlayListSuccessAction(
    private val activity: BleDeviceDetailActivity,
    private val playList: List<Int>
) : () -> Unit {
    override fun invoke() {
        activity.onReceiveGetDevicePlayListSuccess(playList)
    }
}
