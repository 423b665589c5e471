/*
 * Turns the Response of an income-page request into ScoreViewModel state. On a successful body it
 * parses a ScoreIncomePaggingResponse, stores its total and posts its records to incomeList. On
 * failure it writes a message to errorMessage and may start login through baseViewModel. Both
 * LiveData writes assign value directly, so execute has to run on the main thread after the
 * request has completed.
 */
package com.tornerex.brileren.ui.personal.score

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.response.ScoreIncomePaggingResponse
import com.tornerex.library.utils.DataStoreUtils

import app.network.ResponseHelper

import retrofit2.Response

class ScoreViewModelIntegralIncomeLaunch(
    private val response: Response<*>,
    private val baseViewModel: BaseViewModel,
    private val viewModel: ScoreViewModel,
) {
    fun execute() {
        if (response.isSuccessful) {
            // A successful HTTP response with a null body changes nothing.
            val resp = response.body() as BaseResponse?
            if (resp != null) {
                if (resp.success) {
                    val responseData =
                        ResponseHelper.parseResult(resp, ScoreIncomePaggingResponse::class.java)
                    // If parsing yields some other type, total keeps its old value and incomeList
                    // is set to null.
                    val pageResponse = responseData as? ScoreIncomePaggingResponse
                    if (pageResponse != null) {
                        viewModel.total = pageResponse.total
                    }
                    (viewModel.incomeList as MutableLiveData<Any?>).value = pageResponse?.records
                } else {
                    val errorMsg = ResponseHelper.logResponseMessage(resp, "HTTP RESPONSE")
                    viewModel.errorMessage.value = errorMsg
                }
            }
        } else {
            val code = response.code()
            // A 401 status always starts login and sets the login prompt, without reading the
            // error body.
            if (code == 401) {
                baseViewModel.startLogin()
                viewModel.errorMessage.value = "请先登录"
            } else {
                response.errorBody()?.let {
                    val errorText = baseViewModel.stream2String(it)
                    // When the error body contains "401", login starts only if user_info is
                    // non-empty. A null errorBody sets nothing.
                    if (errorText.contains("401")) {
                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                            viewModel.errorMessage.value = "请先登录"
                            baseViewModel.startLogin()
                        } else {
                            viewModel.errorMessage.value = "请先登录"
                        }
                    } else {
                        // Any other error body text is shown as is.
                        viewModel.errorMessage.value = errorText
                    }
                }
            }
        }
    }

}
