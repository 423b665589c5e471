/*
 * Turns a guide query response into LiveData updates. A successful body whose success flag is set
 * publishes the AesEncode.desEncrypt result to guide. Server and HTTP failures write a message to
 * errorMessage, and login failures may also call model.startLogin().
 */
package com.android.ddat.device.ui.detail

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils

import app.network.ResponseHelper

import retrofit2.Response

internal fun DeviceDetailViewModel.handleGuideQueryResponse(
    response: Response<*>,
    model: BaseViewModel
) {
    if (response.isSuccessful) {
        response.body()?.run {
            // The body must be a BaseResponse; any other type throws ClassCastException here.
            val responseData = this as BaseResponse
            if (responseData.success) {
                (guide as MutableLiveData<String?>).value = AesEncode.desEncrypt(responseData.result)
            } else {
                errorMessage.value =
                    ResponseHelper.logResponseMessage(responseData, "HTTP RESPONSE")
            }
        }
    } else {
        response.code()
        // An HTTP 401 status always starts login and posts the login prompt.
        if (401 == response.code()) {
            model.startLogin()
            errorMessage.value = "请先登录"
        } else {
            response.errorBody()?.run {
                if (ResponseHelper.streamMatches(this, "it", model, this, "401")) {
                    // Login starts only when stored user_info is non-empty; with user_info "" only
                    // the prompt message is posted.
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        errorMessage.value = "请先登录"
                        model.startLogin()
                    } else
                        errorMessage.value = "请先登录"
                } else {
                    // Any other error body is posted as its raw text.
                    errorMessage.value = model.stream2String(this)
                }
            }
        }
    }
}
