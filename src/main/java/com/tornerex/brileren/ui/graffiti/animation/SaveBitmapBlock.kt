/*
 * Writes a bitmap as a lossless PNG at the given path, first deleting any file already there. File
 * and I/O errors are printed rather than thrown.
 */
package com.tornerex.brileren.ui.graffiti.animation

import android.graphics.Bitmap
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

internal suspend fun PublishViewModel.saveBitmapBlock(
    bitmapFilePathAndName: String,
    bitmap: Bitmap
) {
    val file = File(bitmapFilePathAndName)
    if (file.exists()) {
        file.delete()
    }
    // The written image is whatever makeBitmapToBlack returns, not the bitmap passed in.
    val savedBitmap = makeBitmapToBlack(bitmap)
    try {
        val fos = FileOutputStream(file)
        if (savedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
            fos.flush()
            fos.close()
        }
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: IOException) {
        e.printStackTrace()
    }
}
