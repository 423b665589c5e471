/*
 * Loads paged template lists for a given image width and height and exposes them as LiveData.
 * refresh and loadMore both funnel into getData, which checks connectivity and runs the repository
 * call on the IO dispatcher. It then decrypts and parses the body back on the coroutine's main
 * context. Success posts the records with first-page and short-page flags. Every failure path
 * writes a text to errorMessage, and a 401 may also start login. pageNo is shared state that is
 * updated only after a page loads.
 */
package com.tornerex.brileren.ui.graffiti.template

import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.ListResponse
import com.tornerex.common.data.model.ListResponseCallback
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.ui.graffiti.api.request.StarScrawlRequest
import com.tornerex.brileren.ui.graffiti.graffiti.GraffitiRepository
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.ResponseBody

class StarGraffitiViewModel : BaseViewModel() {

    /**
     * The repository is created on first fetch and reused for every page.
     */
    private val mRepository: GraffitiRepository by lazy {
        GraffitiRepository()
    }

    //页数
    private var pageNo = 1

    //数据
    private val _starScrawlResponseCallback = MutableLiveData<ListResponseCallback<ScrawlResponse>>()

    val starScrawlResponseCallback: LiveData<ListResponseCallback<ScrawlResponse>>
        get() = _starScrawlResponseCallback

    /**
     *  获取数据
     *  @param pageNo 页数
     * */
    private fun getData(pageNo: Int, width: Int, height: Int) {
        // The dimensions go in as strings, height first, with a fixed page size of 10.
        val request = StarScrawlRequest(height.toString(), width.toString(), pageNo, 10)
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            // Being offline is reported at once, without launching a coroutine.
            errorMessage.value =
                "网络连接失败"
            return
        }
        viewModelScope.launch {
            try {
                // Only the network call moves to the IO dispatcher. The parsing and LiveData
                // writes below stay on viewModelScope's main context, which is why
                // errorMessage.value can be set directly.
                val response = withContext(Dispatchers.IO) {
                    mRepository.starScrawlList(request)
                }
                try {
                    if (response.isSuccessful) {
                        if (response.body() != null) {
                            if (response.body()!!.success) {
                                val data: String =
                                    AesEncode.desEncrypt(response.body()!!.result)
                                // An anonymous TypeToken subclass keeps the generic
                                // ListResponse<ScrawlResponse> type, which a plain class literal
                                // would lose at runtime.
                                val myObject = object :
                                    TypeToken<ListResponse<ScrawlResponse>>() {}
                                val jsonData: ListResponse<ScrawlResponse> =
                                    //转成对象
                                    Gson().fromJson(data, myObject.type)
                                val records = jsonData?.records ?: emptyList()
                                // This is the only place pageNo advances, so a failed page is
                                // requested again on the next loadMore.
                                this@StarGraffitiViewModel.pageNo = pageNo
                                // The first flag is true only for page 1. The second is true when
                                // fewer than the 10 requested records came back, e.g. 7 gives true
                                // and 10 gives false.
                                _starScrawlResponseCallback.postValue(
                                    ListResponseCallback(
                                        pageNo == 1,
                                        records.size < 10,
                                        jsonData?.records ?: emptyList()
                                    )
                                )
                            } else {
                                errorMessage.value =
                                    response.body()!!.message.toString()
                            }
                        }
                        return@launch
                    } else {
                        if (response.errorBody() != null) {
                            val errorBody: ResponseBody = response.errorBody()!!
                            val errorText = stream2String(errorBody)
                            // An error body is matched by its text containing "401", not by the
                            // HTTP status code.
                            if (errorText.contains("401")) {
                                // Login is launched only when stored user data exists, but the
                                // message is set either way.
                                if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                    startLogin()
                                }
                                errorMessage.value =
                                    "请先登录"
                            } else {
                                errorMessage.value = errorText

                            }
                            return@launch
                        }
                    }
                } catch (e: Exception) {
                    errorMessage.value = e.message
                    CLog.e("BaseViewModel", e)
                }
            } catch (e: Throwable) {
                // This catches throwables from the request itself, such as host resolution
                // failures, and both branches expose the message unchanged.
                if (e.message.toString().contains("Unable to resolve host")) {
                    errorMessage.value = e.message
                } else {
                    errorMessage.value = e.message

                }
            }
        }
    }

    fun loadMore(width: Int, height: Int) {
        // The next page is fetched and pageNo advances only once it loads, and refresh resets it
        // to 1. That makes only refreshes report the first page.
        getData(pageNo + 1, width, height)
    }

    fun refresh(width: Int, height: Int) {
        pageNo = 1
        // pageNo is reset before the request. If this fetch fails, it stays 1, so the next
        // loadMore asks for page 2.
        getData(pageNo, width, height)
    }
}
