/*
 * Loads a club's activity list one page at a time and publishes each result through LiveData for a
 * list screen to observe. Refresh and load-more both go through one private loader, which checks
 * connectivity, fetches on the IO dispatcher, decrypts and parses the response body, and posts a
 * ListCallback flagged as a refresh or an append. The shared pageNo field records the last page
 * that loaded successfully, so load-more always asks for the page after it.
 */
package com.android.ddat.activity.clubdetail

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.request.CommunityActivityListRequest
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

class ClubActivityViewModel : BaseViewModel() {


    /**
     * Created on first use, which is the first request that gets past the connectivity check.
     */
    private val mRepo by lazy { ActivityRepository() }

    /**
     * Moves only after a page parses successfully, so a failed load-more can be repeated for the
     * same page.
     */
    private var pageNo = 1

    private val _clubActivityListData = MutableLiveData<ListCallback<ClubActivityEntity>>()

    @Suppress("UNCHECKED_CAST")
    val clubActivityListData: LiveData<ListCallback<ClubActivityEntity>> =
        _clubActivityListData


    private fun getClubActivityData(
        pageNo: Int, clubId: String
    ) {
        // Asks for 10 records per page; the end check below relies on this same size.
        val request = CommunityActivityListRequest(clubId, null, pageNo, 10)
        // When offline no request is sent. Then, as on any failure below, the error is reported
        // and an empty page that replaces nothing is posted, so the list still finishes its
        // refresh or load-more.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "网络连接失败"
            _clubActivityListData.postValue(ListCallback(refresh = false, list = emptyList()))
            return
        }
        viewModelScope.launch {
            try {
                // Only the repository call runs on IO; the code after it resumes on
                // viewModelScope's main dispatcher, which lets it set errorMessage.value directly.
                val result = withContext(Dispatchers.IO) {
                    mRepo.getClubActivityList(request)
                }
                try {
                    if (result.isSuccessful) {
                        result.body()?.let {
                            if (it.success) {
                                // The body's result field holds an encrypted string; it is
                                // decrypted and then parsed, with a TypeToken keeping the generic
                                // type of the records.
                                val decodeString = AesEncode.desEncrypt(it.result)
                                val type =
                                    object : TypeToken<ListResponse<ClubActivityEntity>>() {}.type
                                val entity =
                                    Gson().fromJson<ListResponse<ClubActivityEntity>>(
                                        decodeString,
                                        type
                                    )
                                // pageNo is committed here, after parsing, so a failure anywhere
                                // above leaves the previous page number in place.
                                this@ClubActivityViewModel.pageNo = pageNo
                                // If 7 records come back, end is true and no more pages are
                                // offered; if 10 come back, end is false even if no further page
                                // exists; null records give end true and an empty list.
                                _clubActivityListData.postValue(
                                    ListCallback(
                                        refresh = pageNo == 1,
                                        end = entity?.records?.size?.let { size -> size < 10 } ?: true,
                                        list = entity?.records ?: emptyList()

                                    )
                                )
                            } else {
                                errorMessage.value = it.message.toString()
                                _clubActivityListData.postValue(ListCallback(refresh = false, list = emptyList()))
                            }
                        }
                    } else {
                        result.errorBody()?.let { error ->
                            val errorText = stream2String(error)
                            // A "401" anywhere in the error text counts as an auth failure. Login
                            // is started only if stored user_info is non-empty, but the login
                            // message is shown either way.
                            if (errorText.contains("401")) {
                                if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                    startLogin()
                                }
                                errorMessage.value = "请先登录"
                            } else
                                errorMessage.value = errorText
                            _clubActivityListData.postValue(ListCallback(refresh = false, list = emptyList()))
                        }
                    }
                } catch (error: Exception) {
                    errorMessage.value = error.message
                    _clubActivityListData.postValue(ListCallback(refresh = false, list = emptyList()))
                    CLog.e("BaseViewModel", error)
                }
            } catch (e: Throwable) {
                if (e.message.toString().contains("Unable to resolve host")) {
                    errorMessage.value = e.message
                } else {
                    errorMessage.value = e.message
                }
                _clubActivityListData.postValue(ListCallback(refresh = false, list = emptyList()))
            }
        }
    }


    /**
     * 加载更多
     */
    fun loadMoreClubActivity(clubId: String) {
        // Requests the next page; pageNo advances only once that page loads successfully.
        getClubActivityData(pageNo + 1, clubId)
    }

    /**
     * 刷新
     */
    fun refreshClubActivity(clubId: String) {
        // Resetting first makes this request page 1, so the result is posted with refresh true and
        // replaces the list.
        pageNo = 1
        getClubActivityData(pageNo, clubId)
    }
}
