/*
 * Encodes a list of bitmaps as an animated GIF at picturePath, with every frame shown for speed
 * milliseconds. Once encoding finishes, it posts the path to _compressPhotoForDeviceResponse. If
 * writing or encoding throws, use closes the stream and nothing is posted.
 */
package com.tornerex.brileren.ui.graffiti.animation

import android.graphics.Bitmap
import com.squareup.gifencoder.GifEncoder
import com.squareup.gifencoder.ImageOptions
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

internal suspend fun PublishViewModel.compressPhotoForSendToDeviceBlock(
    picturePath: String,
    speed: Int,
    arrayWidthSize: Int,
    arrayHeightSize: Int,
    bitmapList: List<Bitmap>
) {
    FileOutputStream(picturePath).use { out ->
        val options = ImageOptions()
        options.setDelay(speed.toLong(), TimeUnit.MILLISECONDS)
        // The final 0 is the GIF loop count, which means the animation repeats indefinitely.
        val encoder = GifEncoder(out, arrayWidthSize, arrayHeightSize, 0)
        // Every bitmap becomes one GIF frame
        bitmapList.forEach {
            val array = IntArray(arrayWidthSize * arrayHeightSize)
            // Only the top-left arrayWidthSize × arrayHeightSize region is read, with stride
            // arrayWidthSize. A bitmap smaller than that region makes getPixels throw.
            it.getPixels(array, 0, arrayWidthSize, 0, 0, arrayWidthSize, arrayHeightSize)
            encoder.addImage(array, arrayWidthSize, options)
        }
        encoder.finishEncoding()
        _compressPhotoForDeviceResponse.postValue(picturePath)
    }
}
