package com.android.ddat.task.entity.response

import com.android.ddat.app.export.entity.ClubResponse
import com.tornerex.common.base.model.BaseEntity

/**
 * @description 用户所属团队数据实体类
 */
data class MyClubResponse(
    val admin: List<ClubResponse> = listOf(),
    val creator: List<ClubResponse> = listOf(),
    val user: List<ClubResponse> = listOf()
) : BaseEntity
