/*
 * Wraps a Result alongside code, message, success and timestamp; every field has a default, so a
 * no-argument instance is possible and result starts as an empty Result.
 */
package com.android.ddat.upload.response

import com.tornerex.common.base.model.BaseEntity

data class UploadBatchResponse(
    var code: Int = 0,
    var message: String = "",
    var result: Result = Result(),
    var success: Boolean = false,
    var timestamp: Long = 0L
) : BaseEntity
