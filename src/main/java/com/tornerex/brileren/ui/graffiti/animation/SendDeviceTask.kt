/*
 * Turns the current frames into a GIF and hands it over for sending to the device: it shows a
 * loading text, builds a timestamped file path under the app's external Downloads directory, and
 * passes a copy of the frame list, the frame speed in milliseconds and the grid size to
 * compressPhotoForSendToDevice.
 */
package com.tornerex.brileren.ui.graffiti.animation

import android.os.Environment
import java.io.File

/**
 * 将图片发送到设备
 */
class SendDeviceTask(private val activity: GraffitiAnimationActivity) {

    suspend fun run() {
        val loadingTxt = activity.resources.getString(com.brileren.social.R.string.loading)
        activity.showContextLoading(loadingTxt)
        // getExternalFilesDir can return null; the template then writes "null" at the start of the
        // path.
        val cacheDir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath
        // The current time in milliseconds makes each file name distinct, as in cache<millis>.gif.
        val imagePath = "${cacheDir}${File.separator}cache${System.currentTimeMillis()}.gif"
        // toMutableList passes a new list, so later changes to finalList do not alter this send; a
        // speed of 0.5 becomes 500, and toInt drops any fraction of a millisecond.
        activity.mGraffitiPublishTxtImageViewModel.compressPhotoForSendToDevice(
            imagePath,
            activity.mViewModel.finalList.toMutableList(),
            (activity.mViewModel.speed * 1000).toInt(),
            activity.mViewModel.arrayWidthSize,
            activity.mViewModel.arrayHeightSize
        )
    }

}
