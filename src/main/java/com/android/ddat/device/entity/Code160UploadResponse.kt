/*
 * Adds idx, defaulting to 0, beside SF and code, which default to null.
 */
package com.android.ddat.device.entity

data class Code160UploadResponse(
    val idx: Int? = 0,
    override val SF: Int? = null,
    override val code: String? = null,
) : IBaseCodeDeviceResponse {

    override fun toString(): String {
        return "Code160UploadResponse(idx=$idx, SF=$SF, code=$code)"
    }
}
