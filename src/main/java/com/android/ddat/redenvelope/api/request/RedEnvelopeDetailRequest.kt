/*
 * Body for red/packet/details, carrying only the envelope's id.
 */
package com.android.ddat.redenvelope.api.request

data class RedEnvelopeDetailRequest(
    /**红包ID*/
    val packetId: String,
)
