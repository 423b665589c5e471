/*
 * Takes the frames from the graffiti view and writes them to a GIF at cachePath. The GIF is sized
 * to the view's pixel array. The same frames are returned for sending.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import android.graphics.Bitmap
import com.tornerex.common.utils.gif.GifEncoderUtils

internal suspend fun GraffitiFragment.sendDeviceBitmapList(cachePath: String): List<Bitmap> {
    val currentBitmapList = getBitmapListFormGraffitiView()
    currentBitmapList.size.toString()
    // With several frames, for example 5, the speed is 100. A single still frame uses 1000.
    val speed = if (currentBitmapList.size > 1) {
        100
    } else {
        1000
    }
    GifEncoderUtils.saveGif(
        cachePath,
        speed,
        mViewBiding.pixelGraffitiView.arrayWidthSize,
        mViewBiding.pixelGraffitiView.arrayHeightSize,//将图片数据存入.gif中
        currentBitmapList
    )
    return currentBitmapList
}
