/*
 * Sends an email message request through the repository and reports the outcome on the view model:
 * successMessage when the body succeeds, errorMessage for rejected bodies, HTTP errors and thrown
 * exceptions. The request runs on the IO dispatcher and result handling returns to Main; the
 * sendEmailMsgLaunch extension starts everything on Main, so the dialog flag writes also happen
 * there.
 */
package com.android.ddat.login.findpwd

import android.text.TextUtils

import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils

import app.network.ResponseHelper

import java.net.HttpURLConnection

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SendEmailMsgLaunch(private val isShowDialog: Boolean, private val baseViewModel: BaseViewModel, private val viewModel: FindPasswordViewModel, private val email: String): ViewModelLaunchUtil<String?> {

    override suspend fun launch() {
        // showDialog is written on the dispatcher that calls launch; the extension below makes
        // that Main.
        if (isShowDialog) baseViewModel.showDialog.value =
            true
        try {
            withContext(Dispatchers.IO){
                val response = viewModel.mRepository.sendEmailMsg(email)
                // Handling moves back to Main because the view model's message values are assigned
                // directly.
                withContext(Dispatchers.Main) {
                    if (response.isSuccessful) {
                        val baseResponse : BaseResponse? = response.body()
                        // If the body is null, apply is skipped and no message is set.
                        baseResponse?.apply {
                            if (baseResponse.success) {
                                AesEncode.desEncrypt(baseResponse.result)
                                viewModel.successMessage.value = "发送成功"
                            } else {
                                // The body's success is false even though the HTTP status
                                // succeeded, so ResponseHelper builds the error text under the tag
                                // HTTP RESPONSE.
                                viewModel.errorMessage.value = ResponseHelper.logResponseMessage(baseResponse, "HTTP RESPONSE")
                            }
                        }
                    } else {
                        // A 401 status sends the user to login and posts the login prompt.
                        if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                            baseViewModel.startLogin()
                            viewModel.errorMessage.value = "请先登录"
                        } else {
                            response.errorBody()?.let {
                                val errorText = baseViewModel.stream2String(it)
                                // For other statuses, an error body containing the text 401
                                // anywhere gets the login prompt instead of the raw body text.
                                if (errorText.contains(HttpURLConnection.HTTP_UNAUTHORIZED.toString())) {
                                    // Login is started only when user_info in DataStoreUtils is
                                    // non-empty; either way the same prompt is shown.
                                    when (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                        true -> {
                                            viewModel.errorMessage.value = "请先登录"
                                            baseViewModel.startLogin()
                                        }
                                        false -> viewModel.errorMessage.value = "请先登录"
                                    }
                                } else {
                                    viewModel.errorMessage.value = errorText
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // Any Throwable, host-resolution failures included, ends with its message in
            // errorMessage.
            if(e.message.toString().contains("Unable to resolve host")){
                viewModel.errorMessage.value = e.message
            }else{
                viewModel.errorMessage.value = e.message
            }
        } finally {
            if (isShowDialog) baseViewModel.showDialog.value = false
        }
    }
}

internal suspend fun FindPasswordViewModel.sendEmailMsgLaunch(
    isShowDialog: Boolean,
    model: BaseViewModel,
    email: String,
) {
    withContext(Dispatchers.Main) { SendEmailMsgLaunch(isShowDialog, model, this@sendEmailMsgLaunch, email).launch() }
}
