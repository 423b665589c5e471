/*
 * Body for red/packet/add; the count and integral total are sent as strings, not numbers.
 */
package com.android.ddat.redenvelope.api.request

data class CreateRedEnvelopeRequest(
    /**排他包发放的用户ID*/
    var exclusiveUserId: String? = null,
    /**红包留言*/
    val packetContent: String,
    /**红包个数*/
    val packetNum: String,
    /**红包积分*/
    val packetTotalIntegral: String,
    val packetType: String,
    /**发放目标id*/
    val receiveObjectId: String,
    /**发放目标类型*/
    val receiveObjectType: String,
)
