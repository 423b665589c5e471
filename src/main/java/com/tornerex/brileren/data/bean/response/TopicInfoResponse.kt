package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

/**
 * 活动详情信息返回对象
 * @property avatarList List<String>
 * @property scrawlNum Int
 * @property topicUserNum Int
 * @property viewCount Int
 * @constructor
 */
data class TopicInfoResponse(
    val avatarList: List<String> = listOf(),
    val scrawlNum: Int = 0,
    val topicUserNum: Int = 0,
    val viewCount: Int = 0
) : BaseEntity
