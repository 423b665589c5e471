/*
 * Pairs a share category with an ID, built directly or through the activity factory.
 */
package com.android.ddat.activity.request

/**
分享统计请求参数
分享分类	integer ($int32)
 */
data class ShareStatisticRequest(
//分享分类（3.活动）
    val type: Int,
//分享ID
    val id: String,
) {
    companion object{
        /**
         * Passes the activity ID through unchanged; empty strings are not rejected.
         */
        fun getActivityShareStatisticRequest(activityId: String): ShareStatisticRequest {
            return ShareStatisticRequest(3, activityId)
        }
    }
}
