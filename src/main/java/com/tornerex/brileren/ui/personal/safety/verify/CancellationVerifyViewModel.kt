/*
 * Sends a verification code by SMS or by email and submits the account deletion. Each call runs on
 * IO inside viewModelScope and passes its response to an action object whose execute() runs back
 * on the main thread. A thrown error from any of the three calls goes to errorMessage.
 */
package com.tornerex.brileren.ui.personal.safety.verify

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.DeleteAccountRequest
import com.tornerex.brileren.data.bean.request.SendEmailMsgBody
import com.tornerex.brileren.data.bean.request.SendSMSBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 注销账号前的身份验证：向绑定的手机号或邮箱发送验证码，带验证码提交注销。
 */
class CancellationVerifyViewModel : BaseViewModel() {
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    /**
     * Typed as read-only LiveData, though the instance is a MutableLiveData; only code that holds
     * it as MutableLiveData can set a value.
     */
    val deleteAccountSuccess: LiveData<String?> = MutableLiveData()

    /**
     * sendSMS and sendEmailMsg leave showDialog untouched; only deleteAccount shows the loading
     * dialog.
     */
    fun sendSMS(phone: String) {
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) { apiService.sendSMS(SendSMSBody(phone)) }
                CancellationVerifySendSmsAction(response, this@CancellationVerifyViewModel).execute()
            } catch (e: Throwable) {
                errorMessage.value = e.message
            }
        }
    }

    fun sendEmailMsg(email: String) {
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) { apiService.sendEmailMsg(SendEmailMsgBody(email)) }
                CancellationVerifySendEmailAction(response, this@CancellationVerifyViewModel).execute()
            } catch (e: Throwable) {
                errorMessage.value = e.message
            }
        }
    }

    fun deleteAccount(req: DeleteAccountRequest) {
        viewModelScope.launch {
            // Set before the request and cleared in finally, so the dialog closes after success, a
            // handled response or a thrown error alike.
            showDialog.value = true
            try {
                val response = withContext(Dispatchers.IO) { apiService.deleteAccount(req) }
                CancellationVerifyDeleteAccountAction(response, this@CancellationVerifyViewModel).execute()
            } catch (e: Throwable) {
                errorMessage.value = e.message
            } finally {
                showDialog.value = false
            }
        }
    }
}
