/*
 * Click handler that toggles speed mode for the current device and debounces taps. It disables the
 * clicked view first. If the device check passes and maps are enabled, it asks the
 * INaviInfoManager service whether speed mode is on and calls the opposite toggle. If maps are
 * disabled, it shows the upgrade dialog instead.
 */
package com.android.ddat.device.ui.detail

import android.view.View
import com.android.ddat.map.INaviInfoManager
import com.didi.drouter.api.DRouter

internal class LampClick1Listener(
    private val target: View,
    private val delayMillis: Long,
    private val activity: BleDeviceDetailActivity
) : View.OnClickListener {
    override fun onClick(it: View?) {
        target.isClickable = false
        if (activity.checkDeviceEnable()) {
            if (activity.isMapEnable()) {
                val mapInfo = DRouter.build(INaviInfoManager::class.java).getService() as INaviInfoManager
                val entity = activity.deviceEntity
                // A missing entity or ID falls back to an empty address, which is still passed to
                // the service.
                val deviceAddress: String = entity?.ID ?: ""
                val isSpeedMode = mapInfo.isSpeedMode(deviceAddress)
                if (isSpeedMode) {
                    activity.turnOffSpeedMode(deviceAddress)
                } else {
                    activity.turnOnSpeedMode(deviceAddress)
                }
            } else {
                activity.showUpgradeDialog(activity)
            }
        }
        // This line is reached on every branch, including a failed device check, so the view is
        // re-enabled after delayMillis.
        target.postDelayed(LampClick1ResetRunnable(target), delayMillis)
    }
}
