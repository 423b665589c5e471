package com.android.ddat.activity.activitydetail

import com.android.ddat.activity.comment.entity.SecondLevelCommentEntity

/**
 *
 * @Description: 2级评论列表加载回调（分页）
 */
data class SecondLevelCommentListCallback(
    val firstLevelCommentId: String,
    val secondLevelCommentList: List<SecondLevelCommentEntity>,
    val pageNo: Int,
    val isEnd: Boolean
)
