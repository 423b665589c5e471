/*
 * Makes the view that LampClick3Listener disabled clickable again once the delay has passed.
 */
package com.android.ddat.device.ui.detail

import android.view.View

internal class LampClick3ResetRunnable(
    private val target: View
) : Runnable {
    override fun run() {
        target.isClickable = true
    }
}
