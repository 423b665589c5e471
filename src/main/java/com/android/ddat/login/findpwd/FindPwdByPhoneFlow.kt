/*
 * Runs the find-password-by-phone request for FindPasswordViewModel and routes its outcome into
 * the view model's LiveData. A loading dialog is shown first, the repository call runs on the IO
 * dispatcher, and the result is handled back on Main. A decrypted result goes to loginSuccess, and
 * every failure becomes a text in errorMessage. The finally block hides the dialog whatever the
 * outcome.
 */
package com.android.ddat.login.findpwd

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.network.ResponseHelper
import com.android.ddat.api.request.FindPwdByPhoneBody
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 根据手机找回密码
 */
internal suspend fun FindPasswordViewModel.findPwdByPhoneFlow(
    isShowDialog: Boolean,
    model: BaseViewModel,
    request: FindPwdByPhoneBody) {
    // The whole body runs on Main so that the LiveData value setters are legal; only the
    // repository call moves to IO.
    return withContext(Dispatchers.Main) {
        if (isShowDialog) {
            // The dialog is raised before the try, so the finally block is sure to clear it.
            model.showDialog.value = true
        }
        try {
            withContext(Dispatchers.IO) {
                val response = mRepository.findPwdByPhone(request)
                // Back to Main because setting LiveData value from a background thread throws.
                withContext(Dispatchers.Main) {
                    // 请求成功
                    if (response.isSuccessful) {
                        response.body()?.run {
                            // On success the result is decrypted and cast safely; a non-String
                            // result posts null to loginSuccess.
                            if (success) {
                                //请求返回成功
                                val data = AesEncode.desEncrypt(result) as? String
                                (loginSuccess as MutableLiveData<String?>).value = data
                            } else {
                                errorMessage.value = ResponseHelper.logResponseMessage(this, "HTTP RESPONSE")
                            }
                        }
                    } else {
                        // An HTTP 401 always starts login, whether or not user data is stored.
                        if (401 == response.code()) {
                            model.startLogin()
                            errorMessage.value = "请先登录"
                        } else {
                            response.errorBody()?.apply {
                                // Otherwise the error body is checked for a 401 marker; login is
                                // started only when stored user_info is non-empty, but the message
                                // is set either way.
                                if (ResponseHelper.streamMatches(this, "it", model, this, "401")) {
                                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                        errorMessage.value = "请先登录"
                                        model.startLogin()
                                    } else {
                                        errorMessage.value = "请先登录"
                                    }
                                } else {
                                    // Any other error body is turned into text and shown as the
                                    // error.
                                    errorMessage.value = model.stream2String(this)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // Any exception from the call or its handling surfaces its message as the error.
            if (e.message.toString().contains("Unable to resolve host")) {
                errorMessage.value = e.message
            } else {
                errorMessage.value = e.message
            }
        } finally {
            // This runs on success, failure, exception or cancellation, so the dialog never stays
            // open.
            if (isShowDialog) {
                model.showDialog.value = false
            }
        }
    }
}
