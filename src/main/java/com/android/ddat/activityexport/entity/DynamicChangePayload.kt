/*
 * Carries the like flag, stored as an Int, and the total like count for one dynamic id.
 */
package com.android.ddat.activityexport.entity

data class DynamicChangePayload(
    /*
     * 动态id
     */
    val dynamicId:String,
    /*
     * 是否点赞
     */
    val isGiveLike: Int,
    /*
     * 点赞总数
     */
    val likeNum: Int
)
