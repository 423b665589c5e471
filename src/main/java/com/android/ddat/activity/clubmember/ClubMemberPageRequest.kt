package com.android.ddat.activity.clubmember

import com.tornerex.common.data.model.IdPageRequestBody

/**
 * 获取分页用户列表
 *
 * @param request 分页请求参数
 * @return 返回获取用户列表的响应
 */
private suspend fun ClubMemberListViewModel.requestClubMemberPage(request: IdPageRequestBody) =
    mRepository.clubPageUser(request)
