package com.android.ddat.activity.clubmember

import com.android.ddat.activity.entity.User
import com.tornerex.common.data.model.ListResponse
import com.google.gson.reflect.TypeToken

/**
 * 俱乐部成员列表类型令牌
 *
 * @constructor 创建[俱乐部成员列表类型令牌]
 */
class FirstPageClubMemberTypeToken : TypeToken<ListResponse<User>>()
