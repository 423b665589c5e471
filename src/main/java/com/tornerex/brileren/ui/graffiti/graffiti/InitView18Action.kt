/*
 * Disables clicks on the size icon, suspends for one second, then enables them again; the caller
 * resumes only afterwards.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import kotlinx.coroutines.delay

class InitView18Action(private val fragment: GraffitiFragment) {
    suspend operator fun invoke() {
        fragment.mViewBiding.iconSize.isClickable = false
        delay(1000)
        fragment.mViewBiding.iconSize.isClickable = true
    }
}
