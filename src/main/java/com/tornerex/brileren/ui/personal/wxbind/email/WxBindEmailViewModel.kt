/*
 * Drives email binding: checking whether an address is already bound, sending and checking a code,
 * and binding. All four public calls go through request(), which shows the loading dialog and runs
 * the Retrofit call on IO. It then gives the response to a handle function on the main thread,
 * passing this view model twice. Within this class, only showDialog and errorMessage are written;
 * the other LiveData fields are left to the handlers.
 */
package com.tornerex.brileren.ui.personal.wxbind.email

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.BindingPhoneOrEmailRequestBody
import com.tornerex.brileren.data.bean.request.CheckCodeRequestBody
import com.tornerex.brileren.data.bean.request.PhoneOrEmailIsBindBody
import com.tornerex.brileren.data.bean.request.SendCodeRequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * 微信账号绑定邮箱：校验邮箱、发送验证码、校验验证码并绑定。结果由 handleXxx 分发到下面的 LiveData。
 */
class WxBindEmailViewModel : BaseViewModel() {
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    var phoneOrEmailIsBindTrue: MutableLiveData<String?> = MutableLiveData()
    var phoneOrEmailIsBindFalse: MutableLiveData<String> = MutableLiveData()
    var bindingPhoneOrEmailSuccess: MutableLiveData<String?> = MutableLiveData()
    var bindingPhoneOrEmailError: MutableLiveData<String> = MutableLiveData()
    var setPWDSuccess: MutableLiveData<String?> = MutableLiveData()

    /** With isNeedToSend, a free address is sent a binding code right after the check. */
    fun phoneOrEmailIsBind(req: PhoneOrEmailIsBindBody, isNeedToSend: Boolean) {
        // Inside these lambdas this is the view model, since handle is a plain function type with
        // no receiver.
        request({ apiService.phoneOrEmailIsBind(req) }) {
            handlePhoneOrEmailIsBind(it, this, this, isNeedToSend, req)
        }
    }

    fun sendSMS(req: SendCodeRequestBody) {
        request({ apiService.sendCode(req) }) { handleSendSms(it, this, this) }
    }

    fun checkCode(req: CheckCodeRequestBody) {
        request({ apiService.checkCode(req) }) { handleCheckCode(it, this, this) }
    }

    fun bindingPhoneOrEmail(req: BindingPhoneOrEmailRequestBody) {
        request({ apiService.bindingPhoneOrEmail(req) }) { handleBindingPhoneOrEmail(it, this, this) }
    }

    /** Runs the call on IO with the loading dialog and hands the response to the handler on Main. */
    private fun request(call: suspend () -> Response<*>, handle: (Response<*>) -> Unit) {
        viewModelScope.launch {
            showDialog.value = true
            try {
                // handle runs inside the try, so an exception thrown by a handler is reported
                // through errorMessage as well, and the dialog still closes in finally.
                handle(withContext(Dispatchers.IO) { call() })
            } catch (e: Throwable) {
                errorMessage.value = e.message
            } finally {
                showDialog.value = false
            }
        }
    }
}
