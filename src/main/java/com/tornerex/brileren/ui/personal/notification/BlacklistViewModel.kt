/*
 * Fetches the blacklist for a PaggingCurrentLoginUserIdRequest on IO and hands the response to
 * handleBlacklistResponse on the main thread. When offline it uses noNetworkMessage, and a thrown
 * error goes to errorMessage. cancelBlacklistInner has no coroutine of its own: the caller's
 * coroutine runs the cancel request, then switches to Main for handleCancelBlacklistResponse.
 */
package com.tornerex.brileren.ui.personal.notification

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.AddBlacklistRequest
import com.tornerex.brileren.data.bean.request.PaggingCurrentLoginUserIdRequest
import com.tornerex.brileren.data.bean.response.BlacklistResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 黑名单列表
 */
class BlacklistViewModel : BaseViewModel() {
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    var blackList: MutableLiveData<List<BlacklistResponse>?> = MutableLiveData()

    /** Total count of the list on the server. */
    var total = 0

    fun blacklist(req: PaggingCurrentLoginUserIdRequest) {
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "网络连接失败"
            return
        }
        // viewModelScope starts on the main thread, so only the request moves to IO; the handler
        // and the catch block set values on Main.
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) { apiService.blacklist(req) }
                handleBlacklistResponse(response, this@BlacklistViewModel)
            } catch (e: Throwable) {
                errorMessage.value = e.message
            }
        }
    }

    /** Called by cancelBlacklistWithDialog on Dispatchers.IO; the response is handled back on Main. */
    suspend fun cancelBlacklistInner(model: BaseViewModel, req: AddBlacklistRequest) {
        // Nothing here catches a failure: an exception from cancelBlacklist goes to the caller and
        // the handler is skipped. The handler gets the model argument, which need not be this view
        // model.
        val response = apiService.cancelBlacklist(req)
        withContext(Dispatchers.Main) { handleCancelBlacklistResponse(response, model, req) }
    }
}
