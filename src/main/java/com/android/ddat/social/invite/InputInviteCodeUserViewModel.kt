/*
 * Binds an invite code for the current user through UserRepository and reports the outcome through
 * LiveData. bindInviteCode raises the dialog flag, sends the request on the IO dispatcher, then
 * returns to Main so handleBindResponse can set LiveData values. Thrown errors and unsuccessful
 * responses end up in errorMessage, and a 401, whether from the status code or the error body
 * text, leads to the login flow.
 */
package com.android.ddat.social.invite

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.api.UserRepository
import com.android.ddat.social.request.BindInviteCodeRequest
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import app.network.ResponseHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

class InputInviteCodeUserViewModel : BaseViewModel() {
    private val mRepo by lazy { UserRepository() }

    private val _bindCodeResult = MutableLiveData<String>()

    val bindCodeResult: MutableLiveData<String>
        get() = _bindCodeResult

    fun bindInviteCode(inviteCode: String) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                showDialog.value = true
                // Covers both the network call and the response handling, so an exception thrown
                // in either one reaches onFailure.
                runCatching {
                    withContext(Dispatchers.IO) {
                        mRepo.bindInviteCode(BindInviteCodeRequest(inviteCode))
                            .let { response ->
                                withContext(Dispatchers.Main) {
                                    handleBindResponse(response)
                                }
                            }
                    }
                }.onFailure {
                    // Host resolution failures are not reported to the user
                    if (it.message.toString().contains("Unable to resolve host")) {
                        it.message
                    } else {
                        errorMessage.value = it.message
                    }
                }.also {
                    // Runs after either outcome, so the dialog flag is cleared even when the
                    // request throws.
                    showDialog.value = false
                }
            }
        }
    }

    private fun handleBindResponse(response: Response<BaseResponse>) {
        when {
            response.isSuccessful -> {
                response.body()?.also {
                    if (it.success) {
                        // On success the result string goes through AesEncode.desEncrypt before it
                        // is published to observers.
                        _bindCodeResult.value = AesEncode.desEncrypt(it.result)
                    } else {
                        errorMessage.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                    }
                }
            }
        
            response.code() == 401 -> {
                startLogin()
                errorMessage.value = "请先登录"
            }
        
            else -> {
                response.errorBody()?.also {
                    val errorText = stream2String(it)
                    // A non-401 status can still carry 401 in its error body text, and that case
                    // is treated as not logged in. Login only starts when the stored user_info
                    // value is non-empty.
                    if (errorText.contains("401")) {
                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                            errorMessage.value = "请先登录"
                            startLogin()
                        } else {
                            errorMessage.value = "请先登录"
                        }
                    } else {
                        errorMessage.value = errorText
                    }
                }
            }
        }
    }
}
