/*
 * Paged request for partner review entries, filtered by status.
 */
package com.android.ddat.social.request

data class PartnerReviewListRequest(
    val pageNo: Int,               //外放请求分页标记
    val pageSize: Int,             //外放请求分页长度
    val type: String            //伙伴审核状态:0-待审核，1-重新提交,2-已完成(不传返回待审核，重新提交)
)
