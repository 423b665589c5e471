/*
 * Body for red/packet/receive/list, selecting one page of an envelope's records.
 */
package com.android.ddat.redenvelope.api.request

data class RedEnvelopeReceiveListRequest(
    /**红包ID*/
    val packetId: String,
    /**页码*/
    val pageNo: Int,
    /**每页多少条*/
    val pageSize: Int,

)
