package com.android.ddat.activity.activitydetail

/**
 *
 * @Description: 一级评论删除回调
 */
data class FirstCommentDeleteCallback(val firstLevelCommentId: String)
