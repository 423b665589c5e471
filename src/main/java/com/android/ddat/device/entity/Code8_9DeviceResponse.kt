/*
 * Response entity holding ID, with SF and code feeding the interception and file-error checks in
 * IBaseCodeDeviceResponse.
 */
package com.android.ddat.device.entity

data class Code8_9DeviceResponse(
        val ID: String? = null,
        override val SF: Int? = null,
        override val code: String? = null
) : IBaseCodeDeviceResponse {
    override fun toString(): String {
        return "Code8_9DeviceResponse(ID=$ID, SF=$SF, code=$code)"
    }
}
