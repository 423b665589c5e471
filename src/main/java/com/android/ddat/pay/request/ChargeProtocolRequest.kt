/*
 * Request body that selects which protocol to fetch by its integer guide type.
 */
package com.android.ddat.pay.request

data class ChargeProtocolRequest(
    /**
     * 协议类型
     */
    val guideType: Int
)
