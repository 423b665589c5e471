/*
 * Follows or unfollows an author on the IO dispatcher, with an optional loading flag on the base
 * view model around the call. Any thrown failure's message goes to the club member view model's
 * errorMessage.
 */
package com.android.ddat.activity.clubmember

import com.android.ddat.activity.request.FollowUnFollowRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 关注或取消关注作者请求块
 *
 * @property isShowDialog 是否显示加载框
 * @property baseViewModel 基础视图模型
 * @property viewModel 俱乐部成员列表视图模型
 * @property request 关注/取消关注请求
 * @property request1 关注/取消关注请求
 * @constructor 创建[关注或取消关注作者请求块]
 */
class AttentionOrCancelAuthorBlock(private val isShowDialog: Boolean, private val baseViewModel: BaseViewModel, private val viewModel: ClubMemberListViewModel, private val request: FollowUnFollowRequest, private val request1: FollowUnFollowRequest) {

    suspend fun invokeSuspend() {
        // The flag is raised before the try, so the finally below clears it even when the work
        // throws.
        if (isShowDialog) baseViewModel.showDialog.value = true
        try {
            withContext(Dispatchers.IO) {
                attentionOrCancelAuthorWork(baseViewModel, viewModel, request, viewModel, viewModel, request1)
            }
        } catch (e: Throwable) {
            // Either branch writes the failure's message, which may be null, into errorMessage.
            if (e.message.toString().contains("Unable to resolve host")) viewModel.errorMessage.value = e.message else viewModel.errorMessage.value = e.message
        } finally {
            if (isShowDialog) baseViewModel.showDialog.value = false
        }
    }
}
