/*
 * Requests the current user's info through the view model's repository and hands the raw Retrofit
 * response to handleMyInfoResponse on the main thread.
 */
package com.android.ddat.login.login

import com.android.ddat.api.response.LoginResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fetchMyInfo(
    baseModel: BaseViewModel,
    model: LoginViewModel,
    userResponse: LoginResponse?,
    loginData: LoginResponse?,
) {
    val response = model.mRepository.getUserinfo(userResponse?.userInfo?.id ?: "")
    // The handler writes view-model state and may call startLogin, so it runs on Main rather than
    // the caller's dispatcher.
    withContext(Dispatchers.Main) {
        handleMyInfoResponse(baseModel, model, response, loginData)
    }
}
