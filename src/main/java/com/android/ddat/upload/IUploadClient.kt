package com.android.ddat.upload

import com.android.ddat.upload.export.UploadCallback

/**
 * 图片上传
 */
interface IUploadClient {

    /**
     * 以最原始方式上传文件
     * @param  filePathList 文件路径
     */
    suspend fun uploadFiles(filePathList: List<String>): UploadCallback


}
