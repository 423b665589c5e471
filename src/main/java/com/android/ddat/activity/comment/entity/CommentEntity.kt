package com.android.ddat.activity.comment.entity

/**
 * 活动评论列表
 * @property avatar String?
 * @property commentArea String?
 * @property commentNum Int?
 * @property content String?
 * @property createBy String?
 * @property createTime String?
 * @property delFlag Int?
 * @property dynamicId String?
 * @property dynamicUserId String?
 * @property id String?
 * @property isAudit Int?
 * @property isGiveLike Int?
 * @property likeNum Int?
 * @property nickname String?
 * @property updateBy String?
 * @property updateTime String?
 * @property userId String?
 */
open class CommentEntity(
    var avatar: String? = null,
    var commentArea: String? = null,
    var commentNum: Int? = null,
    var content: String? = null,
    var createBy: String? = null,
    var createTime: String? = null,
    var delFlag: Int? = null,
    var dynamicId: String? = null,
    var dynamicUserId: String? = null,
    var id: String? = null,
    var isAudit: Int? = null,
    var isGiveLike: Int? = null,
    var likeNum: Int? = null,
    var nickname: String? = null,
    var updateBy: String? = null,
    var updateTime: String? = null,
    var userId: String? = null,
)
