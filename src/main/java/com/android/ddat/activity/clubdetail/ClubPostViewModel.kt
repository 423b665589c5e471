/*
 * Fetches a club's posts ten at a time on the IO dispatcher, decrypts and parses each page, then
 * publishes it as a ListCallback through LiveData. refreshClubPost restarts at page 1 and
 * loadMoreClubPost asks for the next page, both through getClubPostData. The stored page number
 * moves forward only after a page parses, so a failed load-more asks for the same page again. On
 * most failures an error message is set and an empty callback with both flags false is posted.
 */
package com.android.ddat.activity.clubdetail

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

/**
 * Loads a club's posts ten per page; pageNo holds the page most recently loaded.
 */
class ClubPostViewModel : BaseViewModel() {
    private val mRepo by lazy { ActivityRepository() }
    /**
     * Starts at 1. Refresh resets it, and a successful parse overwrites it.
     */
    private var pageNo = 1
    private val _clubPostListData = MutableLiveData<ListCallback<DynamicEntity>>()
    val clubPostListData: LiveData<ListCallback<DynamicEntity>> = _clubPostListData

    /**
     * The pageNo parameter shadows the field of the same name, so the field is reached through
     * this@ClubPostViewModel.
     */
    private fun getClubPostData(pageNo: Int, clubId: String) {
        val dynamicRequest = DynamicRequest(type = 4, clubId = clubId, pageNo = pageNo, pageSize = 10)

        // Without a connection no request is made. Then, as on any failure below, the error
        // message is set and an empty page that replaces nothing is posted, so the list still
        // finishes its refresh or load-more.
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            viewModelScope.launch {
                try {
                    // The request runs off the main thread. The rest of the coroutine resumes on
                    // viewModelScope's main dispatcher, which is why errorMessage can be assigned
                    // directly.
                    val response = withContext(Dispatchers.IO) {
                        mRepo.getDynamicList(dynamicRequest)
                    }
                    try {
                        if (response.isSuccessful) {
                            // When the body is null, nothing is posted and no error message is
                            // set.
                            response.body()?.let {
                                if (it.success) {
                                    // The payload is encrypted and holds the JSON page of records
                                    val result = AesEncode.desEncrypt(it.result)
                                    val type = object : TypeToken<ListResponse<DynamicEntity>>() {}.type
                                    // A null parse result is treated as an empty record list
                                    // below.
                                    val listResponse = Gson().fromJson<ListResponse<DynamicEntity>>(result, type)
                                    // Set only here, after decryption and parsing succeed. A
                                    // failing load-more therefore keeps the old page number.
                                    this@ClubPostViewModel.pageNo = pageNo
                                    // The first flag is true only for page 1. The second is true
                                    // when fewer than ten records arrive. For example, page 3 with
                                    // 7 records posts (false, true, those 7).
                                    _clubPostListData.postValue(
                                        ListCallback(
                                            pageNo == 1,
                                            (listResponse?.records ?: emptyList()).size < 10,
                                            listResponse?.records ?: emptyList()
                                        )
                                    )
                                } else {
                                    errorMessage.value = it.message.toString()
                                    _clubPostListData.postValue(ListCallback(false, false, emptyList()))
                                }
                            }
                        } else {
                            response.errorBody()?.let { body ->
                                val bodyText = stream2String(body)
                                // The check is a plain substring search of the error body text.
                                if (bodyText.contains("401")) {
                                    // A stored user means the session expired, so ask for a new login
                                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                        startLogin()
                                    }
                                    errorMessage.value = "请先登录"
                                } else {
                                    errorMessage.value = bodyText
                                }
                                _clubPostListData.postValue(ListCallback(false, false, emptyList()))
                            }
                        }
                    } catch (e: Exception) {
                        errorMessage.value = e.message
                        _clubPostListData.postValue(ListCallback(false, false, emptyList()))
                        CLog.e("BaseViewModel", e)
                    }
                } catch (e: Throwable) {
                    if (e.message?.contains("Unable to resolve host") == true) {
                        errorMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                    _clubPostListData.postValue(ListCallback(false, false, emptyList()))
                }
            }
        } else {
            errorMessage.value = "网络连接失败"
            _clubPostListData.postValue(ListCallback(false, false, emptyList()))
        }
    }

    fun loadMoreClubPost(clubId: String) {
        // Asks for the page after the last one loaded, so the first load after a refresh asks for page 2.
        getClubPostData(pageNo + 1, clubId)
    }

    /**
     * The reset comes first, so a failing refresh still leaves the next load-more asking for page
     * 2.
     */
    fun refreshClubPost(clubId: String) {
        pageNo = 1
        getClubPostData(1, clubId)
    }
}
