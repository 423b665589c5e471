/*
 * Loads topics for a topic chooser and publishes each page through topicListData. refreshTopicList
 * and loadMoreTopicList both lead to searchTopicList. That method cancels any running search,
 * requests a page on the IO dispatcher, decrypts and parses the result with Gson, tags each record
 * with the keyword and posts a ListCallback. pageNo and searchJob carry state between calls.
 * getRecommendTopicList handles responses the same way for an unpaged list, and failures go to
 * noNetworkMessage or errorMessage.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.release

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.common.data.model.ListResponse
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.response.DynamicTopicResponse
import com.tornerex.brileren.ui.founds.carlife.dynamic.DynamicRepository
import com.tornerex.brileren.ui.founds.carlife.dynamic.request.TopicSearchRequest
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChooseTopicViewModel : BaseViewModel() {

    /**
     * PAGE_SIZE is both the page size sent with each search and the end-of-list threshold: a page
     * shorter than 20 counts as the last.
     */
    companion object {
        /**
         * 页面大小
         */
        private const val PAGE_SIZE = 20
    }

    private val mRepo by lazy {
        DynamicRepository()
    }

    /**
     * Number of the last search page that arrived successfully; it starts at 1 and
     * refreshTopicList sets it back to 1.
     */
    private var pageNo: Int = 1

    /**
     * Holds the most recent search coroutine so the next search can cancel it first.
     */
    private var searchJob: Job? = null

    private fun getRecommendTopicList(pageNo: Int) {
        // With no connection the method returns before launching anything, so only
        // noNetworkMessage changes and no list is posted.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "网络连接失败"
            return
        }
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                try {
                    withContext(Dispatchers.IO) {
                        val response = mRepo.recommendTopicList()
                        // Handling moves back to the main dispatcher because errorMessage and
                        // noNetworkMessage are assigned through value, which must run on the main
                        // thread.
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                response.body()?.let {
                                    if (it.success) {
                                        // the result is an encrypted JSON array of topics
                                        val json = AesEncode.desEncrypt(it.result)
                                        val type = TypeToken.getParameterized(
                                            List::class.java,
                                            DynamicTopicResponse::class.java
                                        ).type
                                        // Gson returns null for empty input, which becomes an
                                        // empty list, and an empty list sets the end-of-list flag
                                        // (0 < 20).
                                        val list = Gson().fromJson<List<DynamicTopicResponse>>(json, type)
                                            ?: emptyList()
                                        // The first flag is true only for page 1, and the second
                                        // is true when fewer than PAGE_SIZE items came back, e.g.
                                        // 13 items on page 2 gives (false, true, list).
                                        _topicListData.postValue(
                                            ListCallback(pageNo == 1, list.size < PAGE_SIZE, list)
                                        )
                                    } else {
                                        errorMessage.value = it.message.toString()
                                    }
                                }
                            } else {
                                response.errorBody()?.let { body ->
                                    val errorText = stream2String(body)
                                    // The error body is matched as text, so any body containing
                                    // "401" takes this branch. startLogin runs only when stored
                                    // user_info is non-empty, while the message is set either way.
                                    if (errorText.contains("401")) {
                                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                            startLogin()
                                        }
                                        errorMessage.value = "请先登录"
                                    } else {
                                        errorMessage.value = errorText
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Host-resolution failures go to noNetworkMessage and every other throwable
                    // goes to errorMessage.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        noNetworkMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                }
            }
        }
    }

    private fun getTopicList(pageNo: Int, searchText: String) {
        searchTopicList(pageNo, searchText)
    }

    private fun searchTopicList(pageNo: Int, searchText: String) {
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "网络连接失败"
            return
        }
        // Cancelling the previous search keeps a response for an older keyword from being posted
        // after a newer one, because a cancelled coroutine throws when its withContext resumes.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            try {
                withContext(Dispatchers.IO)
                {
                    val request = TopicSearchRequest(pageNo, PAGE_SIZE, searchText)
                    mRepo.searchTopicList(request)
                }.run {
                    // This inner try covers failures while decrypting and parsing, and the outer
                    // try covers the request itself failing.
                    try {
                        if (this.isSuccessful) {
                            val response = this.body()
                            if (response != null) {
                                if (response.success) {
                                    val json = AesEncode.desEncrypt(response.result)
                                    // Search results come wrapped in a paged ListResponse whose
                                    // records hold the topics, unlike the plain list used for
                                    // recommendations. Null records become an empty list.
                                    val type = object : TypeToken<ListResponse<DynamicTopicResponse>>() {}.type
                                    val listResponse = Gson().fromJson<ListResponse<DynamicTopicResponse>>(json, type)
                                    val list = listResponse?.records ?: emptyList()
                                    list.onEach {
                                        it.searchKeyword = searchText
                                    }
                                    // pageNo moves to the requested page only after a successful
                                    // parse, e.g. a loaded page 2 followed by a successful
                                    // load-more sets it to 3.
                                    this@ChooseTopicViewModel.pageNo = pageNo
                                    _topicListData.postValue(
                                        ListCallback(pageNo == 1, list.size < PAGE_SIZE, list)
                                    )
                                } else {
                                    errorMessage.value = response.message.toString()
                                }
                            }
                        } else {
                            errorBody()?.let {
                                val errorText = stream2String(it)
                                if (errorText.contains("401")) {
                                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                        startLogin()
                                    }
                                    errorMessage.value = "请先登录"
                                } else {
                                    errorMessage.value = errorText
                                }
                            }
                        }
                    } catch (e: Exception) {
                        errorMessage.value = e.message
                        CLog.e("BaseViewModel", e)
                    }
                }
            } catch (e: Throwable) {
                // Cancellation from searchJob.cancel is rethrown so a superseded search does not
                // report its cancellation as an error.
                if (e is CancellationException) throw e
                if (e.message.toString().contains("Unable to resolve host")) {
                    noNetworkMessage.value = e.message
                } else {
                    errorMessage.value = e.message
                }
            }
        }
    }

    fun loadMoreTopicList(searchText: String) {
        // This call asks for the page after the last one loaded. The page number advances only
        // when that page arrives, so a request that fails or is skipped can be repeated.
        getTopicList(this.pageNo + 1, searchText)
    }

    fun refreshTopicList(searchText: String) {
        // The reset happens before the request, so even after a failed refresh the next load-more
        // asks for page 2.
        this.pageNo = 1
        getTopicList(this.pageNo, searchText)
    }

    private val _topicListData = MutableLiveData<ListCallback<DynamicTopicResponse>>()
    val topicListData: LiveData<ListCallback<DynamicTopicResponse>>
        get() = _topicListData
}
