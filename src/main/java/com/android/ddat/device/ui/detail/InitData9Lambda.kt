/*
 * Callback that takes an address and ignores it. It reloads the local playlist for the current
 * device ID, then posts BleDeviceDetailRunnable code 0 to the UI thread.
 */
package com.android.ddat.device.ui.detail

internal class InitData9Lambda(
    private val activity: BleDeviceDetailActivity
) : (String) -> Unit {
    override fun invoke(address: String) {
        // If deviceEntity or its ID is null, toString() turns it into the text "null", which
        // becomes the playlist key.
        activity.mDevicePlaylistViewModel.getLocalPlayList(activity.deviceEntity?.ID.toString())
        activity.runOnUiThread(BleDeviceDetailRunnable(activity, 0))
    }

    companion object {
        internal fun invokeShopFirstPlace(activity: BleDeviceDetailActivity) {
            activity.showShopDeviceFirstPlace()
            // setPlayingNum runs only for a nonzero isPlayingNum. The value is read twice, once to
            // test and once to pass.
            if (activity.mViewModel.isPlayingNum.get() != 0) {
                activity.setPlayingNum(activity.mViewModel.isPlayingNum.get())
            }
        }
    }
}
