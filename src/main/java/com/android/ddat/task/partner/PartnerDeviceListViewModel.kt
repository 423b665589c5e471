/*
 * Loads a partner's device list one page at a time and publishes each page for the screen to show.
 * Each request is checked for connectivity, fetched on the IO dispatcher, decrypted and parsed
 * into a ListResponse, and each record is tagged with the search keyword before a
 * DeviceListSearchCallback is posted. The only shared state is pageNo: refreshPartnerDevice resets
 * it to 1, loadMorePartnerDevice asks for the next page, and it moves forward only after a page
 * parses. All failures end up in the inherited errorMessage.
 */
package com.android.ddat.task.partner

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.task.TaskRepository
import com.android.ddat.task.entity.partner.PartnerDeviceEntity
import com.android.ddat.task.entity.request.PartnerDeviceListRequest
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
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

/**
 * 渠道商设备列表
 */
class PartnerDeviceListViewModel : BaseViewModel() {

    companion object {
        /**
         * Used both as the requested page size and as the last-page test: a page with fewer
         * records than this is treated as the end of the list.
         */
        private const val PAGE_SIZE = 20
    }

    internal val mRepository: TaskRepository by lazy { TaskRepository() }

    /**
     * Last page that loaded successfully, so a failed load-more asks for the same page again on
     * the next call.
     */
    private var pageNo = 1

    /**
     * Internal mutable holder; the screen reads the results through clubPartnerDeviceListData.
     */
    internal val _clubPartnerDeviceListData =
        MutableLiveData<DeviceListSearchCallback>()

    val clubPartnerDeviceListData: LiveData<DeviceListSearchCallback>
        get() = _clubPartnerDeviceListData

    private fun getPartnerDeviceList(pageNo: Int, partnerId: String, searchKeyword: String?) {

        val request = PartnerDeviceListRequest(pageNo, PAGE_SIZE, partnerId, searchKeyword)

        // When offline, no request is made and no callback is posted, only the error message.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "网络连接失败"
            return
        }

        viewModelScope.launch {
            try {
                // Exceptions thrown by the repository call here skip the inner handler and reach
                // the outer Throwable catch.
                val result = withContext(Dispatchers.IO) {
                    mRepository.getPartnerDeviceList(request)
                }
                try {
                    if (result.isSuccessful) {
                        val response = result.body()
                        response?.let {
                            if (it.success) {
                                // The response's result field carries an encrypted string, so it
                                // is decrypted before Gson parses it into the typed list.
                                val desEncrypt = AesEncode.desEncrypt(it.result)
                                val type = object :
                                    TypeToken<ListResponse<PartnerDeviceEntity>>() {}.type
                                val baseListResponse: ListResponse<PartnerDeviceEntity> =
                                    Gson().fromJson(desEncrypt, type)
                                // Each record remembers which search produced it.
                                baseListResponse?.records?.forEach { item ->
                                    item.searchKeyword = searchKeyword
                                }
                                this@PartnerDeviceListViewModel.pageNo = pageNo
                                // The two flags are worked out from the page: for pageNo 1 with 20
                                // records, the second argument is true and the third is false; for
                                // 7 records the third is true; for null records the list is empty
                                // and the third is true.
                                _clubPartnerDeviceListData.postValue(
                                    DeviceListSearchCallback(
                                        searchKeyword, pageNo == 1,
                                        (baseListResponse?.records?.size ?: 0) < PAGE_SIZE,
                                        baseListResponse?.records ?: emptyList()
                                    )
                                )
                            } else {
                                errorMessage.value = it.message.toString()
                            }
                        }
                    } else {
                        // An error body whose text contains "401" is treated as not logged in, and
                        // the prompt is shown either way.
                        result.errorBody()?.let {
                            val errorText = stream2String(it)
                            if (errorText.contains("401")) {
                                // startLogin runs only when stored user_info is non-empty.
                                if (!TextUtils.isEmpty(
                                        DataStoreUtils.readStringData(
                                            "user_info",
                                            ""
                                        )
                                    )
                                ) {
                                    startLogin()
                                }
                                errorMessage.value = ("请先登录")
                            } else {
                                errorMessage.value = errorText
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Decryption, JSON parsing and error-body reading fail here and are also
                    // logged.
                    errorMessage.value = (e.message)
                    CLog.e("BaseViewModel", e)
                }
            } catch (e: Throwable) {
                if (e.message.toString().contains("Unable to resolve host")) {
                    errorMessage.value = (e.message)
                } else {
                    errorMessage.value = (e.message)
                }
            }
        }
    }

    fun loadMorePartnerDevice(partnerId: String, searchKeyword: String? = null) {
        // Asks for the page after the last one loaded, so the first load-more after a refresh asks
        // for page 2; the counter advances only when that page arrives.
        getPartnerDeviceList(pageNo + 1, partnerId, searchKeyword)
    }

    /**
     * pageNo is reset before the request, so it stays 1 even if the refresh then fails.
     */
    fun refreshPartnerDevice(partnerId: String, searchKeyword: String? = null) {
        pageNo = 1
        getPartnerDeviceList(pageNo, partnerId, searchKeyword)
    }
}
