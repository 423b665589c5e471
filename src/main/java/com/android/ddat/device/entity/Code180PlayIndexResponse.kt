/*
 * Adds SrlNum, defaulting to 0, beside SF and code, which default to null.
 */
package com.android.ddat.device.entity

data class Code180PlayIndexResponse(
    val SrlNum: Int? = 0,
    override val SF: Int? = null,
    override val code: String? = null,
) : IBaseCodeDeviceResponse {

    override fun toString(): String {
        return "Code180PlayIndexResponse(SrlNum=$SrlNum, SF=$SF, code=$code)"
    }
}
