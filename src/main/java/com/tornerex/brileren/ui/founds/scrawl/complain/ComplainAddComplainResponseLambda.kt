/*
 * Turns the Retrofit response of the add-complain call into ComplainViewModel messages. If the
 * HTTP response succeeds and its body reports success, AesEncode decrypts the result and it
 * becomes successMessage. A body that reports failure goes through ResponseHelper into
 * errorMessage. An HTTP 401 starts login and sets a login prompt. Other failures ask
 * ResponseHelper.streamMatches about the error body with "401" and, when it does not match, show
 * the body's text. A null body or null error body sets nothing.
 */
package com.tornerex.brileren.ui.founds.scrawl.complain

import android.text.TextUtils
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import app.network.ResponseHelper
import retrofit2.Response

internal class ComplainAddComplainResponseLambda(
    private val response: Response<BaseResponse>,
    private val viewModel: ComplainViewModel,
    private val baseViewModel: BaseViewModel) {
    operator fun invoke() {
        if (response.isSuccessful) {
            //请求成功
            val body = response.body()
            body?.let {
                if (it.success) {
                    // successMessage becomes null when the decrypted value is not a String.
                    val decode: Any? = AesEncode.desEncrypt(it.result)
                    viewModel.successMessage.value = decode as? String
                } else {
                    viewModel.errorMessage.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                }
            }
        } else {
            //请求错误
            run {
                if (401 == response.code()) {
                    //token 过期
                    baseViewModel.startLogin()
                    viewModel.errorMessage.value = "请先登录"
                } else {
                    val errorBody = response.errorBody()
                    errorBody?.let {
                        // On a match, login is started only when the stored user_info is
                        // non-empty; both branches set the same prompt.
                        if (ResponseHelper.streamMatches(it, "it", baseViewModel, errorBody, "401")) {
                            //token 过期
                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                //已经登录，但是token过期，提示重新登录
                                viewModel.errorMessage.value = "请先登录"
                                //跳转登录
                                baseViewModel.startLogin()
                            } else {
                                //未登录，提示登录
                                viewModel.errorMessage.value = "请先登录"
                            }
                        } else {
                            viewModel.errorMessage.value = baseViewModel.stream2String(errorBody)
                        }
                    }
                }
            }
        }
    }
}
