/*
 * Loads pages of graffiti background entities for a given width and height and publishes them
 * through backgroundListResponseCallback. Both refresh and loadMore call getData, which checks
 * connectivity, fetches on the IO dispatcher via GraffitiRepository, runs the result string
 * through AesEncode.desEncrypt, parses it with Gson and posts a ListResponseCallback. Failures go
 * to errorMessage instead. pageNo is the shared state, and only a successful page advances it.
 */
package com.tornerex.brileren.ui.graffiti.template

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.ListResponse
import com.tornerex.common.data.model.ListResponseCallback
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.BackgroundListRequest
import com.tornerex.brileren.ui.graffiti.graffiti.GraffitiRepository
import com.tornerex.brileren.ui.graffiti.template.entity.GraffitiBackgroundEntity
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BackgroundViewModel : BaseViewModel() {
    /**
     * Last page loaded successfully; loadMore asks for the page after it.
     */
    private var pageNo = 1

    /**
     * Created on the first fetch.
     */
    private val mRepository: GraffitiRepository by lazy {
        GraffitiRepository()
    }

    private val _backgroundListResponseCallback =
        MutableLiveData<ListResponseCallback<GraffitiBackgroundEntity>>()
    val backgroundListResponseCallback: LiveData<ListResponseCallback<GraffitiBackgroundEntity>> =
        _backgroundListResponseCallback


    private fun getData(
        pageNo: Int,
        width: Int,
        height: Int,
        isShowDialog: Boolean = false
    ) {
        // The page size of 20 must match the threshold of 20 used below to detect the last page.
        val request = BackgroundListRequest(height, width, pageNo, 20)
        // When offline, it reports an error and returns before launching, so pageNo is unchanged
        // and no dialog is shown.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "网络连接失败"
            return
        }
        viewModelScope.launch {
            if (isShowDialog) {
                showDialog.value = true
            }
            try {
                // Only the network call runs on IO; the LiveData writes after it run back on the
                // viewModelScope dispatcher.
                val response = withContext(Dispatchers.IO) {
                    mRepository.backgroundList(request)
                }
                try {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            if (it.success) {
                                val desResponse = AesEncode.desEncrypt(it.result)
                                val type =
                                    object : TypeToken<ListResponse<GraffitiBackgroundEntity>>() {}.type
                                val result = Gson().fromJson<ListResponse<GraffitiBackgroundEntity>>(
                                    desResponse,
                                    type
                                )
                                // pageNo is stored only here, so a failed loadMore leaves it as it
                                // was. For example, with pageNo 3, loadMore requests page 4, and
                                // if that fails the next loadMore requests page 4 again.
                                this@BackgroundViewModel.pageNo = pageNo
                                // The first flag is true for page 1, which marks a fresh list. The
                                // second flag is true when fewer than 20 records arrive, so 12
                                // records mark the end. A null result posts an empty list flagged
                                // as the last page.
                                _backgroundListResponseCallback.postValue(
                                    ListResponseCallback(
                                        pageNo == 1,
                                        (result?.records?.size ?: 0) < 20,
                                        result?.records ?: emptyList()
                                    )
                                )
                            } else {
                                errorMessage.value = it.message.toString()
                            }
                        }
                    } else {
                        response.errorBody()?.let {
                            val errorText = stream2String(it)
                            // Any error text containing "401" shows the login message, but
                            // startLogin is called only when stored user_info is non-empty.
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
                        }
                    }
                } catch (e: Exception) {
                    // Decryption or JSON parsing failures land here rather than in the outer
                    // catch.
                    errorMessage.value = e.message
                    CLog.e("BaseViewModel", e)
                }
            } catch (e: Throwable) {
                // The outer catch receives exceptions thrown by the network call itself.
                if (e.message.toString().contains("Unable to resolve host")) {
                    errorMessage.value = e.message
                } else {
                    errorMessage.value = e.message
                }
            } finally {
                // Runs on success and failure alike; both public callers pass false, so no dialog
                // is toggled.
                if (isShowDialog) {
                    showDialog.value = false
                }
            }
        }
    }

    fun loadMore(width: Int, height: Int) {
        // Requests the next page; pageNo itself advances only once that response is parsed.
        getData(pageNo + 1, width, height, false)
    }

    fun refresh(width: Int, height: Int) {
        // Reset before the request, so even a failed refresh leaves pageNo at 1 and a later
        // loadMore asks for page 2.
        pageNo = 1
        getData(pageNo, width, height, false)
    }
}
