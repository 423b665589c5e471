/*
 * Runs the two account-deletion calls, deleteCheck() and deleteAccount(), each in its own
 * coroutine. The loading dialog is shown, the request runs on IO, and the response goes to a
 * result-handler object that gets this view model for both of its arguments. The dialog is cleared
 * in finally, so it closes on every outcome, including a thrown error.
 */
package com.tornerex.brileren.ui.personal.safety.cancellation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.DeleteAccountRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 注销账号：先检查能否注销，再提交注销。两个请求的失败都写入 deleteAccountError。
 */
class AccountCancellationViewModel : BaseViewModel() {
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    var deleteCheckSuccess: MutableLiveData<String?> = MutableLiveData()
    var deleteAccountSuccess: MutableLiveData<String?> = MutableLiveData()
    var deleteAccountError: MutableLiveData<String> = MutableLiveData()

    /**
     * Check-then-delete order is left to the caller; neither method reads the other's result or
     * state.
     */
    fun deleteCheck() {
        viewModelScope.launch {
            showDialog.value = true
            try {
                val response = withContext(Dispatchers.IO) { apiService.deleteCheck() }
                // invokeSuspend runs on the main thread once withContext has returned, so the
                // handler sees the finished response.
                AccountDeleteCheckResultHandler(response, this@AccountCancellationViewModel, this@AccountCancellationViewModel).invokeSuspend()
            } catch (e: Throwable) {
                deleteAccountError.value = e.message
            } finally {
                showDialog.value = false
            }
        }
    }

    fun deleteAccount(req: DeleteAccountRequest) {
        viewModelScope.launch {
            showDialog.value = true
            try {
                val response = withContext(Dispatchers.IO) { apiService.deleteAccount(req) }
                AccountDeleteResultHandler(response, this@AccountCancellationViewModel, this@AccountCancellationViewModel).invokeSuspend()
            } catch (e: Throwable) {
                deleteAccountError.value = e.message
            } finally {
                showDialog.value = false
            }
        }
    }
}
