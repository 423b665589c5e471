/*
 * Holds one upload result: its URL and an optional size, both kept as strings.
 */
package com.android.ddat.upload.export

/**
 * @Desce 七牛云工具类返回结果
 */
data class QnFile(
    val url: String,
    val size: String? = null
) {
    override fun toString(): String {
        return "QnFile(url=$url, size=$size)"
    }
}
