/*
 * Carries only the SF and code values, both required but nullable.
 */
package com.android.ddat.device.entity

data class BaseCodeDeviceResponse(
    override val SF: Int?,
    override val code: String?,
) : IBaseCodeDeviceResponse
