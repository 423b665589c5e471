/*
 * Loads the template history one page at a time and publishes each outcome as a ListCallback
 * through templateHistoryListData. refreshTemplateHistory restarts at page 1, and
 * loadMoreTemplateHistory asks for the page after the last one that loaded. Both go through one
 * private loader, which fetches on the IO dispatcher, decrypts the result with AesEncode and
 * parses it with Gson. Failures set errorMessage and post an empty callback whose first two flags
 * are false. pageNo is the only state kept between calls.
 */
package com.android.ddat.activity.create

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.request.HistoryTemplateRequest
import com.android.ddat.activity.response.ActivityDetailResponse
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.data.model.ListResponse
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.reflect.Type

class HistoryTemplateChooseViewModel : BaseViewModel() {
    private val mRepository: ActivityRepository by lazy { ActivityRepository() }
    /**
     * Holds the last page that loaded successfully. It is set to 1 at the start, by a refresh, and
     * after each successful load.
     */
    private var pageNo: Int = 1;
    private val _templateHistoryListData = MutableLiveData<ListCallback<ActivityDetailResponse>>()
    public val templateHistoryListData: LiveData<ListCallback<ActivityDetailResponse>> =
        _templateHistoryListData

    companion object {
        /**
         * Serves both as the requested page size and as the end-of-list test: a page with fewer
         * than 10 records is treated as the last.
         */
        private const val PAGE_SIZE = 10
    }

    /**
     * 获取模板历史
     */
    private fun getTemplateHistoryList(pageNo: Int) {
        val request = HistoryTemplateRequest(
            pageNo,
            PAGE_SIZE
        )
        // When offline no request is made. Then, as on any failure below, an error message is set
        // and an empty page that replaces nothing is posted, so the dialog still stops its loading
        // view and its refresh or load-more.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "网络连接失败"
            _templateHistoryListData.postValue(ListCallback(false, false, emptyList()))
            return;
        }
        // viewModelScope runs on the main dispatcher, and withContext returns there after the
        // fetch. This lets errorMessage.value be assigned directly inside the coroutine.
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    mRepository.historyTemplateList(request)
                }
                try {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            if (it.success) {
                                // The payload arrives encrypted in result and is decrypted before
                                // parsing. A failure in decryption or in Gson is caught by the
                                // inner catch.
                                val deString: String = AesEncode.desEncrypt(it.result)
                                val type: Type =
                                    object : TypeToken<ListResponse<ActivityDetailResponse>>() {}.type
                                val result: ListResponse<ActivityDetailResponse> = Gson().fromJson(
                                    deString,
                                    type
                                )
                                val records = result?.records ?: emptyList()
                                // The counter is only written here. If a load-more fails, for
                                // example asking for page 3 while pageNo is 2, pageNo stays 2, so
                                // the next scroll asks for page 3 again.
                                this@HistoryTemplateChooseViewModel.pageNo = pageNo
                                // The first flag is true only for page 1, marking a refresh. The
                                // second flag marks the end of the list: 7 records gives 7 < 10,
                                // so it is true. Exactly 10 records leaves it false, so one more
                                // page is requested.
                                _templateHistoryListData.postValue(
                                    ListCallback(
                                        pageNo == 1,
                                        records.size < PAGE_SIZE,
                                        result?.records ?: emptyList()
                                    )
                                )
                            } else {
                                errorMessage.value = it.message.toString()
                                _templateHistoryListData.postValue(ListCallback(false, false, emptyList()))
                            }
                        }
                    } else {
                        response.errorBody()?.let {
                            val errorText = stream2String(it)
                            // The error body is scanned as text for "401". A login is started only
                            // when stored user_info is non-empty. The login prompt message is set
                            // either way.
                            if (errorText.contains("401")) {
                                if (!TextUtils.isEmpty(
                                        DataStoreUtils.readStringData(
                                            "user_info",
                                            ""
                                        )
                                    )
                                ) {
                                    startLogin()
                                }
                                errorMessage.value = "请先登录"
                            } else {
                                errorMessage.value = errorText
                            }
                            _templateHistoryListData.postValue(ListCallback(false, false, emptyList()))
                        }
                    }
                } catch (e: Exception) {
                    errorMessage.value = e.message
                    _templateHistoryListData.postValue(ListCallback(false, false, emptyList()))
                    CLog.e("BaseViewModel", e)
                }
            } catch (e: Throwable) {
                if (e.message.toString().contains("Unable to resolve host")) {
                    errorMessage.value = e.message
                } else {
                    errorMessage.value = e.message
                }
                _templateHistoryListData.postValue(ListCallback(false, false, emptyList()))
            }
        }
    }

    /**
     * 滚动到最底部后，自动加载下一个的数据
     */
    fun loadMoreTemplateHistory() {
        // The page counter is advanced once the next page has loaded.
        getTemplateHistoryList(pageNo + 1);
    }

    /**
     * 重新加载第一页的数据
     */
    fun refreshTemplateHistory() {
        // The counter is reset before the request. Even if the refresh fails, the next load-more
        // therefore asks for page 2.
        pageNo = 1;
        getTemplateHistoryList(pageNo);
    }
}
