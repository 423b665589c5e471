/*
 * Fetches the balance for userId through vm.mRepo on the IO dispatcher and handles the HTTP result
 * on the main thread. A successful body flagged success is parsed and posted to
 * vm._userBalanceInfo. Other outcomes end as a message in vm.errorMessage, with startLogin()
 * called for a 401 status and for some error-body cases.
 */
package com.android.ddat.pay

import android.text.TextUtils
import app.network.ResponseHelper
import com.android.ddat.pay.request.UserInfoRequestBody
import com.android.ddat.pay.response.UserBalanceInfoResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BaseViewModel.userBalanceLaunch(isShowDialog: Boolean, userId: String, vm: ChargeViewModel){
    if (isShowDialog) showDialog.value = true
    kotlin.runCatching {
        withContext(Dispatchers.IO) {
            var filter = UserInfoRequestBody(userId = userId)
            var result = vm.mRepo.getUserinfo(filter)
            withContext(Dispatchers.Main) {
                if (result.isSuccessful) {
                    // A successful response with a null body sets neither the balance nor an
                    // error.
                    result.body()?.let{
                        if(it.success){
                            // The safe cast yields null if parseResult returns another type, and
                            // that null is still posted.
                            val it = ResponseHelper.parseResult(it, UserBalanceInfoResponse::class.java) as? UserBalanceInfoResponse
                            vm._userBalanceInfo.postValue(it)
                        }else{
                            val mErrorMessage = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                            vm.errorMessage.value = mErrorMessage
                        }
                    }
                } else {
                    var httpCode = result.code()
                    // A 401 status starts login without reading the error body.
                    if (HttpURLConnection.HTTP_UNAUTHORIZED==result.code()) {
                        startLogin()
                        vm.errorMessage.value = "请先登录"
                    } else {
                        var responseBodyErrrorBody = result.errorBody()
                        // A null error body leaves errorMessage unchanged.
                        responseBodyErrrorBody?.let{
                            // the error body may still carry an unauthorized marker
                            if(ResponseHelper.streamMatches(it, "it", vm, it, "401")){
                                // Both branches show the same message, and startLogin() runs only
                                // when the stored user_info is non-empty.
                                if (TextUtils.isEmpty(DataStoreUtils.readStringData("user_info",""))) {
                                    vm.errorMessage.value = "请先登录"
                                } else {
                                    vm.errorMessage.value = "请先登录"
                                    startLogin()
                                }
                            }else{
                                // Any other error body is read as text and shown as the message.
                                val internalMessage = it.stream2String()
                                vm.errorMessage.value = internalMessage
                            }
                        }
                    }
                }
            }
        }
    }.onFailure {
        if (it.message.toString().contains("Unable to resolve host")) {
            vm.errorMessage.value = it.message
        } else {
            vm.errorMessage.value = it.message
        }
    }.also {
        // Runs after success or caught failure, so a shown dialog is always hidden.
        if (isShowDialog) showDialog.value = false
    }
}
