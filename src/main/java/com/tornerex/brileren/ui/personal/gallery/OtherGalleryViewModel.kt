/*
 * Loads another user's scrawls page by page and sends like or unlike requests for them, publishing
 * results through LiveData for the screen to observe. The two request methods run the repository
 * call on the IO dispatcher, then switch to Main to read the response and set LiveData values.
 * Paging state is kept in pageNo and total. Refresh resets pageNo to 1 before requesting.
 * Load-more asks for pageNo + 1, and pageNo moves only when a page arrives successfully. Like
 * results echo back a count and flag that the caller's arguments precompute, so the view model
 * keeps no per-scrawl like state.
 */
package com.tornerex.brileren.ui.personal.gallery

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.GiveLikeRequest
import com.tornerex.brileren.data.bean.request.PaggingScrawlPageOtherRequest
import com.tornerex.brileren.data.bean.response.ScrawlPaggingResponse
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Errors go to errorMessage and noNetworkMessage, and 401 handling goes to startLogin, all
 * inherited from BaseViewModel.
 */
class OtherGalleryViewModel : BaseViewModel() {
    /**
     * Created on first use, so the repository is built only when a request is made.
     */
    private val mRepository by lazy { GalleryRepository() }

    /**
     * Each ListCallback carries whether the page replaces the list, whether it is the last page,
     * and its records, in that order.
     */
    private val _otherUserScrawlListData = MutableLiveData<ListCallback<ScrawlResponse>>()
    val otherUserScrawlListData: LiveData<ListCallback<ScrawlResponse>> get() = _otherUserScrawlListData

    /**
     * Emits only after a successful like or unlike response; failures go to errorMessage instead.
     */
    private val _likeScrawlCallback = MutableLiveData<LikeScrawlCallback>()
    val likeScrawlCallback: LiveData<LikeScrawlCallback> get() = _likeScrawlCallback

    /**
     * Server-reported record count from the most recent successful page, or 0 when the response
     * has none.
     */
    var total = 0
        private set
    /**
     * Number of the last page loaded successfully, or 1 after a refresh.
     */
    var pageNo = 1
        private set

    companion object {
        /**
         * Used both as the requested page size and as the threshold for detecting the last page.
         */
        private const val PAGE_SIZE = 20
    }

    /**
     * An empty userId skips the network and publishes an empty, final refresh, which clears the
     * list. Every other path ends by publishing exactly one ListCallback, so the observer can
     * always stop its loading indicator.
     */
    private fun getUserScrawlList(pageNo: Int, userId: String, loginUserId: String?) {
        if (userId.isEmpty()) {
            _otherUserScrawlListData.value = ListCallback(true, true, listOf())
            return
        }
        PaggingScrawlPageOtherRequest(
            authorUserId = userId,
            currentLoginUserId = loginUserId,
            pageNum = pageNo,
            pageSize = PAGE_SIZE
        ).let {
            // viewModelScope cancels this request when the view model is cleared.
            viewModelScope.launch {
                //切换线程
                withContext(Dispatchers.Main) {
                    try {
                        // The network call runs on IO, but LiveData.value may only be set on the
                        // main thread, hence the inner switch back to Main.
                        withContext(Dispatchers.IO) {
                            val response = mRepository.scrawlPageOther(it)
                            //切换线程 解析返回的数据, post to mainLooper
                            withContext(Dispatchers.Main) {
                                if (response.isSuccessful) {
                                    response.body()?.let { responseBody: BaseResponse ->
                                        if (responseBody.success) {
                                            val scrawlPaggingResponse: ScrawlPaggingResponse? =
                                                ResponseHelper.parseResult(
                                                    responseBody,
                                                    ScrawlPaggingResponse::class.java
                                                ) as? ScrawlPaggingResponse
                                            total = scrawlPaggingResponse?.total ?: 0
                                            // Uses the requested page number, not the field, so a
                                            // page-1 response replaces the list and any later page
                                            // appends.
                                            val isRefresh = pageNo == 1
                                            val list = scrawlPaggingResponse?.records ?: listOf()
                                            // With PAGE_SIZE 20, a page of 13 records is last and
                                            // a page of 20 is not. If the total is exactly 40,
                                            // page 2 reports more, and page 3 then returns 0
                                            // records and ends paging.
                                            val isLastPage: Boolean =
                                                list.size < PAGE_SIZE
                                            // The only place the field advances, so a failed
                                            // load-more leaves it unchanged and a retry requests
                                            // the same page again.
                                            this@OtherGalleryViewModel.pageNo = pageNo
                                            _otherUserScrawlListData.value =
                                                ListCallback(isRefresh, isLastPage, list)
                                        } else {
                                            ResponseHelper.logResponse(responseBody, "HTTP RESPONSE")
                                            // An empty page that replaces nothing still ends the
                                            // refresh or load-more; pageNo stays on the last page
                                            // loaded.
                                            _otherUserScrawlListData.value = ListCallback(false, false, listOf())
                                        }
                                    }
                                } else {
                                    // Any other HTTP failure still reaches the empty callback
                                    // below.
                                    if (401 == response.code()) {
                                        startLogin()
                                    } else {
                                        response.errorBody()?.let {
                                            // An error body mentioning 401 leads to login only
                                            // when stored user_info is non-empty, meaning someone
                                            // was logged in. Otherwise the failure is silent apart
                                            // from the empty page.
                                            if ("401" in stream2String(it)) {
                                                val userInfo =
                                                    DataStoreUtils.readStringData(
                                                        "user_info",
                                                        ""
                                                    )
                                                if (!TextUtils.isEmpty(userInfo)) {
                                                    startLogin()
                                                }
                                            } else {
                                                stream2String(it)
                                            }
                                        }
                                    }
                                    _otherUserScrawlListData.value = ListCallback(false, false, listOf())
                                }
                            }
                        }
                    } catch (t: Throwable) {
                        // Only host-lookup failures are published, to noNetworkMessage; other
                        // throwables are not reported here. Either way an empty page ends the
                        // refresh or load-more.
                        if (t.message.toString().contains("Unable to resolve host")) {
                            noNetworkMessage.value = t.message
                        } else {
                            t.message
                        }
                        _otherUserScrawlListData.value = ListCallback(false, false, listOf())
                    }
                }
            }
        }
    }


