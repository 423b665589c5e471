package com.android.ddat.upload.export

import android.content.Context

/**
 * Android 上传对外接口
 */
interface IUploadManager {

    /**
     * 压缩 压缩体积上传
     * @param  path 文件
     */
    suspend fun compressFile(context: Context, path: String)

    /**
     * 公共上传接口
     * @param paths 文件地址集合
     */
    suspend fun uploadFiles(
        context: Context,
        paths: List<String>,
        listener: IUploadListener? = null,
    ): UploadCallback

    /**
     *  废弃，使用七牛云上传
     * 文件上传单个
     *  @param path 图片文件地址
     */
    @Deprecated(message = "废弃，使用七牛云上传")
    suspend fun uploadFile(
        context: Context,
        path: String,
        listener: IUploadListener? = null,
    ): UploadCallback

    /**
     * 使用七牛云上传文件
     * @param imagePaths 文件地址
     */

    suspend fun uploadFileWithQn(
        context: Context,
        imagePaths: List<String>,
    ): UploadCallback

    /**
     * 复制照片到协体
     */
    suspend fun copyImages(pics: String): String

    /**
     * 七牛云视频上传
     * @param videoPath 视频地址
     * @param imagePath 首图地址
     */
    suspend fun uploadVideoWithQn(videoPath: String, imagePath: String): UploadCallback

    /**
     * 删除上传消息
     * @param path 文件地址
     */
    fun cancelUpload(path: String)

    /**
     * 删除监听
     * @param listener 监听器
     */
    fun removeUploadListener(listener: IUploadListener)
}
