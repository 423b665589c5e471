/*
 * Carries the member points value, as nullable text, from a balance reply.
 */
package com.android.ddat.pay.response

data class UserBalanceInfoResponse(
    /**
     * 会员积分
     */
    val integral: String? = null
)
