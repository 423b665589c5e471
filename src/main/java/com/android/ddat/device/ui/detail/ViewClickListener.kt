/*
 * Debounced click handler that opens the visualizer screen. After disabling the view, it checks
 * the device. If a device entity exists, it looks up IProxyDevicePageManager through DRouter and
 * starts the visualizer for that entity.
 */
package com.android.ddat.device.ui.detail

import android.view.View
import com.android.ddat.device.export.IProxyDevicePageManager
import com.didi.drouter.api.DRouter

internal class ViewClickListener(
    private val target: View,
    private val delayMillis: Long,
    private val activity: BleDeviceDetailActivity
) : View.OnClickListener {
    override fun onClick(it: View?) {
        target.isClickable = false
        if (activity.checkDeviceEnable()) {
            val entity = activity.deviceEntity
            // Without a device entity, the tap does nothing beyond the temporary disable.
            if (entity != null) {
                (DRouter.build(IProxyDevicePageManager::class.java).getService() as IProxyDevicePageManager)
                    .startVisualizerActivity(
                        activity,
                        entity
                    )
            }
        }
        // The re-enable is posted on every path, including a failed check or a missing entity.
        target.postDelayed(ViewClickResetRunnable(target), delayMillis)
    }
}
