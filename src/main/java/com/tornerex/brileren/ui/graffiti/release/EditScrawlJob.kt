/*
 * Submits an edit-scrawl request and turns every outcome into updates on the two view models. The
 * optional loading dialog is shown on Main, the repository call runs on IO, and the response is
 * inspected back on Main so LiveData values can be set directly. A successful body posts a success
 * message; a failed body, a 401 or an error body becomes error text or a login redirect. The
 * finally block hides the dialog on every path.
 */
package com.tornerex.brileren.ui.graffiti.release

import android.text.TextUtils
import app.network.ResponseHelper
import com.android.ddat.graffiti.export.entity.EditScrawlRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 *  提交编辑涂鸦请求
 */
class EditScrawlJob(
    private val isShowDialog: Boolean,
    private val baseViewModel: BaseViewModel,
    private val viewModel: ReleaseViewModel,
    private val request: EditScrawlRequest
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Main) {
            if (isShowDialog) {
                // Set before the try so that the finally block always hides the dialog again, even
                // if the request throws.
                baseViewModel.showDialog.value = true
            }
            try {
                withContext(Dispatchers.IO) {
                    val requestResponse = viewModel.mRepository.editScrawl(request)
                    // Back on Main because the errorMessage.value and showDialog.value setters
                    // below must run on the main thread.
                    withContext(Dispatchers.Main) {
                        if (requestResponse.isSuccessful) {
                            val responseBody = requestResponse.body()
                            // A successful HTTP response with a null body sets no message at all.
                            if (responseBody != null) {
                                if (responseBody.success) {
                                    AesEncode.desEncrypt(responseBody.result)
                                    viewModel.successMessage.postValue("编辑成功")
                                } else {
                                    val s =
                                        ResponseHelper.logResponseMessage(
                                            responseBody,
                                            "HTTP RESPONSE"
                                        )
                                    // A body whose success flag is false: the text ResponseHelper
                                    // builds from it becomes the error message.
                                    viewModel.errorMessage.value = s
                                }
                            }
                        } else {
                            // Non-2xx codes: 401 goes straight to login; any other code is judged
                            // by its error body.
                            when (requestResponse.code()) {
                                401 -> {
                                    baseViewModel.startLogin()
                                    viewModel.errorMessage.value = "请先登录"
                                }

                                else -> {
                                    val errorBody = requestResponse.errorBody()
                                    // A null error body leaves errorMessage unchanged.
                                    errorBody?.apply {
                                        // A non-401 status can still carry a 401 in its error
                                        // body; the user is then sent to login only when stored
                                        // user_info is non-empty, and otherwise only the message
                                        // is shown.
                                        if (ResponseHelper.streamMatches(this, "it", baseViewModel, this, "401")) {
                                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                                viewModel.errorMessage.value = "请先登录"
                                                baseViewModel.startLogin()
                                            }else{
                                                viewModel.errorMessage.value = "请先登录"
                                            }
                                        }else{
                                            // Any other error body is converted to text and shown
                                            // as it stands.
                                            val s = baseViewModel.stream2String(errorBody)
                                            viewModel.errorMessage.value = s
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                // Host-resolution failures and all other exceptions alike surface the exception
                // message, which may be null.
                if(e.message.toString().contains("Unable to resolve host")){
                    viewModel.errorMessage.value = e.message
                }else viewModel.errorMessage.value = e.message
            } finally {
                // Runs after success, failure or cancellation, so the dialog opened above never
                // stays visible.
                if (isShowDialog) {
                    baseViewModel.showDialog.value = false
                }
            }
        }
    }
}
