/*
 * Rebuilds the text bitmaps for the pixel graffiti view from the view model's text data and the
 * view's grid size. It then hands the bitmaps, the text and the text preview bitmap to that view.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import com.tornerex.library.utils.log.CLog

/**
 * GraffitiFragment 的文字重建扩展
 */

/**
 * Recreate text bitmaps
 */
suspend fun GraffitiFragment.recreateTextBitmapCoroutine(
    skipCheckHighlight: Boolean,
    text: String
) {
    // When skipCheckHighlight is false, the highlight check runs before the text data is read.
    if (!skipCheckHighlight) {
        mViewModel.checkHighLightText(text)
    }

    val textData = mViewModel.getTextData()
    val arrayWidthSize = mViewBiding.pixelGraffitiView.arrayWidthSize
    val arrayHeightSize = mViewBiding.pixelGraffitiView.arrayHeightSize
    val response = realCreateTextBitmap(textData, arrayWidthSize, arrayHeightSize)
    // setBitmapList receives a new mutable copy of the response list.
    val mutableBitmapList = response.bitmapList.toMutableList()
    mViewBiding.pixelGraffitiView.setBitmapList(mutableBitmapList)
    mViewBiding.pixelGraffitiView.saveCurrentText(text)
    CLog.d("GraffitiFragment", "bitmapList $mutableBitmapList")
    mViewBiding.pixelGraffitiView.updateTextPreviewBm(response.textPreviewBitmap)
}
