package com.android.ddat.activity.activitydetail

import com.android.ddat.activity.comment.entity.SecondLevelCommentEntity

/**
 *
 * @Description: 2级评论回复消息
 */
data class CommentReplyCallback(
    val firstLevelCommentId: String,
    val secondLevelCommentId: String,
    val secondLevelCommentEntity: SecondLevelCommentEntity
)
