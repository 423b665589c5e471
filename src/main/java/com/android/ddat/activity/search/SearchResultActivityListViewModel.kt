/*
 * Loads paged club activity search results and publishes them through LiveData. refreshActivity
 * and loadMoreActivity both call getActivityData, which checks connectivity, fetches a page of 10
 * off the main thread, decrypts and parses the payload, and posts a ListCallback marked as a
 * refresh and/or as the last page. pageNo holds the last page delivered, and requestSeq tags each
 * request so that only the newest response is published. Failures go to errorMessage from the base
 * view model.
 */
package com.android.ddat.activity.search

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.request.ActivityPageListRequest
import com.android.ddat.activityexport.entity.ClubActivityEntity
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

class SearchResultActivityListViewModel : BaseViewModel() {

    private val mRepo: ActivityRepository by lazy { ActivityRepository() }

    /**
     * Last page number whose records were posted; it changes only on a successful response or an
     * explicit refresh.
     */
    private var pageNo = 1

    /**
     * Counter of issued requests, used to drop responses that arrive after a newer request was
     * made.
     */
    private var requestSeq = 0

    private fun getActivityData(pageNo: Int, searchKeyword: String?) {
        val req = ActivityPageListRequest(
            searchKeyword = searchKeyword,
            pageNo = pageNo,
            pageSize = 10
        )
        // The counter is bumped before the connectivity check, so even an offline call makes any
        // pending older response stale.
        val seq = ++requestSeq
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "网络连接失败"
            return
        }
        val isShowDialog: Boolean = false
        viewModelScope.launch {
            if (isShowDialog)
                showDialog.value = true

            try {
                val response = withContext(Dispatchers.IO) {
                    mRepo.getActivityPageList(req)
                }
                // Example: a refresh takes seq 3, then a load-more takes seq 4; when the seq 3
                // response lands, 3 != 4 and it is discarded.
                if (seq != requestSeq) return@launch
                try {

                    if (response.isSuccessful) {
                        response.body()?.let {
                            if (it.success) {
                                // The success body carries an encrypted string in result, which is
                                // decrypted and then parsed by Gson; the TypeToken keeps the
                                // generic ListResponse<ClubActivityEntity> type for parsing.
                                val vo = AesEncode.desEncrypt(it.result)
                                val userListType =
                                    object : TypeToken<ListResponse<ClubActivityEntity>>() {}.type
                                val userInfo =
                                    Gson().fromJson<ListResponse<ClubActivityEntity>>(
                                        vo,
                                        userListType
                                    )
                                // A page with fewer than 10 records is the last one
                                _clubActivityListData.postValue(
                                    ListCallback(
                                        refresh = pageNo == 1,
                                        end = (userInfo?.records ?: emptyList()).size < 10,
                                        list = userInfo?.records ?: emptyList()
                                    )
                                )
                                // Recorded only after posting, so a failed load-more leaves pageNo
                                // unchanged and a retry asks for the same page.
                                this@SearchResultActivityListViewModel.pageNo = pageNo
                            } else {
                                errorMessage.value = it.message.toString()
                            }
                        }

                    } else {
                        response.errorBody()?.let {
                            val errorText = stream2String(it)
                            // An error body whose text contains "401" is reported as needing login
                            // instead of showing the raw text.
                            if (errorText.contains("401")) {
                                if (!TextUtils.isEmpty(
                                        DataStoreUtils.readStringData(
                                            "user_info",
                                            ""
                                        )
                                    )
                                ) {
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
                    // Catches failures while reading or decoding the response, such as decryption
                    // or JSON errors; failures from the request itself reach the outer catch.
                    errorMessage.value = e.message
                    CLog.e("BaseViewModel", e)
                }
            } catch (e: Throwable) {
                if (e.message.toString().contains("Unable to resolve host")) {
                    errorMessage.value = e.message
                } else {
                    errorMessage.value = e.message
                }
            } finally {
                if (isShowDialog)
                    showDialog.value = false
            }
        }
    }

    private val _clubActivityListData = MutableLiveData<ListCallback<ClubActivityEntity>>()
    val clubActivityListData: LiveData<ListCallback<ClubActivityEntity>> = _clubActivityListData

    /**
     * The page number is advanced once the request for the next page succeeds.
     */
    fun loadMoreActivity(searchKeyword: String?) {
        // Example: with pages 1 and 2 loaded, pageNo is 2 and this requests page 3.
        getActivityData(pageNo + 1, searchKeyword)
    }

    fun refreshActivity(searchKeyword: String?) {
        // Reset before the request so that, even if the refresh fails, the next load-more asks for
        // page 2.
        pageNo = 1
        getActivityData(pageNo, searchKeyword)
    }
}
