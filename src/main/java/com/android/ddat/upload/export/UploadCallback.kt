/*
 * Carries an upload's outcome: the source file paths plus optional result URLs for images,
 * compressed images, a video and its cover image, and a map of covers to their compressed
 * versions.
 */
package com.android.ddat.upload.export

/**
 * 上传回调参数
 * @param filePath 上传文件地址
 */
data class UploadCallback(
    val filePath: List<String>,
    val urlList: List<String>? = null,
    val compressUrlList: List<String>? = null, //压缩图地址集合
    val videoUrl: String? = null,
    val imageUrl: String? = null,//视频首图地址
    val pairList: Map<String, String>? = null,//视频首图压缩key:原图;v:压缩图
) {
    /**
     * Prints all six fields in declaration order, with null ones shown as the text null.
     */
    override fun toString(): String {
        return "UploadCallback(filePath=$filePath, urlList=$urlList, compressUrlList=$compressUrlList, videoUrl=$videoUrl, imageUrl=$imageUrl, pairList=$pairList)"
    }
}
