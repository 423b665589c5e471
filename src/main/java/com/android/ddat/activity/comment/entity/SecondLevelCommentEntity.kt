/*
 * Data holder for a reply-level comment, adding reply and target-user identifiers to
 * CommentEntity.
 */
package com.android.ddat.activity.comment.entity

data class SecondLevelCommentEntity(
    var replyNickname: String? = null,
    var secondCommentId: String? = null,
    var secondUserId: String? = null,
    val objectUserId: String? = null) : CommentEntity()
