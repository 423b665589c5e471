/*
 * Saves frames to picturePath. A single bitmap goes through saveBitmap; otherwise all bitmaps are
 * encoded as a looping GIF.
 */
package com.tornerex.brileren.ui.graffiti.animation

import android.graphics.Bitmap
import com.squareup.gifencoder.GifEncoder
import com.squareup.gifencoder.ImageOptions
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

internal suspend fun PublishViewModel.saveCompressPhotoBlock(
    bitmapList: List<Bitmap>,
    picturePath: String,
    speed: Int,
    arrayWidthSize: Int,
    arrayHeightSize: Int
) {
    // An empty list falls into the GIF branch and encodes no frames.
    if (bitmapList.size == 1) {
        //如果只是一张图的话直接保存就行了
        saveBitmap(bitmapList[0], picturePath)
    } else {
        FileOutputStream(picturePath).use { outp ->
            val options = ImageOptions()
            // speed is the per-frame delay in milliseconds, e.g. 500 shows each frame for half a
            // second.
            options.setDelay(speed.toLong(), TimeUnit.MILLISECONDS)
            val encoder = GifEncoder(outp, arrayWidthSize, arrayHeightSize, 0)
            bitmapList.forEach {
                // A fresh array is filled for each frame, sized width × height, e.g. 16 × 16 gives
                // 256 ints.
                val pixels = IntArray(arrayWidthSize * arrayHeightSize)
                it.getPixels(pixels, 0, arrayWidthSize, 0, 0, arrayWidthSize, arrayHeightSize)
                encoder.addImage(pixels, arrayWidthSize, options)
            }

            encoder.finishEncoding()
        }
    }
}
