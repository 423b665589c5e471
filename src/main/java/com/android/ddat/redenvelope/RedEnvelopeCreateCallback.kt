package com.android.ddat.redenvelope

/**
 * Result code and message of creating a red envelope
 */
data class RedEnvelopeCreateCallback(
    val code: Int,
    val message: String
)
