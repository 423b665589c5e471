/*
 * Fetches one page of club members through the view model's repository.
 */
package com.android.ddat.activity.clubmember

import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.model.IdPageRequestBody
import retrofit2.Response

/**
 * 获取俱乐部成员首页请求
 *
 * @property viewModel 俱乐部成员列表视图模型
 * @property request 分页请求体
 * @constructor 创建[获取俱乐部成员首页请求]
 */
class FirstPageClubMemberRequest(private val viewModel: ClubMemberListViewModel, private val request: IdPageRequestBody) {
    /**
     * Returns the Retrofit response without checking its status, leaving success and error
     * handling to the caller.
     */
    suspend fun invokeSuspend(): Response<BaseResponse> = viewModel.mRepository.clubPageUser(request)
}
