/*
 * Makes the view that ViewClickListener disabled clickable again once the delay has passed.
 */
package com.android.ddat.device.ui.detail

import android.view.View

internal class ViewClickResetRunnable(
    private val target: View
) : Runnable {
    override fun run() {
        target.isClickable = true
    }
}
