/*
 * Wraps one status string, which has no default and so must always be supplied.
 */
package com.android.ddat.device.api.response

data class GMapStatusResponse(
    val status: String
)
