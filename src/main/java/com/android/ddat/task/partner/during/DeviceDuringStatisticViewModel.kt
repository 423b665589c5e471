/*
 * Loads a device's paged statistic list and a rules text from TaskRepository and exposes them to a
 * screen through LiveData. Refresh resets the page counter to 1, and load-more asks for the page
 * after the last one that arrived. Each request asks for 10 records, and the reply becomes a
 * ListCallback that says whether it is the first page and whether it is the last. Repository calls
 * run on Dispatchers.IO, and results are handled back on the main thread. Failures are reported
 * through the inherited errorMessage, and 401 responses can call startLogin.
 */
package com.android.ddat.task.partner.during

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.task.TaskRepository
import com.android.ddat.task.entity.DeviceDuringStatisticEntity
import com.android.ddat.task.entity.request.DeviceDuringStatisticRequest
import com.android.ddat.task.entity.response.DuringRulesResponse
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.common.data.model.ListResponse
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeviceDuringStatisticViewModel : BaseViewModel() {
    private val mRepository: TaskRepository by lazy { TaskRepository() }

    /**
     * Last page that arrived successfully. It changes only in the success branch and in refresh.
     */
    private var pageNo: Int = 1

    private val _rentOrderListData: MutableLiveData<ListCallback<DeviceDuringStatisticEntity>> = MutableLiveData()
    val rentOrderListData: LiveData<ListCallback<DeviceDuringStatisticEntity>> = _rentOrderListData

    private val _rules = MutableLiveData<String>()
    val rules: LiveData<String> get() = _rules

    /**
     * Shared by refresh and load-more. It builds a request for a fixed page size of 10 and
     * publishes either a ListCallback or an error message.
     */
    private fun getDeviceDuringStatisticData(deviceNum: String, page: Int) {
        val request = DeviceDuringStatisticRequest(
            deviceNumber = deviceNum,
            pageNo = page,
            pageSize = 10,
        )
        // The check runs before anything is launched. When offline, no request is made and pageNo
        // stays unchanged, so the next load-more asks for the same page again.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "网络连接失败"
            return
        }

        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    mRepository.deviceDuringStatisticList(request)
                }
                try {
                    if (response.isSuccessful) {
                        response.body()?.let { result ->
                            if (result.success) {
                                // The result string goes through AesEncode.desEncrypt, and Gson
                                // parses that text. The TypeToken keeps the generic element type
                                // so the records are parsed as DeviceDuringStatisticEntity.
                                val desResponse = AesEncode.desEncrypt(result.result)
                                val listType = object : TypeToken<ListResponse<DeviceDuringStatisticEntity>>() {}.type
                                val data = Gson().fromJson<ListResponse<DeviceDuringStatisticEntity>>(desResponse, listType)
                                // A null parse result or null records counts as an empty page.
                                val list = data?.records ?: emptyList()
                                val isFirstPage = page == 1
                                pageNo = page
                                // A short page ends the list. For example, 7 records gives true. A
                                // final page of exactly 10 reads as not last, so the next load
                                // returns 0 records and marks the end.
                                val isLastPage = list.size < 10
                                _rentOrderListData.postValue(
                                    ListCallback(
                                        isFirstPage, isLastPage, list
                                    )
                                )
                            } else {
                                errorMessage.value = result.message.toString()
                            }
                        }
                    } else {
                        response.errorBody()?.let {
                            val errorText = stream2String(it)
                            // Matches "401" anywhere in the error body text. Login starts only
                            // when a non-empty "user_info" value is stored, but the login message
                            // is shown in either case.
                            when (errorText.contains("401")) {
                                true -> {
                                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                        startLogin()
                                    }
                                    errorMessage.value = "请先登录"
                                }

                                else -> errorMessage.value = errorText
                            }
                        }
                    }
                } catch (e: Exception) {
                    errorMessage.value = e.message
                    CLog.e("BaseViewModel", e)
                }
            } catch (exception: Throwable) {
                errorMessage.value = if (exception.message.toString().contains("Unable to resolve host"))
                    exception.message
                else
                    exception.message
            }
        }
    }

    //获取统计规则
    fun getDuringStatisticRules() {
        // The coroutine starts on Main, does the repository call on IO, and switches back to Main
        // before assigning _rules.value. LiveData setValue must run on the main thread.
        viewModelScope.launch(Dispatchers.Main) {
            try {
                //比较耗时的操作
                withContext(Dispatchers.IO) {
                    val response = mRepository.getDuringStatisticRules()
                    //修改UI
                    withContext(Dispatchers.Main) {
                        if (response.isSuccessful) {
                            // A reply with success false is only logged here. No errorMessage is
                            // set, so the rules text stays unchanged.
                            response.body()?.let { result ->
                                if (result.success) {
                                    val rules = ResponseHelper.parseResultT(result, DuringRulesResponse::class.java)
                                    // A null parsed response or a null title publishes an empty
                                    // string.
                                    _rules.value = rules?.title ?: ""
                                } else CLog.d("HTTP RESPONSE", result.toString())
                            }
                        } else {
                            response.code()
                            // A 401 status code calls startLogin without checking the stored
                            // "user_info". A 401 found only inside the error body needs that
                            // stored value before it calls startLogin.
                            if (401 == response.code()) {
                                startLogin()
                            } else {
                                response.errorBody()?.let {
                                    val errorText = stream2String(it)
                                    if (errorText.contains("401")) {
                                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                            startLogin()
                                        }
                                    } else {
                                        errorMessage.value = errorText
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                // This catch also covers exceptions thrown inside the Main block, not only the
                // network call.
                val errorInfo: String?
                if (e.message.toString().contains("Unable to resolve host")) {
                    errorInfo = e.message
                } else {
                    errorInfo = e.message
                }
                errorMessage.value = errorInfo
            }
        }
    }

    fun loadMoreDeviceDuringStatistic(deviceNum: String) {
        // The counter advances only once the page arrives, so the first load after a refresh asks
        // for page 2 and a failed load is asked for again.
        getDeviceDuringStatisticData(deviceNum, pageNo + 1)
    }

    fun refreshDeviceDuringStatistic(deviceNum: String) {
        // Resetting the counter first makes the request ask for page 1. That reply is flagged as
        // the first page.
        pageNo = 1
        getDeviceDuringStatisticData(deviceNum, pageNo)
    }
}
