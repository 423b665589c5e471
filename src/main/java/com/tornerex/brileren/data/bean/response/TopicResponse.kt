package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

/**
 * TopicResponse
 * @property createBy String
 * @property createTime String
 * @property delFlag Int
 * @property description String
 * @property id String
 * @property topic String
 * @property updateBy String
 * @property updateTime String
 * @property useNum Int
 * @property viewCount Int
 * @constructor
 */
data class TopicResponse(
    var createBy: String = "",
    var createTime: String = "",
    var delFlag: Int = 0,
    var description: String = "",
    var id: String = "",
    var topic: String = "",
    var updateBy: String = "",
    var updateTime: String = "",
    var useNum: Int = 0,
    var viewCount: Int = 0
): BaseEntity
