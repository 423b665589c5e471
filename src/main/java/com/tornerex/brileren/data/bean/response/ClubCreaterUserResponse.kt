package com.tornerex.brileren.data.bean.response

import com.android.ddat.activity.entity.User
import com.tornerex.common.base.model.BaseEntity

/**
 * 获取部落创建人信息
 *
 * @property adminList 部落管理员列表
 * @property createUser 部落创建者
 */
data class ClubCreaterUserResponse(
    var adminList: List<User> = emptyList(),
    var createUser: User = User()
) : BaseEntity
