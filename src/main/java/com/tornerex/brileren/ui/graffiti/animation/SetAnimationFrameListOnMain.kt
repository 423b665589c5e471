/*
 * Passes the given frame list straight to setAnimationFrameList, with no dispatcher switch.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.brileren.data.bean.GraffitiAnimationEntity

internal fun GraffitiAnimationViewModel.setAnimationFrameListOnMain(
    copyItems: List<GraffitiAnimationEntity>
) {
    setAnimationFrameList(copyItems)
}
