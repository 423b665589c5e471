/*
 * Downloads a remote file through the view model's repository, encodes its bytes as Base64 text,
 * and passes that text's UTF-8 bytes with the target path to c.A. It returns the File from c.A
 * together with the Base64 string.
 */
package com.tornerex.brileren.ui.graffiti.animation

import app.network.ResponseHelper
import com.tornerex.common.utils.encoder.Base64Utils
import java.io.File
import kotlin.text.Charsets

suspend fun GraffitiAnimationViewModel.downloadBase64ToLocal(
    fileUrl: String,
    localPath: String
): Pair<File, String> {

    ResponseHelper.logConcatFour(
        "downloadFont fileUrl ",
        fileUrl,
        " localPath ",
        localPath,
        "GraffitiAnimationViewModel"
    )
    val base64String = Base64Utils.encode(mRepository.suspendDownloadFile(fileUrl).bytes())
    // The bytes handed on are the encoded text, not the raw downloaded bytes.
    val bytes = base64String.toByteArray(Charsets.UTF_8)
    ResponseHelper.logConcatFour(
        "downloadFont writeSDFromInput fileUrl ",
        fileUrl,
        " localPath ",
        localPath,
        "GraffitiAnimationViewModel"
    )
    val file = com.bumptech.glide.c.A(localPath, bytes)
    return Pair<File, String>(file, base64String)
}
