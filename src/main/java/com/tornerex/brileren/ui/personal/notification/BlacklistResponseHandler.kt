/*
 * Turns the Retrofit response to a blacklist page request into updates on BlacklistViewModel's
 * observable fields. A successful call whose body reports success is parsed by ResponseHelper into
 * a BlacklistPaggingResponse, whose total and records are stored. A body reporting failure puts
 * its logged message in errorMessage. An HTTP error either starts login on 401 or inspects the
 * error body to choose between a login prompt and the body's raw text.
 */
package com.tornerex.brileren.ui.personal.notification

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.response.BlacklistPaggingResponse
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

fun BlacklistViewModel.handleBlacklistResponse(
    response: Response<*>,
    baseViewModel: BaseViewModel
) {
    if (response.isSuccessful) {
        // A successful status with no body returns without changing total, blackList or
        // errorMessage.
        val baseResponse = response.body() as BaseResponse?
        if (baseResponse == null) return
        if (baseResponse.success) {
            val result = ResponseHelper.parseResult(baseResponse, BlacklistPaggingResponse::class.java)
            val blacklistPaggingResponse = result as? BlacklistPaggingResponse
            if (blacklistPaggingResponse != null) {
                // total changes only when parsing yields the expected type, but blackList is still
                // set below, to null in that case.
                this.total = blacklistPaggingResponse.total
            }
            blackList.value = blacklistPaggingResponse?.records
        } else {
            val message = ResponseHelper.logResponseMessage(baseResponse, "HTTP RESPONSE")
            errorMessage.value = message
        }
    } else {
        // A 401 status returns here, before the error body is read.
        if (401 == response.code()) {
            baseViewModel.startLogin()
            errorMessage.value = "请先登录"
            return
        }
        val errorBody = response.errorBody()
        if (errorBody == null) return
        // When streamMatches returns true, login is started only if a non-empty value is stored
        // under user_info, but the same message is set either way.
        if (ResponseHelper.streamMatches(errorBody, "it", baseViewModel, errorBody, "401")) {
            val token = DataStoreUtils.readStringData("user_info", "")
            if (!TextUtils.isEmpty(token)) {
                errorMessage.value = "请先登录"
                baseViewModel.startLogin()
            } else {
                errorMessage.value = "请先登录"
            }
        } else {
            // Any other error body is passed on as plain text.
            val result = baseViewModel.stream2String(errorBody)
            errorMessage.value = result
        }
    }
}
