/*
 * Debounced click handler that forwards the tap to lampButton.
 */
package com.android.ddat.device.ui.detail

import android.view.View

internal class LampClick2Listener(
    private val target: View,
    private val delayMillis: Long,
    private val activity: BleDeviceDetailActivity
) : View.OnClickListener {
    override fun onClick(it: View?) {
        target.isClickable = false
        // performClick runs lampButton's own click listener, so the real behaviour lives there.
        activity.mViewBiding.lampButton.performClick()
        target.postDelayed(LampClick2ResetRunnable(target), delayMillis)
    }
}
