/*
 * Receives upload outcomes: an UploadCallback on success, or the failed paths with a message.
 */
package com.android.ddat.upload.export

/**
 * 上传监听
 */
interface IUploadListener {
    fun onUploadSuccess(callback: UploadCallback)
    fun onUploadFail(files: List<String>, message: String)
}
