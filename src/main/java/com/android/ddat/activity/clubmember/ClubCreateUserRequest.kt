/*
 * Makes the repository create-user call in the caller's context, which is IO when reached from
 * launchClubCreateUser, then switches to Main to pass the response to
 * handleClubCreateUserResponse. If the repository call throws, the handler is skipped and the
 * exception propagates to the caller.
 */
package com.android.ddat.activity.clubmember

import com.android.ddat.activity.response.ClubCreateUserResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.IdRequest
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 俱乐部创建成员的异步请求，并将响应回调到主线程处理。
 */
suspend fun ClubMemberListViewModel.requestClubCreateUser(
    model: BaseViewModel,
    idRequest: IdRequest,
    continuation: Continuation<Boolean>,
    resultContinuation: Continuation<ClubCreateUserResponse>
) {
    val clubCreateUserResponse = mRepository.clubCreateUser(idRequest)
    withContext(Dispatchers.Main) {
        handleClubCreateUserResponse(clubCreateUserResponse, model, continuation, resultContinuation)
    }
}
