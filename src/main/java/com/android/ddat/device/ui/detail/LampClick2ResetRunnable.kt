/*
 * Makes the view that LampClick2Listener disabled clickable again once the delay has passed.
 */
package com.android.ddat.device.ui.detail

import android.view.View

internal class LampClick2ResetRunnable(
    private val target: View
) : Runnable {
    override fun run() {
        target.isClickable = true
    }
}
