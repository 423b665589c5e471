/*
 * Turns the Retrofit response to a follow or unfollow call into view model state. A body with
 * success set updates the cached author's attention and fan count and emits a FollowCallback. A
 * failed body, a 401 status or an error body matching "401" sets errorMessage, and these paths may
 * also start login.
 */
package com.tornerex.brileren.ui.founds.scrawl.others

import android.text.TextUtils
import app.network.ResponseHelper
import com.android.ddat.app.export.entity.UserInfo
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.AttentionOrCancelAuthorRequest
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

class AttentionOrCancelAuthorResultHandler(
    private val response: Response<*>,
    private val model: BaseViewModel,
    private val viewModel: ScrawlOthersViewModel,
    private val request: AttentionOrCancelAuthorRequest
) {
    fun handle() {
        if (response.isSuccessful) {
            val baseResponse = response.body() as BaseResponse<String>?
            if (baseResponse != null) {
                if (baseResponse.success) {
                    val b = AesEncode.desEncrypt(baseResponse.result) is String
                    // Example: type "1" with fansNum 10 gives 11 and FollowCallback(true, id), and
                    // any other type gives 9 and false. A null fansNum becomes 0, and a null
                    // userInfo skips both updates.
                    viewModel.userInfo.value?.attention = request.type.toInt()
                    // 关注时粉丝数加一，取消关注时减一
                    viewModel.userInfo.value?.fansNum =
                        if (request.type == "1") viewModel.userInfo.value?.fansNum?.plus(1) ?: 0 else viewModel.userInfo.value?.fansNum?.minus(1) ?: 0
                    viewModel._followCallback.value = FollowCallback(request.type == "1",request.authorUserId)
                } else {
                    val netErrorMsg = ResponseHelper.logResponseMessage(baseResponse, "HTTP RESPONSE")
                    viewModel.errorMessage.value = netErrorMsg
                }
            }
        } else {
            val code = response.code()
            if (401 == response.code()) {
                model.startLogin()
                viewModel.errorMessage.value = "请先登录"
            } else {
                // A null error body leaves errorMessage unchanged, and a body that does not match
                // is turned into text for the message.
                val responseBody = response.errorBody()
                responseBody?.let {
                    // When the body matches "401", the login prompt is always set, but login
                    // starts only if a non-empty user_info string is stored.
                    if (ResponseHelper.streamMatches(it, "it", model, it, "401")) {
                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                            viewModel.errorMessage.value = "请先登录"
                            model.startLogin()
                        }else{
                            viewModel.errorMessage.value = "请先登录"
                        }
                    } else
                        viewModel.errorMessage.value = model.stream2String(it)
                }
            }
        }
    }
}
