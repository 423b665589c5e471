/*
 * Moves to the main dispatcher and runs AttentionOrCancelAuthorBlock there with the same
 * arguments. Its loading-flag and errorMessage writes then happen on the main thread, while the
 * request itself still moves to IO.
 */
package com.android.ddat.activity.clubmember

import com.android.ddat.activity.request.FollowUnFollowRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 在主线程中执行关注或取消关注作者
 */
class AttentionOrCancelAuthorMain(private val isShowDialog: Boolean, private val baseViewModel: BaseViewModel, private val viewModel: ClubMemberListViewModel, private val request: FollowUnFollowRequest, private val request1: FollowUnFollowRequest) {

    suspend fun invokeSuspend() {
        withContext(Dispatchers.Main) {
            AttentionOrCancelAuthorBlock(isShowDialog, baseViewModel, viewModel, request, request1).invokeSuspend()
        }
    }
}
