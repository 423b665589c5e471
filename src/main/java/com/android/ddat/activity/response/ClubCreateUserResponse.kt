/*
 * Carries a club's creator and its list of admins, both as User values.
 */
package com.android.ddat.activity.response

import com.android.ddat.activity.entity.User
import com.tornerex.common.base.model.BaseEntity

/**
 * Defaults give an empty admin list and a fresh User(), so neither field starts null.
 */
data class ClubCreateUserResponse(
    //管理员名单
    var adminList: List<User> = emptyList(),
    //创建者
    var createUser: User = User()
) : BaseEntity
