/*
 * Turns a newbie task list response into view-model state. A successful body with its success flag
 * set is parsed into TaskResponse items and published. For HTTP errors, if
 * ResponseHelper.streamMatches accepts the error body with "401", a login is started, but only
 * when stored user_info is non-empty.
 */
package com.android.ddat.task

import android.text.TextUtils
import com.android.ddat.user.export.entity.TaskResponse
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import app.network.ResponseHelper
import retrofit2.Response

fun handleNewUserTaskList(response: Response<*>, model: BaseViewModel, viewModel: SocialTaskCenterViewModel) {
    if (response.isSuccessful) {
        // 请求成功
        (response.body() as BaseResponse?)?.let {
            if (it.success) {
                // The parsed list replaces the whole newbie list. A body whose success flag is
                // false leaves the previous list untouched.
                viewModel._newbieTaskList.value = ResponseHelper.parseResultList(
                    it,
                    TaskResponse::class.java,
                    "null cannot be cast to non-null type kotlin.collections.List<T of com.tornerex.common.base.viewmodel.BaseViewModel.launchWithComposeWithBaseResponseList.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend\$lambda\$0>"
                ) as List<TaskResponse>
            } else {
                it.message
            }
        }
    } else {
        // Handle specific error responses (e.g., code 401)
        response.errorBody()?.let {
            if (ResponseHelper.streamMatches(it, "it", model, it, "401")) {
                // An empty stored user_info entry skips the login prompt. Any other error body is
                // read out through stream2String.
                if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                    model.startLogin()
                }
            } else {
                model.stream2String(it)
            }
        }
    }
}
