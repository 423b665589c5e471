/*
 * Builds a timestamped output path and scales speed into an integer interval. It saves the frames
 * through savePhotoToGallery, then registers the new file with updatePhotoAlbum and a
 * media-scanner broadcast.
 */
package com.tornerex.brileren.ui.graffiti.animation

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import java.io.File

internal suspend fun PublishViewModel.saveToGalleryFile(
    finalList: List<Bitmap>,
    savePrePath: String,
    context: Context,
    speed: Double,
    arrayWidthSize: Int,
    arrayHeightSize: Int
) {
    var filename: String
    // One frame gets a .png suffix; any other count, zero included, gets .gif.
    val suffix: String = if (finalList.size == 1) {//一张为png
        ".png"
    } else {
        ".gif"
    }
    filename = savePrePath + File.separator + System.currentTimeMillis() + suffix
    // toInt truncates toward zero, e.g. speed 0.25 gives 250, while 0.0005 gives 0.
    val intervalTime = (speed * 1000).toInt()
    savePhotoToGallery(
        context,
        filename,
        intervalTime,
        arrayWidthSize,
        arrayHeightSize,
        finalList
    )
    val file = File(filename)
    updatePhotoAlbum(context, file)
    val uri = Uri.fromFile(file)
    context.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri))
}
