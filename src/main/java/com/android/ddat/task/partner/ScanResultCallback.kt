package com.android.ddat.task.partner

/**
 * originText is required; transformResult is null when no converted content is given.
 */
@Suppress("PropertyName")
data class ScanResultCallback(
    val originText: String, // 原始扫描结果
    val transformResult: String? = null, // 转换后的内容
)
