/*
 * Activity bill submission fields; price and userId may be omitted and then default to null.
 */
package com.android.ddat.activity.request

data class ActivityBillSubmitRequest(
        val activityId: String,
        val url:String,
        val remark:String,
        val type:String,
        val price: Int? = null,
        val userId:String? = null
)
