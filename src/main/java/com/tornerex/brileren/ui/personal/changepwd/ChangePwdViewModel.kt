/*
 * Makes two independent calls. pwdCheck validates a candidate password inline and reports through
 * pwdCheckSuccess and pwdCheckError. changePwd goes through launchChangePwd, which calls
 * changePwdRequest on IO and hands the response to handleChangePwdResponse on Main.
 */
package com.tornerex.brileren.ui.personal.changepwd

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.ChangePwdRequest
import com.tornerex.brileren.data.bean.request.PwdCheckRequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 修改密码：校验新密码格式，提交修改。
 */
class ChangePwdViewModel : BaseViewModel() {
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    var pwdCheckSuccess: MutableLiveData<String> = MutableLiveData()
    /**
     * Also receives the exception message when the check request itself fails, so transport errors
     * reach the screen through the same LiveData as a rejected password.
     */
    var pwdCheckError: MutableLiveData<String> = MutableLiveData()

    fun changePwd(req: ChangePwdRequest) {
        viewModelScope.launch { launchChangePwd(true, this@ChangePwdViewModel, this@ChangePwdViewModel, req) }
    }

    fun pwdCheck(password: String) {
        viewModelScope.launch {
            try {
                // The password is wrapped in PwdCheckRequestBody and sent on IO; the handler then
                // runs on the main thread.
                val response = withContext(Dispatchers.IO) { apiService.pwdCheck(PwdCheckRequestBody(password)) }
                handlePwdCheckResponse(response, this@ChangePwdViewModel, this@ChangePwdViewModel)
            } catch (e: Throwable) {
                pwdCheckError.value = e.message
            }
        }
    }

    /** Called by launchChangePwd on Dispatchers.IO; the response is handled back on Main. */
    suspend fun changePwdRequest(model: BaseViewModel, viewModel: ChangePwdViewModel, req: ChangePwdRequest) {
        val response = apiService.changePwd(req)
        withContext(Dispatchers.Main) { handleChangePwdResponse(response, model, viewModel) }
    }
}
