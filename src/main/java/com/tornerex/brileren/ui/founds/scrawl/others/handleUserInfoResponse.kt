/*
 * Applies a user-info HTTP response to the view model. A successful body is parsed into UserInfo,
 * which updates the userInfo state and the cached user and IM account ids, while each reported
 * failure goes through _userInfoErrorCallback. Login-expiry handling mirrors
 * handleCancelBlacklistResponse, including calling startLogin on the shared model.
 */
package com.tornerex.brileren.ui.founds.scrawl.others

import android.text.TextUtils
import app.network.ResponseHelper
import com.android.ddat.app.export.entity.UserInfo
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

fun ScrawlOthersViewModel.handleUserInfoResponse(response: Response<*>, model: BaseViewModel) {
    if (response.isSuccessful) {
        val body = response.body() as? BaseResponse
        body?.let {
            if (it.success) {
                // A result that does not parse as UserInfo leaves all state unchanged and reports
                // no error.
                val userInfo = ResponseHelper.parseResult(it, UserInfo::class.java) as? UserInfo
                userInfo?.let {
                    this.userInfo.value = it
                    mUserId = it.id
                    // A null IM account id is stored as an empty string.
                    mImAccountId = it.imAccountId ?: ""
                }
            } else {
                val errorMsg = ResponseHelper.logResponseMessage(body, "HTTP RESPONSE")
                _userInfoErrorCallback.value = UserInfoErrorCallback(errorMsg)
            }
        }
    } else {
        response.code()
        if (401 == response.code()) {
            model.startLogin()
            _userInfoErrorCallback.value = UserInfoErrorCallback("请先登录")
        } else {
            response.errorBody()?.let {
                // error body reports an expired login
                if (ResponseHelper.streamMatches(it, "it", model, it, "401")) {
                    // An empty stored user_info gives only the message; otherwise login is also
                    // started.
                    if (TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        _userInfoErrorCallback.value = UserInfoErrorCallback("请先登录")
                    } else {
                        _userInfoErrorCallback.value = UserInfoErrorCallback("请先登录")
                        model.startLogin()
                    }
                } else {
                    _userInfoErrorCallback.value = UserInfoErrorCallback(model.stream2String(it))
                }
            }
        }
    }
}
