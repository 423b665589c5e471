/*
 * Turns the retrofit response of an add-reply call into view model state. If the HTTP call
 * succeeded and the BaseResponse reports success, the payload is parsed into SecondCommentResponse
 * and stored in addSecondCommentResult. Its medal is then passed to the achievements service found
 * through DRouter. A body with success false posts the logged response message as an error. An
 * HTTP 401 starts login. Other failures have their error body checked by
 * ResponseHelper.streamMatches to choose between a login prompt and the body's own text.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import android.text.TextUtils
import app.network.ResponseHelper
import com.android.ddat.user.export.manager.IUserAchievementsManager
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.response.SecondCommentResponse
import com.tornerex.library.utils.DataStoreUtils
import com.didi.drouter.api.DRouter
import retrofit2.Response

class AddSecondCommentWork(
    private val response: Response<*>,
    private val baseViewModel: BaseViewModel,
    private val viewModel: DynamicDetailViewModel,
) {
    fun run(){
        if (response.isSuccessful) {
            // A null body skips all handling, so nothing is posted in that case.
            val resultData = response.body() as BaseResponse?
            if (resultData != null) {
                if (resultData.success) {
                    val tResultBean: SecondCommentResponse? = ResponseHelper
                        .parseResult(resultData, SecondCommentResponse::class.java)
                            // The safe cast gives null if the parsed value is another type. That
                            // null is still posted, and onAddComment then receives a null medal.
                            as? SecondCommentResponse
                    viewModel.addSecondCommentResult.value = tResultBean
                    val achievementsManager = DRouter.build(IUserAchievementsManager::class.java).getService()
                    achievementsManager.onAddComment(tResultBean?.medal)
                } else {
                    val errorMsg =
                        ResponseHelper.logResponseMessage(resultData, "HTTP RESPONSE")
                    viewModel.errorMessage.value = errorMsg
                }
            } }
        // 请求失败
        else {
            response.code()
            // An HTTP 401 is treated as expired authorization. Login starts first, then the "请先登录"
            // prompt is posted.
            if (401 == response.code()) {
                // 授权过期
                baseViewModel.startLogin()
                viewModel.errorMessage.value = "请先登录"
            } else {
                val errorStream =
                    response.errorBody()
                if (errorStream != null) {
                    // A true result from streamMatches, checked against "401", sends the failure
                    // down the login-required branch.
                    if (ResponseHelper.streamMatches(
                            errorStream,
                            "it",
                            baseViewModel,
                            errorStream,
                            "401"
                        )
                    ) {
                        // Login is started only when the stored "user_info" string is non-empty.
                        // Either way the same prompt is posted.
                        if (!TextUtils.isEmpty(
                                DataStoreUtils.readStringData(
                                    "user_info",
                                    ""
                                )
                            )
                        ) {
                            viewModel.errorMessage.value = "请先登录"
                            baseViewModel.startLogin()
                        } else {
                            viewModel.errorMessage.value = "请先登录"
                        }
                    } else {
                        // The raw error body, converted to text, becomes the error message.
                        val errorMsg = baseViewModel.stream2String(errorStream)
                        viewModel.errorMessage.value = errorMsg
                    }
                }
            }
        }
    }
}
