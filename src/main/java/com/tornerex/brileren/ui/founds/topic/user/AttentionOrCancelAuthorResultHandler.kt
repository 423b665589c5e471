/*
 * Turns the Retrofit response of the follow/unfollow call into view-model updates keyed by the
 * position given at construction. On a successful body marked success, the position goes to
 * attentionPosition so observers can refresh that item. A failed body posts its logged message,
 * and HTTP errors go through a login check. handle returns Unit when a branch ran, or null when
 * the needed body is absent.
 */
package com.tornerex.brileren.ui.founds.topic.user

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

/**
 * 关注或取消关注作者响应结果处理器
 */
class AttentionOrCancelAuthorResultHandler(
    private val response: Response<BaseResponse>,
    private val model: BaseViewModel,
    private val viewModel: TopicUserViewModel,
    private val position: Int,
) {

    fun handle(): Any? {
        return if (response.isSuccessful) {
            response.body()?.let { body ->
                if (body.success) {
                    //解密
                    val description = AesEncode.desEncrypt(body.result)
                    // Only the position is published here, so observers must work out the new
                    // follow state for that item themselves.
                    viewModel.attentionPosition.value = position
                } else {
                    val errMsg = ResponseHelper.logResponseMessage(body, "HTTP RESPONSE")
                    viewModel.errorMessage.value = errMsg
                }
                Unit
            }
        } else {
            response.code()
            // A 401 status starts login at once; otherwise the error text is searched for "401",
            // and login starts only when stored user_info is non-empty.
            if (401 == response.code()) {
                //用户信息已失效
                model.startLogin()
                viewModel.errorMessage.value = "请先登录"
                Unit
            } else {
                response.errorBody()?.let {
                    val errorText = model.stream2String(it)
                    if (errorText.contains("401")) {
                        //用户信息已失效
                        val userInfoJson = DataStoreUtils.readStringData("user_info", "")
                        if (!TextUtils.isEmpty(userInfoJson)) {
                            viewModel.errorMessage.value = "请先登录"
                            model.startLogin()
                        } else {
                            viewModel.errorMessage.value = "请先登录"
                        }
                    } else {
                        viewModel.errorMessage.value = errorText
                    }
                    Unit
                }
            }
        }
    }

}
