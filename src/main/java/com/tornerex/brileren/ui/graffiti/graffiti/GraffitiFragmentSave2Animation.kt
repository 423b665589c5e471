/*
 * Writes the pixel graffiti view's layers into the frame at mViewModel.currentFramePosition and
 * marks that frame non-empty. It then puts the same text preview and text bounds on every frame,
 * rebuilds each frame's previews, and publishes the list to the view model.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import com.tornerex.brileren.ui.graffiti.tools.bitmapToCompatCanvas
import com.tornerex.library.utils.log.CLog

/**
 * GraffitiFragment 的动画保存扩展
 */

fun GraffitiFragment.save2AnimationFrames() {
    if (mAnimFrameItems.isEmpty()) {
        return
    }
    CLog.d("GraffitiFragment", "save2Animation mAnimFrameItems.size=${mAnimFrameItems.size}")
    CLog.d("GraffitiFragment", "save2Animation mViewModel.currentFramePosition=${mViewModel.currentFramePosition}")

    // currentFramePosition must be a valid index into mAnimFrameItems, or this lookup throws.
    val currentAnimFrameItem = mAnimFrameItems[mViewModel.currentFramePosition]
    currentAnimFrameItem.layers = mViewBiding.pixelGraffitiView.layerList
    currentAnimFrameItem.isEmpty = false

    val textPreviewBitmap = mViewBiding.pixelGraffitiView.textPreviewBitmap
    // The text preview is converted once at the bitmap's own size, and one result is shared by all
    // frames. It is null when there is no text preview.
    val textPreviewMap = if (textPreviewBitmap != null) {
        textPreviewBitmap.bitmapToCompatCanvas(textPreviewBitmap.width, textPreviewBitmap.height)
    } else {
        null
    }
    mAnimFrameItems[mViewModel.currentFramePosition] = currentAnimFrameItem
    // Text is shared across frames, so every frame gets identical bounds. createPreview runs
    // before mergePreview on each frame.
    mAnimFrameItems.forEach {
        it.textPreviewMap = textPreviewMap
        it.textMinX = mViewBiding.pixelGraffitiView.textMinX()
        it.textMinY = mViewBiding.pixelGraffitiView.textMinY()
        it.textMaxX = mViewBiding.pixelGraffitiView.textMaxX()
        it.textMaxY = mViewBiding.pixelGraffitiView.textMaxY()
        it.createPreview()
        it.mergePreview()
    }
    if (mAnimFrameItems.isEmpty()) {
        CLog.d("GraffitiFragment", "mAnimFrameItems add 8")
        mAnimFrameItems.add(createNewFrame())
    }
    mViewModel.setAnimationFrameList(mAnimFrameItems)
}
