/*
 * Describes a red envelope by id, optional message, sender and type, plus a mutable state; the
 * companion constants give the numeric codes for type (1–3) and state (1–4).
 */
package com.netease.yunxin.kit.chatkit.dt.custom.entity

data class RedEnvelopeMessage(
    val id: String, //红包id
    val message: String?,//红包描述
    val sendUserId: String? = null,//发送方id
    val type: Int? = null,//1：一对一 2：群普通 3：群拼手气
    var state: Int//红包状态 1-红包普通状态 2-红包已领取 3-红包已领完 4-红包已过期
){
    /**
     * RedEnvelopeSystemMessage.formatText compares its type and state against these codes.
     */
    companion object{
        const val RED_ENVELOPE_TYPE_1V1 = 1
        const val RED_ENVELOPE_TYPE_GROUP_NORMAL = 2
        const val RED_ENVELOPE_TYPE_GROUP_LUCKY = 3
        const val RED_ENVELOPE_STATE_NORMAL = 1
        const val RED_ENVELOPE_STATE_RECEIVED = 2
        const val RED_ENVELOPE_STATE_DONE = 3
        const val RED_ENVELOPE_STATE_EXPIRED = 4
    }
}
