package com.android.ddat.activity.activitydetail

/**
 *
 * @Description: 二级评论删除回调
 */
data class SecondCommentDeleteCallback(
    val firstLevelCommentId: String,
    val secondLevelCommentId: String
)
