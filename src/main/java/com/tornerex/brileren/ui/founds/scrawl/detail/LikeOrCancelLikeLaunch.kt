/*
 * Sends a giveLike request through the view model's repository and publishes the result to the
 * view model. run switches to the main dispatcher, optionally raises the loading dialog, and makes
 * the network call on IO. It then returns to Main to set either a LikeOrCancelLikeCallback or an
 * error message. A 401 status, or an error body that matches the 401 check, can start the login
 * flow. Thrown errors become the error message, and the dialog is cleared in finally whenever it
 * was shown.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.GiveLikeRequest
import com.tornerex.brileren.ui.founds.scrawl.detail.callback.LikeOrCancelLikeCallback
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LikeOrCancelLikeLaunch(
    private val isShowDialog: Boolean,
    private val baseViewModel: BaseViewModel,
    private val viewModel: ScrawlDetailV2ViewModel,
    private val request: GiveLikeRequest, private val callbackRequest: GiveLikeRequest,
) {
    suspend fun run() {
        withContext(Dispatchers.Main) {
            // Set before the IO call and reset in finally, so the dialog spans the whole request.
            if (isShowDialog) baseViewModel.showDialog.value = true
            try {
                withContext(Dispatchers.IO) {
                    val response = viewModel.mRepository.giveLike(request)
                    // Results are applied back on Main, the same dispatcher that set the dialog
                    // flag.
                    withContext(Dispatchers.Main) {
                        if (response.isSuccessful) {
                            val responseBody = response.body()
                            // A null body publishes nothing, but the dialog is still cleared.
                            responseBody?.let { baseResponse ->
                                run {
                                    if (baseResponse.success) {
                                        // the decrypted result is not used
                                        AesEncode.desEncrypt(baseResponse.result) is String
                                        // The flag "1" gives true; any other value, such as "0",
                                        // gives false.
                                        viewModel._likeOrCancelLikeCallback.value =
                                            LikeOrCancelLikeCallback(
                                                callbackRequest.giveLikeObjectId,
                                                callbackRequest.giveLikeFlag == "1"
                                            )
                                    } else {
                                        // A successful HTTP call whose body reports failure is
                                        // turned into text by logResponseMessage.
                                        viewModel.errorMessage.value =
                                            ResponseHelper.logResponseMessage(
                                                baseResponse,
                                                "HTTP RESPONSE"
                                            )
                                    }
                                }
                            }
                        } else {
                            response.code()
                            // A 401 status starts login before setting the message.
                            if (401 == response.code()) {
                                baseViewModel.startLogin()
                                viewModel.errorMessage.value = "请先登录"
                            } else {
                                response.errorBody()?.let {
                                    // For other failing statuses, the error body is checked
                                    // against "401".
                                    if (ResponseHelper.streamMatches(it, "it", baseViewModel, it, "401")) {
                                        // Login is started only when the stored user_info string
                                        // is non-empty; otherwise only the message is set.
                                        if (!TextUtils.isEmpty(
                                                DataStoreUtils.readStringData(
                                                    "user_info", ""
                                                )
                                            )
                                        ) {
                                            viewModel.errorMessage.value = "请先登录"
                                            baseViewModel.startLogin()
                                        } else {
                                            viewModel.errorMessage.value = "请先登录"
                                        }
                                    } else {
                                        // Any other error body is shown as its text from
                                        // stream2String.
                                        viewModel.errorMessage.value =
                                            baseViewModel.stream2String(it)
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                // Every Throwable, including a host-resolution failure, ends with its message as
                // the error message.
                if (e.message.toString().contains("Unable to resolve host")) {
                    viewModel.errorMessage.value = e.message
                } else {
                    viewModel.errorMessage.value = e.message
                }
            } finally {
                // Runs after success, an error response or an exception.
                if (isShowDialog) baseViewModel.showDialog.value = false
            }
        }
    }

}
