package com.android.ddat.activity.comment.entity

import java.util.ArrayList

/**
 * 一级评论
 * @property secondComments ArrayList<SecondLevelCommentEntity?>?
 * @property isSecondEnd Boolean?//第二层级评论删除完毕
 */
data class FirstLevelCommentEntity(
    var secondComments: ArrayList<SecondLevelCommentEntity?>? = ArrayList(),
    var isSecondEnd: Boolean? = false,//第二层级评论删除完毕
) : CommentEntity()
