/*
 * Runs the club create-user request with an optional loading flag on model. The request runs on
 * the IO dispatcher inside runCatching. Any throwable it raises is resumed as an Exception on
 * hostErrorContinuation or continuation, and the finally block clears the flag after either
 * outcome.
 */
package com.android.ddat.activity.clubmember

import com.android.ddat.activity.response.ClubCreateUserResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.IdRequest
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 创建俱乐部成员请求的协程。
 * 如果指定了显示加载框，则在请求开始时显示加载框，请求结束时隐藏加载框。
 * 如果发生异常，则根据异常信息通过对应的Continuation返回错误。
 */
suspend fun ClubMemberListViewModel.launchClubCreateUser(
    isShowLoading: Boolean,
    model: BaseViewModel,
    idRequest: IdRequest,
    hostErrorContinuation: Continuation<Boolean>,
    continuation: Continuation<Boolean>,
    resultContinuation: Continuation<ClubCreateUserResponse>
) {
    if (isShowLoading) {
        model.showDialog.value = true
    }

    try {
        runCatching {
            withContext(Dispatchers.IO) {
                this@launchClubCreateUser.requestClubCreateUser(model, idRequest, continuation, resultContinuation)
            }
        }.onFailure {
            // Routing goes by message text alone. For example, a DNS failure reading "Unable to
            // resolve host ..." goes to hostErrorContinuation, while a null message becomes "null"
            // and takes the other branch.
            if (it.message.toString().contains("Unable to resolve host")) {
                hostErrorContinuation.resumeWithException(Exception(it.message))
            } else {
                continuation.resumeWithException(Exception(it.message))
            }
        }
    } finally {
        if (isShowLoading) {
            model.showDialog.value = false
        }
    }
}
