/*
 * Maps the give-like response to view model state. On success it sets the liked flag from
 * likeRequestBody, updates giveLike and likeNum on mDynamicResponse, and posts the result. On HTTP
 * failure it sets errorMessage, may start login, and posts a failed GiveLikeResponse built from
 * requestBody.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.DynamicGiveLikeRequestBody
import com.tornerex.brileren.data.bean.response.GiveLikeResponse
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import retrofit2.Response

class DynamicGiveLikeResponseHandler(
    private val response: Response<*>,
    private val baseViewModel: BaseViewModel,
    private val viewModel: DynamicDetailViewModel,
    private val requestBody: DynamicGiveLikeRequestBody,
    private val likeRequestBody: DynamicGiveLikeRequestBody
) {
    fun handle() {
        if (response.isSuccessful) {
            val responseBody = response.body() as BaseResponse?
            responseBody?.let {
                if (it.success) {
                    // The parsed object may be null, so a default is built. In both cases the two
                    // assignments below overwrite whatever was parsed.
                    var giveLikeResponse = ResponseHelper.parseResultT(
                        responseBody,
                        GiveLikeResponse::class.java
                    ) as GiveLikeResponse?
                    if (null == giveLikeResponse) {
                        giveLikeResponse =
                            GiveLikeResponse(
                                isAndroidSuccess = true,
                                isGiveLike = likeRequestBody.giveLikeFlag == "1"
                            )
                    }
                    giveLikeResponse.isAndroidSuccess = true
                    giveLikeResponse.isGiveLike = likeRequestBody.giveLikeFlag == "1"//成功才把likeRequest赋值，失败无脑取反
                    //点赞取消点赞成功后，变更显示总数
                    viewModel.mDynamicResponse?.giveLike = likeRequestBody.giveLikeFlag.toInt()
                    // The giveLike write above uses the flag's numeric value, and toInt throws on
                    // a non-numeric flag. Both writes are skipped when mDynamicResponse is null.
                    // For example, a likeNum of 5 becomes 6 for flag "1" and 4 for any other flag.
                    // A null likeNum becomes 1 or 0.
                    viewModel.mDynamicResponse?.likeNum =
                        if (giveLikeResponse.isGiveLike == true) {
                            (viewModel.mDynamicResponse?.likeNum ?: 0) + 1
                        } else {
                            (viewModel.mDynamicResponse?.likeNum ?: 1) - 1
                        }
                    // Posted after the count update, so code reacting to the result already sees
                    // the new likeNum.
                    viewModel._giveLikeResult.value = giveLikeResponse
                } else {
                    // This branch posts only the server message and no give-like result.
                    CLog.d("HTTP RESPONSE", responseBody.toString())
                    viewModel.errorMessage.value = responseBody.message
                }
            }
        } else {
            response.code()
            if (401 == response.code()) {
                //重新登录
                baseViewModel.startLogin()
                viewModel.errorMessage.value = "请先登录"
                // For example, a failed request with flag "1" posts isGiveLike false.
                val giveLikeResponse = GiveLikeResponse(
                    isAndroidSuccess = false,
                    isGiveLike = requestBody.giveLikeFlag == "2"
                )
                viewModel._giveLikeResult.value = giveLikeResponse
            } else {
                var giveLikeResponse: GiveLikeResponse
                // When errorBody is null, nothing is posted. Otherwise each branch builds a failed
                // result, and the shared post below sends it.
                response.errorBody()?.let {
                    // On a "401" match, both branches show the login prompt. Login starts only
                    // when the stored user_info string is non-empty.
                    if (ResponseHelper.streamMatches(it, "it", baseViewModel, it, "401")) {
                        val string = DataStoreUtils.readStringData("user_info", "")
                        if (!TextUtils.isEmpty(string)) {
                            baseViewModel.startLogin()
                            giveLikeResponse = GiveLikeResponse(
                                isAndroidSuccess = false,
                                isGiveLike = requestBody.giveLikeFlag == "2"
                            )
                            viewModel.errorMessage.value = "请先登录"
                        } else {
                            giveLikeResponse = GiveLikeResponse(
                                isAndroidSuccess = false,
                                isGiveLike = requestBody.giveLikeFlag == "2"
                            )
                            viewModel.errorMessage.value = "请先登录"
                        }
                    } else {
                        giveLikeResponse = GiveLikeResponse(
                            isAndroidSuccess = false,
                            isGiveLike = requestBody.giveLikeFlag == "2"
                        )
                        viewModel.errorMessage.value = baseViewModel.stream2String(it)
                    }
                    viewModel._giveLikeResult.value = giveLikeResponse
                }
            }
        }
    }
}
