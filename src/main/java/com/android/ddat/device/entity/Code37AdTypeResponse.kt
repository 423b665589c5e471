/*
 * Response entity holding Status, with SF and code feeding the interception and file-error checks
 * in IBaseCodeDeviceResponse.
 */
package com.android.ddat.device.entity

data class Code37AdTypeResponse(
        val Status: Int? = null,
        override val SF: Int? = null,
        override val code: String? = null
) : IBaseCodeDeviceResponse {
    override fun toString(): String {
        return "Code37AdTypeResponse(Status=$Status, SF=$SF, code=$code)"
    }
}
