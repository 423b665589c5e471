/*
 * Request body carrying one review decision for a partner.
 */
package com.android.ddat.social.request

data class PartnerReviewRequest(
    val id: String,               //伙伴id
    val status: String,             //审批结果状态
    val reason: String? = null,//申请失败时原因
)
