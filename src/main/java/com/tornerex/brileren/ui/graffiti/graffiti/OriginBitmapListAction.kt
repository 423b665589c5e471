/*
 * Returns a new mutable list of the canvas's bitmaps; the Bitmap objects themselves are not
 * copied.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import android.graphics.Bitmap

/**
 * 复制画布当前的位图集合
 */
suspend fun GraffitiFragment.originBitmapListAction(): MutableList<Bitmap> {
    val drawAbleList = mViewBiding.pixelGraffitiView.bitmapList
    return drawAbleList.toMutableList()
}
