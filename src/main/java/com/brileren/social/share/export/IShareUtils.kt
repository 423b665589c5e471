package com.brileren.social.share.export

import android.graphics.Bitmap
import android.view.View
import java.io.File

/**
 * Both methods suspend, so callers need a coroutine; the implementation switches to
 * Dispatchers.IO.
 */
interface IShareUtils {
    /**
     * 将view,转换成Bitmap(挂起函数)
     * @param view 用来转换的view
     * @return 转换过后的bitmap
     */
    suspend fun convertToBitmap(view: View): Bitmap

    /**
     * 将bitmap保存到某个文件路径下
     * @param bitName 保存的图片路径
     * @param quality 图片压缩质量 0-100
     */
    suspend fun saveBitmap(bitmap: Bitmap, bitName: String, quality: Int): File?
}
