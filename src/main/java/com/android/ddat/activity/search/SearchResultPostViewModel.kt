/*
 * Runs paged post searches for a keyword and publishes each page to observers. Each call to
 * refreshPost or loadMorePost goes through getPostList. That method fetches the page on the IO
 * dispatcher, decrypts the result string and parses it with Gson, then posts it as a ListCallback.
 * Failures become errorMessage text instead. The requestSeq counter ensures only the newest
 * request's outcome is published. The pageNo field records the last page that loaded successfully.
 */
package com.android.ddat.activity.search

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.request.DynamicRequest
import com.android.ddat.activityexport.entity.DynamicEntity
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

class SearchResultPostViewModel : BaseViewModel() {
    private val mRepo: ActivityRepository by lazy { ActivityRepository() }
    /**
     * Last page that loaded successfully; getPostList changes it only after a successful decrypt
     * and parse, while refreshPost resets it to 1 up front.
     */
    private var pageNo = 1

    /**
     * Incremented on every getPostList call so that a response can tell whether a newer request
     * has started since it was sent.
     */
    private var requestSeq = 0

    //帖子
    private val _clubPostListData = MutableLiveData<ListCallback<DynamicEntity>>()
    /**
     * Observers read each page here; the callback says whether to replace or append and whether
     * more pages remain.
     */
    val clubPostListData: LiveData<ListCallback<DynamicEntity>> = _clubPostListData

    /**
     * pageNo 页码
     * searchKeyword 搜索关键字，每页10条
     */
    private fun getPostList(pageNo: Int, searchKeyword: String) {
        val request =
            DynamicRequest(searchKeyword = searchKeyword, pageNo = pageNo, pageSize = 10, type = 4)
        // Taken before the connectivity check, so even an offline attempt makes any earlier
        // in-flight response stale.
        val seq = ++requestSeq
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "网络连接失败"
            return
        }
        viewModelScope.launch {
            val isShowDialog = false
            if (isShowDialog) {
                showDialog.value = true
            }
            try {
                val response = withContext(Dispatchers.IO) {
                    mRepo.getDynamicList(request)
                }
                // Drops a superseded response, e.g. a load-more that finishes after a newer
                // refresh has begun, so old pages never overwrite new ones.
                if (seq != requestSeq) return@launch
                try {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            if (it.success) {
                                // The success body carries its records as an encrypted string that
                                // must be decrypted before parsing.
                                val json = AesEncode.desEncrypt(it.result)
                                val token = object : TypeToken<ListResponse<DynamicEntity>>() {}.type
                                val list =
                                    Gson().fromJson<ListResponse<DynamicEntity>>(json, token)
                                // Saved only here, so a failed load-more leaves pageNo unchanged
                                // and the next load-more asks for the same page again.
                                this@SearchResultPostViewModel.pageNo = pageNo
                                // The first flag is true for page 1 (replace the list). The second
                                // is true when fewer than 10 records came back: 7 records means no
                                // further page, while exactly 10 means try another. A null list
                                // counts as empty.
                                _clubPostListData.postValue(
                                    ListCallback(
                                        pageNo == 1,
                                        (list?.records
                                            ?: emptyList()).size < 10, list?.records
                                            ?: emptyList()
                                    )
                                )
                            } else {
                                errorMessage.value = it.message.toString()
                            }
                        }
                    } else {
                        response.errorBody()?.let {
                            val errorText = stream2String(it)
                            // On an error body containing 401, the login screen opens only if
                            // stored user info exists. The login prompt message is shown either
                            // way.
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
                    // Decryption and parsing exceptions are caught here, shown and logged.
                    errorMessage.value = e.message
                    CLog.e("BaseViewModel", e)
                }
            } catch (e: Throwable) {
                // Exceptions from the repository call itself, such as host-resolution failures,
                // end up here and surface their message.
                if (e.message.toString().contains("Unable to resolve host")) {
                    errorMessage.value = e.message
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
     * 加载帖子更多
     */
    fun loadMorePost(searchKeyword: String) {
        // Requests the page after the last successful one.
        getPostList(pageNo + 1, searchKeyword)
    }

    /**
     * 刷新帖子
     */
    fun refreshPost(searchKeyword: String) {
        // Reset before the request, so pageNo stays 1 even if the refresh fails.
        pageNo = 1
        getPostList(pageNo, searchKeyword)
    }
}
