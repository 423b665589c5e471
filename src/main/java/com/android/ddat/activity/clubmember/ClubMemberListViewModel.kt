/*
 * Loads a club's member list and follows or unfollows members, posting each result on its own
 * LiveData and every failure message on errorMessage. Refresh runs two requests in sequence, first
 * the creator and admins and then member page 1, and combines both into one first-page result.
 * Load-more fetches later pages of 10 and posts each page alone. The pageNo counter is shared:
 * refresh resets it to 1, firstPageClubMember reads it, and getClubMemberList advances it only
 * when a page arrives.
 */
package com.android.ddat.activity.clubmember

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.callback.FollowUnFollowCallback
import com.android.ddat.activity.entity.User
import com.android.ddat.activity.request.FollowUnFollowRequest
import com.android.ddat.activity.response.ClubCreateUserResponse
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.IdPageRequestBody
import com.tornerex.common.data.model.IdRequest
import com.tornerex.common.data.model.ListResponse
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.network.ResponseHelper

class ClubMemberListViewModel : BaseViewModel() {
    /**
     * Created on first use and then shared by every request this view model makes.
     */
    internal val mRepository: ActivityRepository by lazy {
        ActivityRepository()
    }

    private val _memberListFirstPageCallback = MutableLiveData<MemberListFirstPageCallback>()
    val memberListFirstPageCallback: LiveData<MemberListFirstPageCallback> =
        _memberListFirstPageCallback

    /**
     * Last member page loaded; firstPageClubMember builds its request from this value, so refresh
     * sets it to 1 before calling it.
     */
    private var pageNo = 1
    internal val _clubMemberListData = MutableLiveData<MemberListCallback>()
    val clubMemberListData: LiveData<MemberListCallback> = _clubMemberListData

    /**
     * Carries the request type (1 follow, 2 unfollow) and the target user id, so the view knows
     * which member changed and how.
     */
    private val _attentionPosition = MutableLiveData<FollowUnFollowCallback>()
    val attentionPosition: LiveData<FollowUnFollowCallback> = _attentionPosition

