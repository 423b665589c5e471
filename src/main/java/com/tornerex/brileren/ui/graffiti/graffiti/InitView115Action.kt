/*
 * Disables clicks on the menu icon, suspends for two seconds, then enables them again; the caller
 * resumes only afterwards.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import kotlinx.coroutines.delay

class InitView115Action(private val fragment: GraffitiFragment) {
    suspend operator fun invoke() {
        fragment.mViewBiding.iconMenu.isClickable = false
        delay(2000)
        fragment.mViewBiding.iconMenu.isClickable = true
    }
}
