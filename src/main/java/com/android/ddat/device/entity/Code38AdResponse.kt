/*
 * Response entity holding adType. A constructor call that omits adType gets 0, while SF and code
 * default to null.
 */
package com.android.ddat.device.entity

data class Code38AdResponse(
        val adType: Int? = 0,
        override val SF: Int? = null,
        override val code: String? = null
) : IBaseCodeDeviceResponse {
    override fun toString(): String {
        return "Code38AdResponse(adType=$adType, SF=$SF, code=$code)"
    }
}
