/*
 * Reads the HTTP result of a follow-or-unfollow call and reports it through NewFansViewModel. When
 * the business call succeeds, it publishes the affected list position through attentionPosition,
 * and in every other case it sets errorMessage. A 401 status opens login. Any other error body is
 * read as text and checked for "401" before deciding whether to open login as well.
 */
package com.tornerex.brileren.ui.personal.follow.newfans

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

internal fun handleAttentionOrCancelAuthorResponse(
    retrofitResponse: Response<*>,
    viewModel: BaseViewModel,
    newFansViewModel: NewFansViewModel,
    position: Int
): Any? {
    return if (retrofitResponse.isSuccessful) {
        (retrofitResponse.body() as BaseResponse?)?.run {
            if (this.success) {
                // The decrypted payload is not kept; only the position is published. For example,
                // acting on row 3 sets attentionPosition to 3.
                AesEncode.desEncrypt(this.result) //拿到业务底层返回数据json
                    .let {
                        it is String
                        newFansViewModel.attentionPosition.value = position
                    }
            } else {
                ResponseHelper.logResponseMessage(this, "HTTP RESPONSE").let {
                    newFansViewModel.errorMessage.value = it
                }
            }
        }
    } else {
        if (401 == retrofitResponse.code()) {
            // token 失效 去登陆
            viewModel.startLogin()
            newFansViewModel.errorMessage.value = "请先登录"
        } else {
            retrofitResponse.errorBody()
                ?.let {
                    val errorText = viewModel.stream2String(it)
                    if (errorText.contains("401")) {
                        // Login is opened only when stored user_info is non-empty; with nothing
                        // saved, only the message is set.
                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                            newFansViewModel.errorMessage.value = "请先登录"
                            viewModel.startLogin()
                        } else {
                            newFansViewModel.errorMessage.value = "请先登录"
                        }
                    } else {
                        newFansViewModel.errorMessage.value = errorText
                    }
                }
        }
    }
}
