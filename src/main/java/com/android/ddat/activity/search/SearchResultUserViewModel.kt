/*
 * Runs a paged user search and follow or unfollow requests, and hands results to the UI through
 * LiveData. refreshUserList and loadMoreUserList both call getUserList, which runs the repository
 * call on the IO dispatcher and drops any response that a newer request has replaced. It then
 * decrypts the result and parses it with Gson into a ListCallback. followUser and unFollowUser
 * share attentionOrCancelAuthor, which posts a FollowUnFollowCallback on success. Failures go to
 * errorMessage, and some 401 responses call startLogin.
 */
package com.android.ddat.activity.search

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.callback.FollowUnFollowCallback
import com.android.ddat.activity.entity.SearchUserInfoEntity
import com.android.ddat.activity.request.FollowUnFollowRequest
import com.android.ddat.activity.request.UserSearchRequest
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

class SearchResultUserViewModel : BaseViewModel() {

    /**
     * The repository is created on the first request that needs it.
     */
    private val mRepo: ActivityRepository by lazy { ActivityRepository() }

    /**
     * Last page that loaded successfully; it starts at 1 and is set back to 1 by refreshUserList.
     */
    private var pageNo = 1

    /**
     * Each list request takes the next number, and only the response whose number is still the
     * latest is applied. For example, refresh takes 3 and loadMore then takes 4; when the response
     * for 3 arrives, 3 != 4 and it is ignored.
     */
    private var requestSeq = 0

    private val _userListData = MutableLiveData<ListCallback<SearchUserInfoEntity>>()
    /**
     * Search result pages reach observers through this property, despite its name.
     */
    val clubPostListData: LiveData<ListCallback<SearchUserInfoEntity>> = _userListData

    private val _attentionPosition = MutableLiveData<FollowUnFollowCallback>()
    /**
     * Emits only after a follow or unfollow request succeeds.
     */
    val attentionPosition: LiveData<FollowUnFollowCallback> = _attentionPosition

    fun refreshUserList(searchKeyword: String) {
        // Resetting here makes the response count as the first page, so observers replace the list
        // instead of appending to it.
        pageNo = 1
        getUserList(pageNo, searchKeyword)
    }

    fun loadMoreUserList(searchKeyword: String) {
        // The next page is requested; the page number advances only when that request succeeds.
        getUserList(pageNo + 1, searchKeyword)
    }

    private fun getUserList(pageNo: Int, searchKeyword: String): Unit {
        // The page size of 10 is also the threshold used below to decide whether more pages exist.
        val request = UserSearchRequest(pageNo, 10, searchKeyword)
        // The number is taken before the network check, so even an offline call makes any older
        // request still in flight stale.
        val seq = ++requestSeq
        // When offline, an error message is set and no coroutine is launched.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "网络连接失败"
            return
        }
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    mRepo.userSearchList(request)
                }
                if (seq != requestSeq) return@launch
                try {
                    if (response.isSuccessful) {
                        response.body()?.let { response ->
                            if (response.success) {
                                // The result field is encrypted; it is decrypted, then parsed into
                                // the generic ListResponse type through a TypeToken.
                                val decryptedResult = AesEncode.desEncrypt(response.result)
                                val contentType = object : TypeToken<ListResponse<SearchUserInfoEntity>>() {}.type
                                val data = Gson().fromJson<ListResponse<SearchUserInfoEntity>>(decryptedResult, contentType)
                                // The page number is committed only here, so a failed load-more
                                // asks for the same page again. If pageNo is 2, loadMore requests
                                // 3; if that fails, pageNo stays 2 and the next loadMore asks for
                                // 3 again.
                                this@SearchResultUserViewModel.pageNo = pageNo
                                // The first flag is true for page 1, so the list is replaced. The
                                // second is true when fewer than 10 records came back, marking the
                                // last page; 7 records gives true. Null data counts as an empty
                                // list, which also marks the end.
                                _userListData.postValue(
                                    ListCallback(
                                        pageNo == 1,
                                        (data?.records ?: emptyList()).size < 10,
                                        data?.records ?: emptyList()
                                    )
                                )
                            } else {
                                errorMessage.value = response.message.toString()
                            }
                        }
                    } else {
                        // For a non-2xx status the error body is read as text, and text containing
                        // "401" is handled as a login problem.
                        response.errorBody()?.let {
                            val errorText = stream2String(it)
                            if (errorText.contains("401")) {
                                // startLogin runs only when a stored user_info value is present,
                                // but the login message is set in both cases.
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
                    errorMessage.value = e.message
                    CLog.e("BaseViewModel", e)
                }
            } catch (e: Throwable) {
                if (e.message.toString().contains("Unable to resolve host")) {
                    errorMessage.value = e.message
                } else {
                    errorMessage.value = e.message
                }
            }
        }
    }

    fun followUser(userId: String, myUserId: String) {
        // Type 1 means follow and type 2 means unfollow; the same value comes back in the
        // callback.
        attentionOrCancelAuthor(request = FollowUnFollowRequest(userId, myUserId, 1))
    }

    fun unFollowUser(userId: String, myUserId: String) {
        attentionOrCancelAuthor(request = FollowUnFollowRequest(userId, myUserId, 2))
    }

    private fun attentionOrCancelAuthor(request: FollowUnFollowRequest) {
        viewModelScope.launch {
            // The response handling runs on the Main dispatcher, so LiveData values are set
            // directly; only the repository call moves to the IO dispatcher.
            withContext(Dispatchers.Main) {
                try {
                    val response = withContext(Dispatchers.IO) {
                        mRepo.attentionOrCancelAuthor(request)
                    }
                    withContext(Dispatchers.Main) {
                        if (response.isSuccessful) {
                            response.body()?.let {
                                if (it.success) {
                                    AesEncode.desEncrypt(it.result)
                                    // The callback carries the request type and the author id, so
                                    // observers can update the matching row.
                                    _attentionPosition.value =
                                        FollowUnFollowCallback(request.type, request.authorUserId)
                                } else {
                                    errorMessage.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                                }
                            }
                        } else {
                            response.code()
                            // An HTTP 401 status always calls startLogin, whatever is stored
                            // locally.
                            if (401 == response.code()) {
                                startLogin()
                                errorMessage.value = "请先登录"
                            } else {
                                // For other error statuses the body text is checked for "401".
                                // startLogin is called only when user_info is stored, and the
                                // login message is shown either way.
                                response.errorBody()?.let {
                                    val errorText = stream2String(it)
                                    if (errorText.contains("401")) {
                                        if (TextUtils.isEmpty(
                                                DataStoreUtils.readStringData(
                                                    "user_info",
                                                    ""
                                                )
                                            )
                                        ) {
                                            errorMessage.value = "请先登录"
                                        } else {
                                            errorMessage.value = "请先登录"
                                            startLogin()
                                        }
                                    } else {
                                        errorMessage.value = errorText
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
                }
            }
        }
    }
}
