/*
 * Loads one page of points income or points spending for a user through ScoreRepository, building
 * a PaggingRequestBody from userId, pageNum and pageSize. Each loader checks the network first,
 * then runs the repository call on IO. It passes the response, with this view model twice, to its
 * own launch object, whose execute() runs on the main thread. incomeList and payList are separate
 * streams, while a single total field serves both loaders.
 */
package com.tornerex.brileren.ui.personal.score

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.brileren.data.bean.ScoreIncomeResponse
import com.tornerex.brileren.data.bean.request.PaggingRequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 积分收入/支出明细，按页加载。
 */
class ScoreViewModel : BaseViewModel() {
    /**
     * Created on the first load; Kotlin's default lazy is synchronized, so one repository serves
     * both loaders.
     */
    private val mRepository: ScoreRepository by lazy { ScoreRepository() }

    val incomeList: LiveData<List<ScoreIncomeResponse>?> = MutableLiveData()
    val payList: LiveData<List<ScoreIncomeResponse>?> = MutableLiveData()

    /** Total count of the last loaded list on the server. */
    var total = 0

    fun integralincome(userId: String, pageNum: Int, pageSize: Int) {
        val req = PaggingRequestBody(userId, pageNum, pageSize)
        // The body is built before this check, but nothing is sent while offline, and the message
        // goes to noNetworkMessage rather than errorMessage.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "网络连接失败"
            return
        }
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) { mRepository.integralincome(req) }
                ScoreViewModelIntegralIncomeLaunch(response, this@ScoreViewModel, this@ScoreViewModel).execute()
            } catch (e: Throwable) {
                errorMessage.value = e.message
            }
        }
    }

    fun integralpay(userId: String, pageNum: Int, pageSize: Int) {
        val req = PaggingRequestBody(userId, pageNum, pageSize)
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "网络连接失败"
            return
        }
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) { mRepository.integralpay(req) }
                ScoreViewModelIntegralPayLaunch(response, this@ScoreViewModel, this@ScoreViewModel).execute()
            } catch (e: Throwable) {
                errorMessage.value = e.message
            }
        }
    }
}
