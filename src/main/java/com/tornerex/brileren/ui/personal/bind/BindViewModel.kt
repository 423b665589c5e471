/*
 * Wraps the bind and change endpoints for phone numbers and email addresses. The availability
 * check runs inline: the request goes to IO, the response is handled back on the viewModelScope's
 * main thread, and any exception becomes errorMessage. Every other action launches a coroutine
 * that calls its launcher with true and the view model twice. The launcher calls the matching
 * xxxRequest, which builds the body where needed, calls BindRepository and switches to Main for
 * its response handler.
 */
package com.tornerex.brileren.ui.personal.bind

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.BindEmailRequest
import com.tornerex.brileren.data.bean.request.BindPhoneRequest
import com.tornerex.brileren.data.bean.request.ChangeEmailRequest
import com.tornerex.brileren.data.bean.request.PhoneOrEmailIsBindBody
import com.tornerex.brileren.data.bean.request.SendEmailMsgBody
import com.tornerex.brileren.data.bean.request.SendSMSBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 绑定/更换手机号和邮箱。每个请求由同名的 xxxLaunch 在 IO 上发出，结果交给 xxxResponse 处理。
 */
class BindViewModel : BaseViewModel() {
    /**
     * Created on first use, so no ApiService is built until a request runs.
     */
    private val mRepository: BindRepository by lazy { BindRepository() }

    /** The bind check passed: the number or address is free to use. */
    var phoneOrEmailIsBindTrue: MutableLiveData<String> = MutableLiveData()

    /** The bind check failed; the value is the message to show. */
    var phoneOrEmailIsBindFalse: MutableLiveData<String> = MutableLiveData()

    fun phoneOrEmailIsBind(req: PhoneOrEmailIsBindBody) {
        viewModelScope.launch {
            try {
                // Only this call runs on IO; phoneOrEmailIsBindResponse runs on the main thread of
                // viewModelScope.
                val response = withContext(Dispatchers.IO) { mRepository.phoneOrEmailIsBind(req) }
                phoneOrEmailIsBindResponse(response, this@BindViewModel, this@BindViewModel)
            } catch (e: Throwable) {
                // An exception thrown by the request skips the handler, so neither
                // phoneOrEmailIsBindTrue nor phoneOrEmailIsBindFalse is set.
                errorMessage.value = e.message
            }
        }
    }

    /**
     * Only the number is passed here; sendSmsRequest wraps it in SendSMSBody on IO.
     */
    fun sendSms(phone: String) {
        viewModelScope.launch { sendSmsLaunch(true, this@BindViewModel, this@BindViewModel, phone) }
    }

    fun sendEmailMsg(email: String) {
        viewModelScope.launch { sendEmailMsgLaunch(true, this@BindViewModel, this@BindViewModel, email) }
    }

    fun bindPhone(req: BindPhoneRequest) {
        viewModelScope.launch { bindPhoneLaunch(true, this@BindViewModel, this@BindViewModel, req) }
    }

    /**
     * Takes the same BindPhoneRequest as bindPhone but reaches the change endpoint through
     * changePhoneRequest.
     */
    fun changePhone(req: BindPhoneRequest) {
        viewModelScope.launch { changePhoneLaunch(true, this@BindViewModel, this@BindViewModel, req) }
    }

    fun bindEmail(req: BindEmailRequest) {
        viewModelScope.launch { bindEmailLaunch(true, this@BindViewModel, this@BindViewModel, req) }
    }

    /**
     * Unlike bindEmail, this takes a ChangeEmailRequest.
     */
    fun changeEmail(req: ChangeEmailRequest) {
        viewModelScope.launch { changeEmailLaunch(true, this@BindViewModel, this@BindViewModel, req) }
    }

    // The launchers call these on Dispatchers.IO; each response is handled back on Main.
    suspend fun sendSmsRequest(model: BaseViewModel, viewModel: BindViewModel, phone: String) {
        // The body is built here from the plain number, so callers never construct SendSMSBody.
        val response = mRepository.sendSms(SendSMSBody(phone))
        withContext(Dispatchers.Main) { sendSmsResponse(response, model, viewModel) }
    }

    suspend fun sendEmailMsgRequest(model: BaseViewModel, viewModel: BindViewModel, email: String) {
        val response = mRepository.sendEmailMsg(SendEmailMsgBody(email))
        withContext(Dispatchers.Main) { sendEmailMsgResponse(response, model, viewModel) }
    }

    suspend fun bindPhoneRequest(model: BaseViewModel, viewModel: BindViewModel, request: BindPhoneRequest) {
        val response = mRepository.bindPhone(request)
        withContext(Dispatchers.Main) { bindPhoneResponse(response, model, viewModel) }
    }

    suspend fun changePhoneRequest(model: BaseViewModel, viewModel: BindViewModel, request: BindPhoneRequest) {
        val response = mRepository.changePhone(request)
        withContext(Dispatchers.Main) { changePhoneResponse(response, model, viewModel) }
    }

    suspend fun bindEmailRequest(model: BaseViewModel, viewModel: BindViewModel, request: BindEmailRequest) {
        val response = mRepository.bindEmail(request)
        withContext(Dispatchers.Main) { bindEmailResponse(response, model, viewModel) }
    }

    suspend fun changeEmailRequest(model: BaseViewModel, viewModel: BindViewModel, request: ChangeEmailRequest) {
        val response = mRepository.changeEmail(request)
        withContext(Dispatchers.Main) { changeEmailResponse(response, model, viewModel) }
    }
}

/**
 * Stateless forwarder: each suspend method returns the ApiService result unchanged, and any
 * network exception propagates to the BindViewModel caller.
 */
class BindRepository : BaseRepository() {
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    suspend fun phoneOrEmailIsBind(req: PhoneOrEmailIsBindBody) = apiService.phoneOrEmailIsBind(req)
    suspend fun sendSms(req: SendSMSBody) = apiService.sendSMS(req)
    suspend fun sendEmailMsg(req: SendEmailMsgBody) = apiService.sendEmailMsg(req)
    suspend fun bindPhone(req: BindPhoneRequest) = apiService.bindPhone(req)
    suspend fun changePhone(req: BindPhoneRequest) = apiService.changePhone(req)
    suspend fun bindEmail(req: BindEmailRequest) = apiService.bindEmail(req)
    suspend fun changeEmail(req: ChangeEmailRequest) = apiService.changeEmail(req)
}
