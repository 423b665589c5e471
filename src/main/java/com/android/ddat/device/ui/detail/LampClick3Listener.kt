/*
 * Debounced click handler that opens navigation after the device and map checks pass. It asks the
 * INaviPageManager service for an agreement dialog. With no dialog it starts the navigation
 * activity at once. Otherwise it shows the dialog and hands it a NaviDialogCallback that calls
 * startNaviActivity. If maps are disabled, it shows the upgrade dialog instead.
 */
package com.android.ddat.device.ui.detail

import android.view.View
import com.android.ddat.map.INaviPageManager
import com.didi.drouter.api.DRouter

internal class LampClick3Listener(
    private val target: View,
    private val delayMillis: Long,
    private val activity: BleDeviceDetailActivity
) : View.OnClickListener {
    override fun onClick(it: View?) {
        target.isClickable = false
        if (activity.checkDeviceEnable()) {
            if (activity.isMapEnable()) {
                val navi = DRouter.build(INaviPageManager::class.java).getService() as INaviPageManager
                val dialog = navi.checkAndGetNaviAgreementDialog(NaviDialogCallback(activity))
                if (dialog == null) {
                    activity.startNaviActivity()
                } else {
                    // The dialog is shown through the activity's fragment manager under the tag
                    // "NaviAgreementDialog".
                    dialog.show(
                        activity.supportFragmentManager,
                        "NaviAgreementDialog"
                    )
                }
            } else {
                activity.showUpgradeDialog(activity)
            }
        }
        // This line is reached on every branch, so the view is re-enabled after delayMillis
        // whatever happened above.
        target.postDelayed(LampClick3ResetRunnable(target), delayMillis)
    }
}
