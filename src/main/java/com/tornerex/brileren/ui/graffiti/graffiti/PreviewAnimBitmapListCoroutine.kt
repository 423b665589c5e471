/*
 * A suspending call that returns the fragment's getMapListFormFrameList result unchanged and does
 * no work of its own.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import com.tornerex.brileren.data.bean.CompactCanvas

class PreviewAnimBitmapListCoroutine(private val fragment: GraffitiFragment) {
    suspend operator fun invoke(): List<CompactCanvas> {
        return fragment.getMapListFormFrameList()
    }
}
