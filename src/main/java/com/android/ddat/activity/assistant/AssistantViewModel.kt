/*
 * Loads the assistant message list page by page and publishes each page through
 * assistantMsgListData. refreshMessage and loadMoreMessage both call getAssistantMessage, which
 * checks connectivity, fetches on the IO dispatcher, then decodes, parses, filters and formats the
 * records. The shared pageNo field holds the last page that loaded successfully. Failures are
 * reported through the inherited errorMessage and noNetworkMessage values.
 */
package com.android.ddat.activity.assistant

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.entity.ActivityAssistantMsgEntity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.common.data.model.ListResponse
import com.tornerex.common.data.model.PageRequestBody
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AssistantViewModel() : BaseViewModel() {
    companion object {
        /**
         * Sent as the page size and also used as the threshold that marks the last page.
         */
        private const val PAGE_SIZE = 20
    }

    private val mRepo by lazy { ActivityRepository() }
    /**
     * Advanced only after a successful load, though refreshMessage resets it to 1 directly.
     */
    private var pageNo = 1
    private val _assistantMsgListData = MutableLiveData<ListCallback<ActivityAssistantMsgEntity>>()
    val assistantMsgListData: LiveData<ListCallback<ActivityAssistantMsgEntity>> = _assistantMsgListData
    /**
     * 获取助手消息列表
     */
    private fun getAssistantMessage(pageNo: Int) {
        val map = PageRequestBody(pageNo, PAGE_SIZE)
        // Without a connection nothing is launched and pageNo stays unchanged.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "网络连接失败"
            return
        }
        viewModelScope.launch {
            val isShowDialog = false
            if (isShowDialog) {
                showDialog.value = true
            }
            try {
                // Only the repository call leaves the main thread, so the rest of the coroutine
                // runs on viewModelScope's main dispatcher and LiveData values can be set
                // directly.
                val result = withContext(Dispatchers.IO) { mRepo.getAssistantMessage(map) }
                try {
                    if (result.isSuccessful) {
                        val response = result.body()
                        response?.let {
                            if (response.success) {
                                val data: String = AesEncode.desEncrypt(response.result)
                                val records: ListResponse<ActivityAssistantMsgEntity> =
                                    Gson().fromJson(
                                        data,
                                        object :
                                            TypeToken<ListResponse<ActivityAssistantMsgEntity>>() {}.type
                                    )
                                val tempList = records?.records ?: emptyList()
                                // The page is reversed before filtering, so the published list
                                // runs in the opposite order to the server's.
                                val reversedList = tempList.reversed()
                                // 只保留支持展示的消息
                                val list = reversedList.filter { msg ->
                                    msg.isSupport()
                                }
                                list.forEach {
                                    it.formatCreateTime = it.formatCreateTime()
                                }
                                this@AssistantViewModel.pageNo = pageNo
                                // The first flag marks page 1 as a fresh list. The second marks
                                // the end when the unfiltered count is below PAGE_SIZE. For
                                // example, 20 records with 3 unsupported publish 17 items and
                                // still allow another page, while 12 records mark the end.
                                _assistantMsgListData.postValue(
                                    ListCallback(
                                        pageNo == 1,
                                        tempList.size < PAGE_SIZE,
                                        list
                                    )
                                )
                            } else {
                                errorMessage.value = response.message.toString()
                            }
                        }
                    } else {
                        val errorBody = result.errorBody()
                        errorBody?.let {
                            val errorText = stream2String(errorBody)
                            // Any error body containing "401" is treated as needing login.
                            // startLogin is called only when the stored user_info is non-empty,
                            // and both branches show the same message.
                            if (errorText.contains("401")) {
                                if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {
                                    errorMessage.value = "请先登录"
                                }
                            } else {
                                errorMessage.value = errorText
                            }
                        }
                    }
                } catch (e: Exception) {
                    errorMessage.value = e.message
                    CLog.e("BaseViewModel", e)
                }
            } catch (e: Throwable) {
                // Exceptions from the request itself land here, and an unresolved host is reported
                // as a network problem rather than as a general error.
                if (e.message.toString().contains("Unable to resolve host")) {
                    noNetworkMessage.value = e.message
                } else {
                    errorMessage.value = e.message
                }
            } finally {
                if (isShowDialog) {
                    showDialog.value = false
                }
            }
        }
    }

    /**
     * A failed request leaves pageNo alone, so calling this again retries the same page.
     */
    fun loadMoreMessage() {
        // The page number advances once the request succeeds.
        getAssistantMessage(pageNo + 1)
    }

    fun refreshMessage() {
        // The reset happens before the request, so pageNo is 1 even if the refresh fails.
        pageNo = 1
        getAssistantMessage(pageNo)
    }
}
