/*
 * Loads one order's refund history a page at a time and publishes each page to the UI as a
 * ListCallback through LiveData. Refresh and load-more both go through getRentRefundHistoryData,
 * and they differ only in which page they ask for. The request runs on the IO dispatcher, and its
 * result is decrypted and then parsed with Gson. The stored page number moves forward only after a
 * page loads successfully. Failures set errorMessage and post an empty callback with refresh and
 * end both false.
 */
package com.android.ddat.task.partner.refund

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.task.TaskRepository
import com.android.ddat.task.entity.RefundHistoryEntity
import com.android.ddat.task.entity.request.RentRefundRecordListRequest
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

class RefundHistoryViewModel : BaseViewModel() {
    /**
     * Created lazily, on the first request.
     */
    private val mRepository by lazy { TaskRepository() }
    /**
     * Last page that loaded successfully. If load-more of page 2 fails, this stays 1, so a retry
     * asks for page 2 again.
     */
    private var pageNo: Int = 1

    private val _rentOrderListData =
        MutableLiveData<ListCallback<RefundHistoryEntity>>()
    val rentOrderListData: LiveData<ListCallback<RefundHistoryEntity>>
        get() = _rentOrderListData

    /**
     * Requests the next page, so the first load-more after a refresh asks for page 2;
     * pageNo advances only once that page has loaded.
     */
    fun loadMoreRentRefundHistory(orderNo: String) {
        getRentRefundHistoryData(orderNo, pageNo + 1)
    }

    /**
     * Resets pageNo before the request, so later load-mores count from page 1 even if this refresh
     * fails.
     */
    fun refreshRentRefundHistory(orderNo: String) {
        pageNo = 1
        getRentRefundHistoryData(orderNo, pageNo)
    }

    /**
     * The pageNo parameter shadows the field, so inside this method the bare name means the
     * requested page.
     */
    private fun getRentRefundHistoryData(orderNo: String, pageNo: Int) {
        // Page size 100, which the end check below relies on.
        val requestModel = RentRefundRecordListRequest(orderNo, pageNo, 100)
        // When offline, as on any failure below, errorMessage is set and an empty page that
        // replaces nothing is posted, so the list still finishes its refresh or load-more.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "网络连接失败"
            _rentOrderListData.postValue(ListCallback(false, false, emptyList()))
            return
        }
        val isShowDialog = false
        viewModelScope.launch {
            if (isShowDialog) showDialog.value = true
            kotlin.runCatching {
                val response =
                    withContext(Dispatchers.IO) { mRepository.refundRecordHistory(requestModel) }
                try {
                    if (response.isSuccessful) {
                        response.body()?.run {
                            // An HTTP success can still carry a failure flag in the body.
                            if (this.success) {
                                // The result payload is encrypted JSON
                                val data: String = AesEncode.desEncrypt(result)
                                val type =
                                    object :
                                        TypeToken<ListResponse<RefundHistoryEntity>>() {}.type
                                val dataModel: ListResponse<RefundHistoryEntity> =
                                    Gson().fromJson<ListResponse<RefundHistoryEntity>>(
                                        data, type
                                    )
                                // Qualified to reach the field. It is set before the records are
                                // checked, so an empty page still counts as loaded.
                                this@RefundHistoryViewModel.pageNo = pageNo
                                dataModel?.records?.let {
                                    // With 100 records end is false, so more can load; with 37 it
                                    // is true. Refresh is true only for page 1, so the observer
                                    // replaces the list rather than appending.
                                    _rentOrderListData.postValue(
                                        ListCallback(
                                            refresh = pageNo == 1,
                                            end = it.size < 100,
                                            list = it
                                        )
                                    )
                                } ?: let {
                                    // Missing records are treated as the last page.
                                    _rentOrderListData.postValue(
                                        ListCallback(
                                            refresh = pageNo == 1,
                                            end = true,
                                            list = emptyList()
                                        )
                                    )
                                }
                            } else {
                                errorMessage.value = this.message.toString()
                                _rentOrderListData.postValue(ListCallback(false, false, emptyList()))
                            }
                        }
                    } else {
                        response.errorBody()?.run {
                            val errorText = stream2String(this)
                            // A 401 is detected by a substring of the error body. The login screen
                            // opens only when stored user_info is non-empty, but the login message
                            // is always set.
                            if (errorText.contains("401")) {
                                if (!DataStoreUtils.readStringData("user_info", "").isNullOrEmpty())
                                    startLogin()
                                errorMessage.value = "请先登录"
                            } else {
                                errorMessage.value = errorText
                            }
                        }
                        _rentOrderListData.postValue(ListCallback(false, false, emptyList()))
                    }
                } catch (e: Exception) {
                    errorMessage.value = e.message
                    _rentOrderListData.postValue(ListCallback(false, false, emptyList()))
                    CLog.e("BaseViewModel", e)
                }
            }.onFailure {
                if (it.message.toString().contains("Unable to resolve host")) {
                    errorMessage.value = it.message
                } else {
                    errorMessage.value = it.message
                }
                _rentOrderListData.postValue(ListCallback(false, false, emptyList()))
            }
            if (isShowDialog) showDialog.value = false
        }
    }
}
