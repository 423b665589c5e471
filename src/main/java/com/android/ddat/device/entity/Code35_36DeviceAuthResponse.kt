/*
 * Response entity holding ID and DevAhtction, plus the SF and code fields that
 * IBaseCodeDeviceResponse checks.
 */
package com.android.ddat.device.entity

data class Code35_36DeviceAuthResponse(
        val ID: String? = null,
        val DevAhtction: Int? = null,
        override val SF: Int? = null,
        override val code: String? = null
) : IBaseCodeDeviceResponse
