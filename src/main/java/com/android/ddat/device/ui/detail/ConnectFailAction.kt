/*
 * Reacts to a failed connection. invoke only posts BleDeviceDetailRunnable with code 1 to the UI
 * thread, so it can be called from a background thread. invokeConnectFailUi resets the screen
 * directly and touches views, so it needs the main thread.
 */
package com.android.ddat.device.ui.detail

import com.android.ddat.device.R
import com.ixdarex.czh.common.ext.toast

internal class ConnectFailAction(
    private val activity: BleDeviceDetailActivity
) : () -> Unit {
    override fun invoke() {
        activity.runOnUiThread(BleDeviceDetailRunnable(activity, 1))
    }

    companion object {
        internal fun invokeConnectFailUi(activity: BleDeviceDetailActivity) {
            // Both the loading dialog and the context loading indicator are cleared before the
            // toast, the switch reset and the tips dialog.
            activity.cancelLoadingDialogNow()
            activity.cancelContextLoadingNow()
            activity.toast(activity.resources.getString(R.string.disconnect_status_133))
            activity.mViewBiding.switchConnect.isChecked = false
            activity.showConnectTipsDialog()
        }
    }
}
