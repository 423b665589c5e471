/*
 * Backs the phone binding screens: checking whether a number is bound, sending and checking a
 * code, checking a password, and binding. Every public call goes through request(), which shows
 * the loading dialog and runs the Retrofit call on IO. It hands the response to a handle…Response
 * function on the main thread with this view model twice, and reports a thrown error through
 * errorMessage. None of the LiveData fields except showDialog and errorMessage are written in this
 * class.
 */
package com.tornerex.brileren.ui.personal.wxbind.phone

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.BindingPhoneOrEmailRequestBody
import com.tornerex.brileren.data.bean.request.CheckCodeRequestBody
import com.tornerex.brileren.data.bean.request.PhoneOrEmailIsBindBody
import com.tornerex.brileren.data.bean.request.PwdCheckRequestBody
import com.tornerex.brileren.data.bean.request.SendCodeRequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * 微信账号绑定手机号（及其设置密码页）：校验号码、发送验证码、校验验证码、校验密码并绑定。
 */
class WxBindPhoneViewModel : BaseViewModel() {
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    var phoneOrEmailIsBindTrue: MutableLiveData<String?> = MutableLiveData()
    var phoneOrEmailIsBindFalse: MutableLiveData<String> = MutableLiveData()
    var bindingPhoneOrEmailSuccess: MutableLiveData<String?> = MutableLiveData()
    var bindingPhoneOrEmailError: MutableLiveData<String> = MutableLiveData()
    var pwdCheckSuccess: MutableLiveData<String?> = MutableLiveData()
    var pwdCheckError: MutableLiveData<String> = MutableLiveData()
    var gotoSetPwd: MutableLiveData<String?> = MutableLiveData()
    var setPWDSuccess: MutableLiveData<String?> = MutableLiveData()

    /** With isNeedToSend, a free number is sent a binding code right after the check. */
    fun phoneOrEmailIsBind(req: PhoneOrEmailIsBindBody, isNeedToSend: Boolean) {
        request({ apiService.phoneOrEmailIsBind(req) }) {
            // isNeedToSend and req are not part of the check request; both go to the handler along
            // with the response.
            handlePhoneOrEmailIsBindResponse(it, this, this, isNeedToSend, req)
        }
    }

    fun sendSMS(req: SendCodeRequestBody) {
        request({ apiService.sendCode(req) }) { handleSendSmsResponse(it, this, this) }
    }

    fun checkCode(req: CheckCodeRequestBody) {
        request({ apiService.checkCode(req) }) { handleCheckCodeResponse(it, this, this) }
    }

    /** isSetPwd: a passing check goes on to gotoSetPwd instead of pwdCheckSuccess. */
    fun pwdCheck(password: String, isSetPwd: Boolean) {
        // Only the password goes into PwdCheckRequestBody; isSetPwd is never sent and is passed to
        // the handler instead.
        request({ apiService.pwdCheck(PwdCheckRequestBody(password)) }) {
            handlePwdCheckResponse(it, this, this, isSetPwd)
        }
    }

    fun bindingPhoneOrEmail(req: BindingPhoneOrEmailRequestBody) {
        // The handler receives the request body along with the response.
        request({ apiService.bindingPhoneOrEmail(req) }) {
            handleBindingPhoneOrEmailResponse(it, this, this, req)
        }
    }

    /** Runs the call on IO with the loading dialog and hands the response to the handler on Main. */
    private fun request(call: suspend () -> Response<*>, handle: (Response<*>) -> Unit) {
        viewModelScope.launch {
            showDialog.value = true
            try {
                // Only call() runs on IO. handle runs on the main thread after withContext
                // returns, and since it sits inside the try, a handler exception also lands in
                // errorMessage.
                handle(withContext(Dispatchers.IO) { call() })
            } catch (e: Throwable) {
                errorMessage.value = e.message
            } finally {
                showDialog.value = false
            }
        }
    }
}
