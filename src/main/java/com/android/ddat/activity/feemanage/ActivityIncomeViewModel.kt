/*
 * Loads pages of "income" money-flow records, ten at a time, for a paged list. refreshIncomeList
 * restarts at page 1 and loadMoreIncomeList asks for the page after the last one loaded. Each
 * fetch runs on the IO dispatcher, and the body's result field is AES-decrypted and parsed by
 * Gson. The records, or an empty page on any failure, are posted through activityIncomeListData.
 * Errors go to the base class's errorMessage or noNetworkMessage.
 */
package com.android.ddat.activity.feemanage

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.entity.MoneyFlowEntity
import com.android.ddat.activity.request.ActivityFlowRequest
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

class ActivityIncomeViewModel : BaseViewModel() {

    private val mRepo by lazy { ActivityRepository() }
    /**
     * Last page that loaded successfully; failed requests leave it unchanged, so a retried
     * load-more asks for the same page again.
     */
    private var pageNo = 1

    private val _activityIncomeListData = MutableLiveData<ListCallback<MoneyFlowEntity>>()
    val activityIncomeListData: LiveData<ListCallback<MoneyFlowEntity>>
        get() = _activityIncomeListData

    /**
     * The parameter shadows the field, which is why the success path writes the field through
     * this@ActivityIncomeViewModel.
     */
    private fun getActivityIncomeList(pageNo: Int) {
        // 构建请求参数对象
        val request = ActivityFlowRequest(pageNo, 10, "income")
        // With no connection nothing is sent. Then, as on any failure below, an empty page that
        // replaces nothing is posted beside the message, so the list still finishes its refresh
        // or load-more.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "网络连接失败"
            _activityIncomeListData.postValue(ListCallback(refresh = false, list = emptyList()))
            return
        }
        viewModelScope.launch {
            val isShowDialog = false
            if (isShowDialog) showDialog.value = true
            try {
                // Exceptions thrown by the request itself propagate to the outer catch, not the
                // inner one.
                val response = withContext(Dispatchers.IO) {
                    mRepo.getAccountFlowList(request)
                }

                // This inner catch covers decryption and parsing failures and logs them.
                try {
                    if (response.isSuccessful) {
                        val res = response.body()
                        res?.let {
                            if (it.success) {
                                val decryptStr = AesEncode.desEncrypt(it.result)
                                val type =
                                    object : TypeToken<ListResponse<MoneyFlowEntity>>() {}.type
                                val data =
                                    Gson().fromJson<ListResponse<MoneyFlowEntity>>(decryptStr, type)
                                // A null parse result or null records becomes an empty page rather
                                // than an error.
                                val list = data?.records ?: emptyList()
                                this@ActivityIncomeViewModel.pageNo = pageNo
                                // Page 1 with 10 records gives refresh=true, end=false; page 3
                                // with 4 records gives refresh=false, end=true. A final page of
                                // exactly 10 leaves end false, and the next load-more then returns
                                // an empty page with end=true.
                                _activityIncomeListData.postValue(
                                    ListCallback(
                                        refresh = (pageNo == 1), end = list.size < 10, list = list
                                    )
                                )
                            } else {
                                // Setting .value directly is allowed here because viewModelScope
                                // runs this block on the main thread.
                                errorMessage.value = it.message.toString()
                                _activityIncomeListData.postValue(ListCallback(refresh = false, list = emptyList()))
                            }
                        }
                    } else {
                        val errorResponse = response.errorBody()

                        errorResponse?.let {
                            val errorDetails = stream2String(it)
                            // A 401 is found by searching the raw error body text for "401".
                            if (errorDetails.contains("401")) {
                                // Login is opened only when stored user_info is non-empty, but the
                                // login prompt message is shown either way.
                                if (!TextUtils.isEmpty(
                                        DataStoreUtils.readStringData(
                                            "user_info", ""
                                        )
                                    )
                                ) {
                                    startLogin()
                                }
                                errorMessage.value = "请先登录"
                            } else {
                                errorMessage.value = errorDetails
                            }
                            _activityIncomeListData.postValue(ListCallback(refresh = false, list = emptyList()))
                        }
                    }
                } catch (e: Exception) {
                    errorMessage.value = e.message
                    _activityIncomeListData.postValue(ListCallback(refresh = false, list = emptyList()))
                    CLog.e("BaseViewModel", e)
                }
            } catch (e: Throwable) {
                // A failed DNS lookup is reported as a connectivity problem; all other throwables
                // go to errorMessage.
                if (e.message.toString().contains("Unable to resolve host")) {
                    noNetworkMessage.value = e.message
                } else {
                    errorMessage.value = e.message
                }
                _activityIncomeListData.postValue(ListCallback(refresh = false, list = emptyList()))
            } finally {
                if (isShowDialog) showDialog.value = false
            }
        }
    }


    fun loadMoreIncomeList(userId: String) {
        // The first load-more after a refresh requests page 2; pageNo advances only when that page arrives.
        getActivityIncomeList(pageNo + 1)
    }

    fun refreshIncomeList(userId: String) {
        // Resetting first means the reply is posted with refresh=true, so the list replaces its
        // contents.
        pageNo = 1
        getActivityIncomeList(pageNo)
    }


}
