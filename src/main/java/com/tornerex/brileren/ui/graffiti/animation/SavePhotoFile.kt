/*
 * Saves frames to picturePath: a single frame is rescaled to 320 pixels high and passed to
 * saveBitmap. Two or more frames are rescaled the same way and encoded into an in-memory GIF, with
 * progress posted per frame to _savePhotoProgress. The buffer is then written to the file in one
 * step.
 */
package com.tornerex.brileren.ui.graffiti.animation

import android.graphics.Bitmap
import com.tornerex.common.utils.gif.AnimatedGifEncoder
import com.tornerex.brileren.ui.graffiti.entity.SaveGalleryCallback
import java.io.ByteArrayOutputStream
import java.io.FileOutputStream

internal suspend fun PublishViewModel.savePhotoFile(
    bitmapList: List<Bitmap>,
    col: Int,
    row: Int,
    picturePath: String,
    speed: Int
) {
    // An empty list also takes the GIF branch, where the loop adds no frames.
    if (bitmapList.size == 1) {
        var photo: Bitmap = bitmapList[0]
        // Width keeps the col:row ratio at 320 high, so col 8, row 4 gives 640 wide; height is
        // always 320.
        photo = Bitmap.createScaledBitmap(
            photo,
            col * 320 / row,
            320,
            false
        )
        saveBitmap(photo, picturePath)
    } else {
        //生成gif
        val bos = ByteArrayOutputStream()
        val friamGenerator = AnimatedGifEncoder()
        friamGenerator.setQuality(10)
        friamGenerator.start(bos)
        friamGenerator.setRepeat(0)
        friamGenerator.setDelay(speed)
        // Integer division truncates the width, e.g. col 1, row 3 gives 320 / 3 = 106; row must be
        // nonzero or the division throws.
        bitmapList.forEachIndexed { index, bitmap ->
            val scbitmap = Bitmap.createScaledBitmap(
                bitmap, col * 320 / row, 320, false
            )
            friamGenerator.addFrame(scbitmap)
            _savePhotoProgress.postValue(SaveGalleryCallback(index + 1, bitmapList.size, false))
        }
        // finish() runs before the buffer is copied out so the file receives the whole encoded
        // stream.
        friamGenerator.finish()
        try {
            FileOutputStream(picturePath).use { fos ->
                bos.writeTo(fos)
                fos.flush()
            }
            // The completed=true progress is posted only when opening and writing the file
            // returned without throwing.
            _savePhotoProgress.postValue(SaveGalleryCallback(bitmapList.size, bitmapList.size, true))
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            bos.flush()
            bos.close()
        }
    }
}
