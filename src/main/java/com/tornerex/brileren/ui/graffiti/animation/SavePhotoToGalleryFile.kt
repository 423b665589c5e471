/*
 * Follows the same frame-to-file path as savePhotoFile, but every frame first goes through
 * transformScaleWithWaterMask with one shared Paint. A single frame is saved through saveBitmap
 * and reported complete at once. Several frames are encoded into an in-memory GIF, with progress
 * posted per frame, then written to picturePath. After either path, _saveLocalStatus receives
 * whether the save succeeded.
 */
package com.tornerex.brileren.ui.graffiti.animation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import com.tornerex.common.utils.gif.AnimatedGifEncoder
import com.tornerex.brileren.ui.graffiti.entity.SaveGalleryCallback
import com.tornerex.brileren.ui.graffiti.entity.SaveLocalCallback
import com.quarotra.highlightpro.util.getSp
import java.io.ByteArrayOutputStream
import java.io.FileOutputStream

internal suspend fun PublishViewModel.savePhotoToGalleryFile(
    bitmapList: List<Bitmap>,
    context: Context,
    col: Int,
    row: Int,
    picturePath: String,
    speed: Int
) {
    // Only the GIF write's catch clears this; the single-frame branch always reports true.
    var saved = true
    // Built once and handed to every transformScaleWithWaterMask call, so each frame gets the same
    // text settings: white, anti-aliased, left-aligned, sized from 9 sp.
    val paint = Paint()
    paint.isAntiAlias = true
    paint.textSize = 9f.getSp()
    paint.textAlign = Paint.Align.LEFT
    paint.color = Color.WHITE
    if (bitmapList.size == 1) {
        //生成png
        var photo: Bitmap = bitmapList[0]
        photo = transformScaleWithWaterMask(
            context,
            paint,
            photo,
            col,
            row
        )
        saveBitmap(photo, picturePath)
        _savePhotoProgress.postValue(SaveGalleryCallback(1, bitmapList.size, true))
    } else {
        //生成gif
        val bos = ByteArrayOutputStream()
        val friamGenerator = AnimatedGifEncoder()
        friamGenerator.setQuality(10)
        friamGenerator.start(bos)
        friamGenerator.setRepeat(0)
        friamGenerator.setDelay(speed)
        bitmapList.forEachIndexed { index, bitmap ->
            val scbitmap = transformScaleWithWaterMask(
                context,
                paint,
                bitmap,
                col,
                row
            )
            friamGenerator.addFrame(scbitmap)
            _savePhotoProgress.postValue(SaveGalleryCallback(index + 1, bitmapList.size, false))
        }
        friamGenerator.finish()
        try {
            // The whole GIF stays in bos until here. An exception while opening or writing the
            // file is caught, which skips the completed progress post and sets saved to false.
            FileOutputStream(picturePath).use { fos ->
                bos.writeTo(fos)
                fos.flush()
            }
            _savePhotoProgress.postValue(SaveGalleryCallback(bitmapList.size, bitmapList.size, true))
        } catch (e: Exception) {
            e.printStackTrace()
            saved = false
        } finally {
            bos.flush()
            bos.close()
        }
    }
    // Posted after either branch; reports false when the GIF write threw and was caught.
    _saveLocalStatus.postValue(SaveLocalCallback(saved))
}