    /**
     * likeNum and isLike are computed by the caller and returned unchanged in LikeScrawlCallback
     * when the server accepts. The server's result is not used to update the count.
     */
    private fun giveLike(req: GiveLikeRequest, likeNum: Int, isLike: Int) {
        viewModelScope.launch {
            //切换线程
            withContext(Dispatchers.Main) {
                try {
                    withContext(Dispatchers.IO) {
                        val response = mRepository.giveLike(req)
                        //切换线程
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                response.body()?.let { responseBody: BaseResponse ->
                                    if (responseBody.success) {
                                        //区分data数据是json还是aes加密串
                                        val isEncode = AesEncode.desEncrypt(responseBody.result) is String
                                        _likeScrawlCallback.value = LikeScrawlCallback(
                                            scrawlId = req.giveLikeObjectId,
                                            isLike = isLike,
                                            likeNum = likeNum
                                        )
                                    } else {
                                        // The server's failure message is published for the UI to
                                        // show.
                                        errorMessage.value =
                                            ResponseHelper.logResponseMessage(responseBody, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                // A plain 401 both opens login and publishes the login prompt
                                // message.
                                if (401 == response.code()) {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {
                                    response.errorBody()?.let {
                                        if ("401" in stream2String(it)) {
                                            val userInfo =
                                                DataStoreUtils.readStringData(
                                                    "user_info",
                                                    ""
                                                )
                                            // With no stored user_info, only the prompt is shown
                                            // and no login screen is started.
                                            if (!TextUtils.isEmpty(userInfo)) {
                                                errorMessage.value = "请先登录"
                                                startLogin()
                                            } else {
                                                errorMessage.value = "请先登录"
                                            }
                                        } else {
                                            // Any other error body text is published as the error
                                            // message as it is.
                                            stream2String(it).let {
                                                errorMessage.value = it
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (t: Throwable) {
                    // Unlike the list request, host-lookup failures are not published here; every
                    // other throwable's message goes to errorMessage.
                    if (t.message.toString().contains("Unable to resolve host")) {
                        t.message
                    } else {
                        errorMessage.value = t.message
                    }
                }
            }
        }
    }

    /**
     * Sends flag "1" with type "4" and reports isLike 1 with an incremented count, for example 5
     * becomes 6.
     */
    fun likeScrawl(
        scrawlId: String,
        scrawlTitle: String,
        likeNum: Int,
        userId: String,
        loginUserId: String
    ) {
        giveLike(
            GiveLikeRequest(
                currentLoginUserId = loginUserId,
                giveLikeFlag = "1",
                giveLikeObjectContent = scrawlTitle,
                giveLikeObjectId = scrawlId,
                type = "4",
                userId = userId
            ),
            likeNum + 1,
            1
        )
    }

    /**
     * Sends flag "2" with type "4" and reports isLike 2 with a decremented count, for example 5
     * becomes 4. The count has no floor, so 0 becomes -1.
     */
    fun unLikeScrawl(
        scrawlId: String,
        scrawlTitle: String,
        likeNum: Int,
        userId: String,
        loginUserId: String
    ) {
        giveLike(
            GiveLikeRequest(
                currentLoginUserId = loginUserId,
                giveLikeFlag = "2",
                giveLikeObjectContent = scrawlTitle,
                giveLikeObjectId = scrawlId,
                type = "4",
                userId = userId
            ),
            likeNum - 1,
            2
        )
    }


    /**
     * For example, with pageNo 3 this requests page 4, and pageNo becomes 4 only if that request
     * succeeds.
     */
    fun loadMoreUserScrawl(userId: String, loginUserId: String?) {
        // pageNo advances only when the requested page arrives, so it holds the last page loaded.
        getUserScrawlList(pageNo + 1, userId, loginUserId)
    }

    fun refreshUserScrawl(userId: String, loginUserId: String?) {
        // Reset before the request, so pageNo reads 1 even when the refresh fails and a following
        // load-more asks for page 2.
        pageNo = 1
        getUserScrawlList(pageNo, userId, loginUserId)
    }

}
