/*
 * Turns a Retrofit user-info response into view-model state. On a successful body it parses
 * UserInfo and stores it, together with its id and IM account id. Otherwise it posts an error
 * message to _userInfoErrorCallback. A 401, whether it arrives as the status code or is matched in
 * the error body, also leads to login.
 */
package com.tornerex.brileren.ui.founds.scrawl.others

import android.text.TextUtils
import app.network.ResponseHelper
import com.android.ddat.app.export.entity.UserInfo
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

internal fun handleUserInfoResponse(
    it: Response<BaseResponse>,
    model: BaseViewModel,
    vm: ScrawlOthersViewModel
) {
    if (it.isSuccessful) {
        it.body()?.let { body ->
            if (body.success) {
                val data = ResponseHelper.parseResult(body, UserInfo::class.java) as? UserInfo
                if (data != null) {
                    vm.userInfo.value = data
                    vm.mUserId = data.id
                    // A null imAccountId is stored as an empty string.
                    vm.mImAccountId = data.imAccountId ?: ""
                }
            } else {
                vm._userInfoErrorCallback.value =
                    UserInfoErrorCallback(ResponseHelper.logResponseMessage(body, "HTTP RESPONSE"))
            }
        }
    } else {
        it.code()
        // An HTTP 401 starts login and posts the fixed login message.
        if (401 == it.code()) {
            model.startLogin()
            vm._userInfoErrorCallback.value = UserInfoErrorCallback("请先登录")
        } else {
            it.errorBody()?.let { errorBody ->
                if (ResponseHelper.streamMatches(errorBody, "it", model, errorBody, "401")) {
                    // Login is started only when the stored user_info is non-empty, and both
                    // branches post the same login message.
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        vm._userInfoErrorCallback.value = UserInfoErrorCallback("请先登录")
                        model.startLogin()
                    } else vm._userInfoErrorCallback.value = UserInfoErrorCallback("请先登录")
                } else {
                    vm._userInfoErrorCallback.value =
                        UserInfoErrorCallback(model.stream2String(errorBody))
                }
            }
        }

    }
}
