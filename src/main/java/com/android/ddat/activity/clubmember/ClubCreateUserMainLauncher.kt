/*
 * Switches to the Main dispatcher and runs launchClubCreateUser with the same arguments. The
 * loading flag is therefore set and cleared from the main thread, while the request itself still
 * moves to IO inside that call. This suspends until launchClubCreateUser returns, and results
 * arrive only through the continuations passed in.
 */
package com.android.ddat.activity.clubmember

import com.android.ddat.activity.response.ClubCreateUserResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.IdRequest
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 在主线程中启动创建Club用户的请求。
 *
 * @param isShowLoading 判断是否显示加载框，为true则在加载Club用户时显示加载框，为false则不显示。
 * @param idRequest 用于创建Club用户的IdRequest对象。
 * @param hostErrorContinuation 无法解析主机时用于回调异常的Continuation对象。
 * @param continuation 用于回调创建Club用户失败的异常。
 * @param resultContinuation 用于回调Club用户数据的Continuation对象。
 */
private suspend fun ClubMemberListViewModel.launchClubCreateUserOnMain(
    isShowLoading: Boolean,
    model: BaseViewModel,
    idRequest: IdRequest,
    hostErrorContinuation: Continuation<Boolean>,
    continuation: Continuation<Boolean>,
    resultContinuation: Continuation<ClubCreateUserResponse>
) {
    withContext(Dispatchers.Main) {
        this@launchClubCreateUserOnMain.launchClubCreateUser(isShowLoading, model, idRequest, hostErrorContinuation, continuation, resultContinuation)
    }
}
