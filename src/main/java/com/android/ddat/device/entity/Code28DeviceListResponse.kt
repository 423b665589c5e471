/*
 * Adds FileList, a mutable Int list defaulting to a fresh empty list, beside nullable SF and code.
 */
package com.android.ddat.device.entity

data class Code28DeviceListResponse(
    val FileList: MutableList<Int>? = mutableListOf(),
    override val SF: Int? = null,
    override val code: String? = null,
) : IBaseCodeDeviceResponse {

    override fun toString(): String {
        return "Code28DeviceListResponse(FileList=$FileList, SF=$SF, code=$code)"
    }
}
