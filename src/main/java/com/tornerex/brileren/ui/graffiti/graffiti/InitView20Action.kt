/*
 * Disables clicks on the up icon, suspends for one second, then enables them again; the caller
 * resumes only afterwards.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import kotlinx.coroutines.delay

class InitView20Action(private val fragment: GraffitiFragment) {
    suspend operator fun invoke() {
        fragment.mViewBiding.iconUp.isClickable = false
        delay(1000)
        fragment.mViewBiding.iconUp.isClickable = true
    }
}
