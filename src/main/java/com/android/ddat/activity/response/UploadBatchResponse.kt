/*
 * Deprecated upload reply: code, message, success flag, timestamp and nested result, each
 * defaulted and mutable.
 */
package com.android.ddat.activity.response

import com.tornerex.common.base.model.BaseEntity

@Deprecated("废弃，使用 upload module 中的替代")
data class UploadBatchResponse(
    var code: Int = 0,
    var message: String = "",
    var result: Result = Result(),
    var success: Boolean = false,
    var timestamp: Long = 0L,
) : BaseEntity
