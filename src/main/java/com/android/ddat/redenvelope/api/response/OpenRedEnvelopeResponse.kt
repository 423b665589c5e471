package com.android.ddat.redenvelope.api.response

/** 拆红包 */
data class OpenRedEnvelopeResponse(
    val status: String? = null,
    val receiveStatus: String? = null,
    val userIntegral: Int? = null
)