    /**
     * Turns the callback-based request into a suspending call; the success callback resumes with
     * the whole ListResponse, so refresh can read both records and total.
     */
    internal suspend fun firstPageClubMember(
        clubId: String,
    ): ListResponse<User> = suspendCoroutine { continuation ->
        val requestBody = IdPageRequestBody(clubId, pageNo, pageNo, 10)
        // Offline, or when the request fails, the suspension ends with an exception instead of a
        // value, so refresh posts no first-page result and shows the message instead.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            continuation.resumeWithException(Exception("网络连接失败"))
            return@suspendCoroutine
        }
        requestRecordsWithBaseResponse<User>({ mRepository.clubPageUser(requestBody) }, {
            continuation.resume(it)
        }, {
            continuation.resumeWithException(Exception(it))
        }, {
            continuation.resumeWithException(Exception(it))
        })
    }

    /**
     * 请求成功之后将数据传递出去，视图层再显示数据
     */

    private fun getClubMemberList(
        pageNo: Int,
        clubId: String
    ) {
        // Builds the request from the page asked for, not the stored counter, so a failed request
        // leaves the counter unchanged.
        val requestBody = IdPageRequestBody(clubId, pageNo, pageNo, 10)
        // Offline, or when the request fails, the message is shown and a page with no users that
        // does not end the list is posted, so the list still finishes its load-more.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "网络连接失败"
            _clubMemberListData.value = MemberListCallback()
            return
        }
        requestRecordsWithBaseResponse<User>({ mRepository.clubPageUser(requestBody) }, {
            // Example: with the counter at 1, load-more asks for page 2; on success the counter
            // becomes 2 and the next call asks for 3, while on failure it stays 1 and the next
            // call asks for page 2 again.
            this@ClubMemberListViewModel.pageNo = pageNo
            // Only this page's records are posted; a page of fewer than 10 is the last one.
            _clubMemberListData.value = MemberListCallback(it.records, (it.records?.size ?: 0) < 10)
        }, {
            errorMessage.value = it
            _clubMemberListData.value = MemberListCallback()
        }, {
            errorMessage.value = it
            _clubMemberListData.value = MemberListCallback()
        })
    }


    /**
     * 关注
     */
    fun followUser(userId: String, myUserId: String) {
        // Type 1 marks a follow; the same type comes back in the attentionPosition result.
        attentionOrCancelAuthor(FollowUnFollowRequest(userId, myUserId, 1))
    }

    /**
     * 取消关注
     */
    fun unFollowUser(userId: String, myUserId: String) {
        // Type 2 marks an unfollow and goes through the same request path as following.
        attentionOrCancelAuthor(FollowUnFollowRequest(userId, myUserId, 2))

    }

    /**
     * 加载更多社群成员
     */
    fun loadMoreClubMember(
        clubId: String,
    ) {
        // After refresh sets page 1, the first load-more requests page 2, then 3, and so on,
        // 10 records per page; the counter moves on only when a page is received.
        getClubMemberList(pageNo + 1, clubId)
    }

    fun refresh(clubId: String) {
        viewModelScope.launch {
            pageNo = 1
            // the creator/admin request completes before the member request starts; a failed one
            // shows its message and ends the refresh
            val adminResponse = try {
                // Unlike the member request, this call makes no connectivity check first; an
                // offline failure surfaces only through the request's own error callbacks.
                getClubCreateUser(clubId)
            } catch (e: Exception) {
                errorMessage.value = e.message
                return@launch
            }
            // A failed request ends the suspension with an exception, so its message is shown and
            // no first-page result is posted.
            val memberResponse = try {
                firstPageClubMember(clubId)
            } catch (e: Exception) {
                errorMessage.value = e.message
                return@launch
            }
            // Example: a creator, 3 admins and a first page of 10 members out of 25 give lists of
            // 1, 3 and 10 users, an admin count of 3 and a total of 25; with no creator the first
            // list is null.
            _memberListFirstPageCallback.value = MemberListFirstPageCallback(
                adminResponse.createUser?.let { listOf(it) },
                adminResponse.adminList,
                memberResponse.records,
                adminResponse.adminList.size,
                memberResponse.total
            )
        }
    }

    /**
     * Uses a different request helper from the member pages, and both of its error callbacks end
     * the suspension with an exception carrying the message.
     */
    internal suspend fun getClubCreateUser(
        clubId: String,
    ): ClubCreateUserResponse = suspendCoroutine { continuation ->
        val requestBody = IdRequest(clubId)
        launchWithComposeWithBaseResponse<ClubCreateUserResponse>({ mRepository.clubCreateUser(requestBody) }, {
            continuation.resume(it)
        }, {
            continuation.resumeWithException(Exception(it))
        }, {
            continuation.resumeWithException(Exception(it))
        })
    }

    private fun attentionOrCancelAuthor(attentionRequest: FollowUnFollowRequest) {
        // The request runs in viewModelScope, and the result is handled on the main dispatcher
        // because LiveData values are set directly.
        viewModelScope.launch {
            val response = mRepository.attentionOrCancelAuthor(attentionRequest)
            withContext(Dispatchers.Main) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        if (it.success) {
                            AesEncode.desEncrypt(it.result)
                            // Posted only when the HTTP call succeeds, the body is present and its
                            // success flag is true; a missing body posts nothing and shows no
                            // message.
                            _attentionPosition.value = FollowUnFollowCallback(
                                attentionRequest.type,
                                attentionRequest.authorUserId
                            )
                        } else {
                            // A body whose success flag is false shows the message built by
                            // ResponseHelper instead.
                            errorMessage.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                        }
                    }
                } else {
                    response.code()
                    // An HTTP 401 always opens login and then shows the login prompt.
                    if (401 == response.code()) {
                        startLogin()
                        errorMessage.value = "请先登录"
                    } else {
                        // For any other error code the error body is read as text; text containing
                        // "401" shows the login prompt and opens login only when stored user_info
                        // is non-empty, any other text is shown as it is, and a null error body
                        // shows nothing.
                        response.errorBody()?.let {
                            val errorText = stream2String(it)
                            if (errorText.contains("401")) {
                                if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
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
    }
}
