/*
 * Disables clicks on the center-align icon, suspends for one second, then enables them again; the
 * caller resumes only afterwards.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import kotlinx.coroutines.delay

class InitView21Action(private val fragment: GraffitiFragment) {
    suspend operator fun invoke() {
        fragment.mViewBiding.iconAlignCenter.isClickable = false
        delay(1000)
        fragment.mViewBiding.iconAlignCenter.isClickable = true
    }
}
