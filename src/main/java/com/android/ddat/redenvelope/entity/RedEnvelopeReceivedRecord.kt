/*
 * Holds one received red-envelope record; every field is nullable with a null default.
 */
package com.android.ddat.redenvelope.entity

data class RedEnvelopeReceivedRecord(
    val avatar: String? = null,
    val createTime: String? = null,
    val luckyKing: Boolean? = null,
    val nickname: String? = null,
    val userId: String? = null,
    val userIntegral: Int? = null
)
