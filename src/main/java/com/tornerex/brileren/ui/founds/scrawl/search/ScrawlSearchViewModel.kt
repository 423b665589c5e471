/*
 * Requests search recommendations from ScrawlSearchRepository and publishes the outcome through
 * LiveData. searchRecommend raises showDialog, makes the call on the IO dispatcher, then returns
 * to the main thread to sort the response into a parsed page, a backend failure, an HTTP 401 or
 * another error body. A parsed page updates total and searchRecommendList; every failure path
 * writes errorMessage, and some also call startLogin.
 */
package com.tornerex.brileren.ui.founds.scrawl.search

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.network.ResponseHelper

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.SearchTypeRequest
import com.tornerex.brileren.data.bean.response.RecommendPaggingResponse
import com.tornerex.brileren.data.bean.response.SearchRecommendEntity
import com.tornerex.library.utils.DataStoreUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScrawlSearchViewModel : BaseViewModel() {
    /**
     * Built on first use, so the first searchRecommend call creates the repository.
     */
    val mRepository by lazy { ScrawlSearchRepository() }

    // 搜索推荐
    var searchRecommendList = MutableLiveData<List<SearchRecommendEntity>>()

    fun searchRecommend(req: SearchTypeRequest) {
        // Launched in viewModelScope, so the request is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            showDialog.value = true
            try {
                withContext(Dispatchers.IO) {
                    val response = mRepository.searchRecommend(req)
                    // The LiveData value assignments below must run on the main thread, which this
                    // switch provides.
                    withContext(Dispatchers.Main) {
                        if (response.isSuccessful) {
                            // Http 请求一切正常之后才去执行对 response 的包装
                            response.body()?.let { baseResponse ->
                                // Http 请求正常，后端处理结果也正常的条件下才去解析真实的数据结构
                                if (baseResponse.success) {
                                    // The safe cast yields null if parsing returns another type,
                                    // and then neither total nor the list changes.
                                    val result = ResponseHelper.parseResult(
                                        baseResponse,
                                        RecommendPaggingResponse::class.java
                                    ) as? RecommendPaggingResponse
                                    // Total is written before the list, so observers of
                                    // searchRecommendList already read the new count.
                                    result?.let { total = it.total }
                                    // Null records leave the previously published list in place.
                                    result?.records?.let { searchRecommendList.value = it }
                                } else {
                                    // Success = false 的时候
                                    errorMessage.value =
                                        ResponseHelper.logResponseMessage(baseResponse, "HTTP RESPONSE")
                                }
                            }
                        } else {
                            // 请求不成功的时候
                            response.code()
                            if (401 == response.code()) {
                                // 401 就是 token 失效了
                                startLogin()
                                errorMessage.value = "请先登录"
                            } else {
                                // 其他情况直接回调错误信息
                                response.errorBody()?.let {
                                    val errorText = stream2String(it)
                                    // Any error body that contains the text 401 anywhere is
                                    // handled as an authentication failure.
                                    if (errorText.contains("401")) {
                                        // A stored user_info string marks an expired session,
                                        // which triggers login; without one, only the message is
                                        // shown.
                                        if (!TextUtils.isEmpty(
                                                DataStoreUtils.readStringData("user_info", "")
                                            )
                                        ) {
                                            // 说明有 token，只是 token 过期了
                                            errorMessage.value = "请先登录"
                                            startLogin()
                                        } else {
                                            errorMessage.value = "请先登录"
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
                if (e.message.toString().contains("Unable to resolve host")) {
                    errorMessage.value = e.message
                } else {
                    errorMessage.value = e.message
                }
            } finally {
                // Runs after success, error or cancellation, so the loading dialog is always
                // dismissed.
                showDialog.value = false
            }
        }
    }

    // 搜索结果总数
    var total = 0
}
