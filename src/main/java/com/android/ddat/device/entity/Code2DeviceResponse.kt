/*
 * Adds a nullable ASta string, defaulting to null like SF and code; toString prints all three.
 */
package com.android.ddat.device.entity

data class Code2DeviceResponse(
    val ASta: String? = null,
    override val SF: Int? = null,
    override val code: String? = null,
) : IBaseCodeDeviceResponse {

    override fun toString(): String {
        return "Code2DeviceResponse(ASta=$ASta, SF=$SF, code=$code)"
    }
}
