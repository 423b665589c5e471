/*
 * Disables clicks on the grid toggle, suspends for one second, then enables them again; the caller
 * resumes only afterwards.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import kotlinx.coroutines.delay

class InitView19Action(private val fragment: GraffitiFragment) {
    suspend operator fun invoke() {
        fragment.mViewBiding.gridToggle.isClickable = false
        delay(1000)
        fragment.mViewBiding.gridToggle.isClickable = true
    }
}
