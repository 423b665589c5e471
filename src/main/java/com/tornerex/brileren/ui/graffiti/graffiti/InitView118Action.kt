/*
 * Disables clicks on both the grid and menu icons, suspends for 500 ms, then enables both again;
 * the caller resumes only afterwards.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import kotlinx.coroutines.delay

class InitView118Action(private val fragment: GraffitiFragment) {
    suspend operator fun invoke() {
        fragment.mViewBiding.iconGrid.isClickable = false
        fragment.mViewBiding.iconMenu.isClickable = false
        delay(500)
        fragment.mViewBiding.iconGrid.isClickable = true
        fragment.mViewBiding.iconMenu.isClickable = true
    }
}
