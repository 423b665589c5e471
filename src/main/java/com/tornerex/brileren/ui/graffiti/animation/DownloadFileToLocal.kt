/*
 * Downloads a remote file through the view model's repository as raw bytes and returns the File
 * that c.A yields for the given local path. It logs before and after the download.
 */
package com.tornerex.brileren.ui.graffiti.animation

import app.network.ResponseHelper
import java.io.File

suspend fun GraffitiAnimationViewModel.downloadFileToLocal(
    fileUrl: String,
    localPath: String
): File {

    ResponseHelper.logConcatFour(
        "downloadFont fileUrl ",
        fileUrl,
        " localPath ",
        localPath,
        "GraffitiAnimationViewModel"
    )
    val bytes = mRepository.suspendDownloadFile(fileUrl).bytes()
    ResponseHelper.logConcatFour(
        "downloadFont writeSDFromInput fileUrl ",
        fileUrl,
        " localPath ",
        localPath,
        "GraffitiAnimationViewModel"
    )
    return com.bumptech.glide.c.A(localPath, bytes)
}
