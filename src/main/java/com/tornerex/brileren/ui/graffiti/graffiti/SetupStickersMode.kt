/*
 * Turns on sticker mode for the graffiti view. It limits sticker coordinates to a box starting at
 * the origin with the editing preview's w and h, then triggers a redraw.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

private fun GraffitiFragment.setupStickersMode() {
    //贴纸模式相关设置-start
    mViewBiding.pixelGraffitiView.stickersMode = true
    //设置贴纸坐标取值范围
    mViewBiding.pixelGraffitiView.stickersMinX = 0
    mViewBiding.pixelGraffitiView.stickersMinY = 0
    // The maximum is the minimum plus the size. For example, w = 32 gives an x range of 0 to 32.
    mViewBiding.pixelGraffitiView.stickersMaxX =
        mViewBiding.pixelGraffitiView.stickersMinX + mViewModel.currentEditingAnimationImgsPreviewBean.w
    mViewBiding.pixelGraffitiView.stickersMaxY =
        mViewBiding.pixelGraffitiView.stickersMinY + mViewModel.currentEditingAnimationImgsPreviewBean.h
    // The span equals the preview width, here 32 - 0 = 32.
    mViewBiding.pixelGraffitiView.stickersDX =
        mViewBiding.pixelGraffitiView.stickersMaxX - mViewBiding.pixelGraffitiView.stickersMinX
    mViewBiding.pixelGraffitiView.stickersDY =
        mViewBiding.pixelGraffitiView.stickersMaxY - mViewBiding.pixelGraffitiView.stickersMinY
    // Requests a redraw so the new sticker bounds take effect.
    mViewBiding.pixelGraffitiView.invalidate()

    //贴纸模式相关设置-end
}
