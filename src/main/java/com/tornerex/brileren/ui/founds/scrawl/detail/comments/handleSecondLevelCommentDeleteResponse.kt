package com.tornerex.brileren.ui.founds.scrawl.detail.comments

import android.text.TextUtils
import app.network.ResponseHelper
import com.android.ddat.activity.activitydetail.SecondCommentDeleteCallback
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

//处理二级评论删除返回结果
fun handleSecondLevelCommentDeleteResponse(
    response: Response<*>,
    baseViewModel: BaseViewModel,
    viewModel: ScrawlCommentsViewModel,
    firstLevelCommentId: String,
    secondLevelCommentId: String
) {
    // The callback is published only for an HTTP success whose body reports success; a null body
    // changes nothing.
    if (response.isSuccessful) {
        (response.body() as BaseResponse?)?.let {
            if (it.success) {
                AesEncode.desEncrypt(it.result)
                viewModel._mSecondLevelCommentDeleteCallback.value =
                    SecondCommentDeleteCallback(firstLevelCommentId, secondLevelCommentId)
            } else {
                viewModel.errorMessage.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
            }
        }
    } else {
        response.code()
        // A 401 status always starts login; for other error statuses the body text is searched for
        // 401 instead.
        if (401 == response.code()) {
            baseViewModel.startLogin()
            viewModel.errorMessage.value = "请先登录"
        } else {
            response.errorBody()?.let {
                if (baseViewModel.stream2String(it).contains("401")) {
                    val cache = DataStoreUtils.readStringData("user_info", "")
                    // Login is started only when cached user info exists; otherwise only the
                    // message is shown.
                    if (!TextUtils.isEmpty(cache)) {
                        viewModel.errorMessage.value = "请先登录"
                        baseViewModel.startLogin()
                    } else {
                        viewModel.errorMessage.value = "请先登录"
                    }
                } else {
                    //output error message
                    viewModel.errorMessage.value = baseViewModel.stream2String(it)
                }
            }
        }
    }
}
