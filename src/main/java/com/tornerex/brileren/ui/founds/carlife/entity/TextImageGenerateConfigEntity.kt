/*
 * Holds one calligraphy font config and derives its local font file name from the last path
 * segment of calligraphyUrl.
 */
package com.tornerex.brileren.ui.founds.carlife.entity

import android.graphics.Bitmap

data class TextImageGenerateConfigEntity(
    val calligraphySpacing: Int,
    val pic: String,
    val calligraphyName: String,
    val calligraphyUrl: String,
    val calligraphyFont: Int,
    val updateTime: String? = null,
    val textColor: String,
    val id: String,
    var bitmap: Bitmap? = null
) {
    /**
     * Returns an empty string for an empty URL or one ending in a slash, and strips only the last
     * extension, e.g. "a/b.c.ttf" gives "b.c".
     */
    fun formatUrlFileName(): String {
        if (calligraphyUrl.isEmpty()) {
            return ""
        }
        val lastSegment = calligraphyUrl.substringAfterLast("/")
        if (lastSegment.isEmpty()) {
            return ""
        }
        if (lastSegment.contains(".")) {
            return lastSegment.substringBeforeLast(".")
        }
        // With no dot, the whole last segment is returned, e.g. "x/font" gives "font".
        return calligraphyUrl.substringAfterLast("/")
    }

    /**
     * 返回字体文件名（带.ttf后缀）
     */
    fun formatUrlFileNameWithTTF(): String {
        // An empty base name still yields ".ttf".
        return formatUrlFileName() + ".ttf"
    }

}
