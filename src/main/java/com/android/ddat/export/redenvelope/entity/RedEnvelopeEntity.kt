/*
 * Holds one red envelope's data and maps its type and status strings to display codes. Every field
 * is nullable and defaults to null. Type checks compare packetType with the literals "exclusive",
 * "common" and "luck", while status checks use the companion constants. receiveStatus, status and
 * userIntegral are mutable, so formatState reflects changes made after construction.
 */
package com.android.ddat.export.redenvelope.entity

data class RedEnvelopeEntity(
    val avatar: String? = null,
    val nickname: String? = null,
    val packetContent: String? = null,
    val packetNum: Int? = null,
    val packetTotalIntegral: Int? = null,
    val packetType: String? = null,
    val receiveIntegral: Int? = null,
    val receiveNum: Int? = null,
    var receiveStatus: String? = null,
    var status: String? = null,
    val title: String? = null,
    val userId: String? = null,
    var userIntegral: Int? = null
) {
    /**
     * True only for an exclusive packet whose userId differs from myUserId; a group packet or a
     * null packetType gives false.
     */
    fun doNotShowReceivedInfo(myUserId: String) =
        (packetType == "exclusive" && this.userId != myUserId)

    /**
     * Display state code: 2 once received, 4 when overdue, 1 while still open.
     * A finished exclusive packet gives 2, a finished group packet gives 3.
     */
    fun formatState(): Int {
        // Any packetType other than "exclusive", including null, takes the group branch.
        return when (packetType) {
            "exclusive" -> when {
                // Received is checked before overdue, so an exclusive packet with has_receive and
                // overdue yields 2.
                receiveStatus == RED_ENVELOPE_RECEIVED_STATE_YES -> 2
                status == RED_ENVELOPE_STATE_OVERDUE -> 4
                status == RED_ENVELOPE_STATE_FINISH -> 2
                else -> 1
            }
            else -> when {
                receiveStatus == RED_ENVELOPE_RECEIVED_STATE_YES -> 2
                status == RED_ENVELOPE_STATE_OVERDUE -> 4
                status == RED_ENVELOPE_STATE_FINISH -> 3
                else -> 1
            }
        }
    }

    /**
     * A null or unrecognised packetType makes every type check false.
     */
    fun isGroupRedEnvelope() = (packetType == "common" || packetType == "luck")

    fun isExclusive() = (packetType == "exclusive")

    fun isGroupCommon() = (packetType == "common")

    fun isGroupLuck() = (packetType == "luck")

    //--------------------------------------------------- 状态定义 -----------------------------------------------------

    companion object {
        /**** 领取状态  *****/
        const val RED_ENVELOPE_STATE_FINISH = "finish"
        const val RED_ENVELOPE_STATE_OVERDUE = "overdue"
        const val RED_ENVELOPE_STATE_RECEIVE = "receive"

        /*********** 是否领取过 ***************/
        const val RED_ENVELOPE_RECEIVED_STATE_NO = "no_receive"
        const val RED_ENVELOPE_RECEIVED_STATE_YES = "has_receive"
    }
}
