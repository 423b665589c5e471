package com.android.ddat.activity.clubmember

import com.android.ddat.activity.entity.User
import com.tornerex.common.data.model.ListResponse
import com.google.gson.reflect.TypeToken

/**
 * 俱乐部成员列表数据的Gson类型
 */
class ClubMemberListTypeToken : TypeToken<ListResponse<User>>()
