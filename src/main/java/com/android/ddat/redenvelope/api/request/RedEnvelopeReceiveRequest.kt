/*
 * Body for red/packet/receive, identifying the envelope only by id.
 */
package com.android.ddat.redenvelope.api.request

data class RedEnvelopeReceiveRequest(
    /**红包ID*/
    val packetId: String,
)
