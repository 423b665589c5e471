/*
 * Turns the binding save response into view model state. A successful body carrying a newbie task
 * reward goes to _bindDeviceSuccess, while a business failure or an error body fills errorMessage
 * and bindFailed. A 401 status or body sets the login prompt and may start login. The HTTP status
 * is checked first, then the body's success flag.
 */
package com.android.ddat.device.ui.detail

import android.text.TextUtils
import app.network.ResponseHelper
import com.android.ddat.user.export.response.TaskFinishResponse
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

/**
 * 解析设备绑定保存接口响应（成功体解析、错误时提示与登录）
 *
 * @param response Retrofit 响应
 * @param model 当前 ViewModel（登录跳转、流转字符串等）
 */
internal fun DeviceDetailViewModel.bindEquipmentResponse(
    response: Response<*>,
    model: BaseViewModel
) {
    if (response.isSuccessful) {
        // A null body falls through without changing any state.
        val result = response.body() as BaseResponse?
        result?.let {
            if (it.success) {
                val objResult =
                    ResponseHelper.parseResult(result, TaskFinishResponse::class.java)
                val bindResult = objResult as? TaskFinishResponse
                // A missing score or integral counts as 0. For example, score 0 with integral 5
                // still qualifies, but 0 and 0 does not.
                val score = bindResult?.score ?: 0
                val integral = bindResult?.integral ?: 0
                val newbieTaskTitle = bindResult?.getNewbieTaskTitle()
                // A result without a non-empty task title or a positive reward is dropped without
                // any message.
                if (bindResult != null
                    && newbieTaskTitle != null
                    && newbieTaskTitle.isNotEmpty()
                    && (score > 0 || integral > 0)
                ) {
                    _bindDeviceSuccess.value = bindResult
                }
            } else {
                // The logged message becomes the failure text shown to the user.
                val failureMessage = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                errorMessage.value = failureMessage
                bindFailed.value = failureMessage
            }
        }
    } else {
        response.code()
        // An HTTP 401 starts login and then sets the prompt.
        if (401 == response.code()) {
            model.startLogin()
            errorMessage.value = "请先登录"
            bindFailed.value = "请先登录"
        } else {
            // A null error body leaves state unchanged.
            response.errorBody()?.let {
                // 错误体中包含 401 时按未登录处理
                val stream2String =
                    model.stream2String(it)
                // Any error body containing the text 401 anywhere is treated as not logged in.
                if (stream2String.contains("401")) {
                    val userInfo = DataStoreUtils.readStringData("user_info", "")
                    // Login is started only when the stored user_info is non-empty; otherwise only
                    // the prompt is set.
                    if (!TextUtils.isEmpty(userInfo)) {
                        errorMessage.value = "请先登录"
                        bindFailed.value = "请先登录"
                        model.startLogin()
                    } else {
                        errorMessage.value = "请先登录"
                        bindFailed.value = "请先登录"
                    }
                } else {
                    errorMessage.value = stream2String
                    bindFailed.value = stream2String
                }
            }
        }
    }
}
