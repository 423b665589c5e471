/*
 * Loads a user's scrawl records page by page and sends like or unlike requests, publishing the
 * results through LiveData for a screen to observe. Each request builds a body, launches a
 * coroutine in viewModelScope, calls the repository on the IO dispatcher and switches back to Main
 * to set LiveData and the inherited errorMessage, noNetworkMessage and startLogin. Paging state
 * lives in pageNo and total: refreshUserScrawl restarts at page 1, loadMoreUserScrawl asks for the
 * page after pageNo, and pageNo moves only when a page arrives. Like and unlike differ only in the
 * flag they send and the count they report back.
 */
package com.tornerex.brileren.ui.founds.founds

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.GiveLikeRequest
import com.tornerex.brileren.data.bean.request.PaggingScrawRequestBody
import com.tornerex.brileren.data.bean.response.ScrawlPaggingResponse
import com.tornerex.brileren.ui.founds.scrawl.group.ScrawlGroupRepository
import com.tornerex.brileren.ui.personal.gallery.LikeScrawlCallback
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GraffitiListViewModel : BaseViewModel() {
    /**
     * Created on first use, so a view model that never loads or likes never builds a repository.
     */
    private val mRepository: ScrawlGroupRepository by lazy { ScrawlGroupRepository() }

    /**
     * Every load ends by setting this, with records on success or an empty list on any failure, so
     * an observer can always stop its refresh or load-more indicator.
     */
    private val _scrawlListData: MutableLiveData<ListCallback<ScrawlResponse>> = MutableLiveData()
    val scrawlListData: LiveData<ListCallback<ScrawlResponse>> = _scrawlListData

    /**
     * Set only after a like or unlike request succeeds; failures leave it untouched and go to
     * errorMessage instead.
     */
    private val _likeScrawlCallback: MutableLiveData<LikeScrawlCallback> = MutableLiveData()
    val likeScrawlCallback: LiveData<LikeScrawlCallback> = _likeScrawlCallback

    /**
     * This is the page last loaded, starting at 1. It is exposed read-only so that callers can
     * tell the first page from later ones.
     */
    var pageNo = 1
        private set
    /**
     * Holds the total from the last parsed page; a page whose result cannot be parsed leaves the
     * previous value in place.
     */
    var total = 0
        private set

    /**
     * Shared by refresh and load-more, which differ only in the page number they pass; the other
     * arguments go straight into the request body.
     */
    private fun getUserScrawlList(
        pageNumber: Int,
        userId: String?,
        parentGroupType: Int,
        parentGroupId: Int,
        scrawlTypes: String?,
        sortKey: String?
    ) {
        (scrawlTypes ?: "").also {
            // A null scrawlTypes is sent as an empty string. sortKey travels in the
            // searchKeyword field.
            val paggingScrawlRequestEntity = PaggingScrawRequestBody(
                userId,
                parentGroupType,
                groupValue = parentGroupId,
                pageNum = pageNumber,
                pageSize = PAGE_SIZE,
                pixel = it,
                searchKeyword = sortKey
            )
            // The outer switch to Main means runCatching and onFailure run on the main thread, so
            // the failure branch can set LiveData directly.
            viewModelScope.launch {
                withContext(Dispatchers.Main) {
                    // Any exception from the network call or the parsing below, including an
                    // unresolvable host, lands in onFailure rather than escaping the coroutine.
                    kotlin.runCatching {
                        withContext(Dispatchers.IO) {
                            val response =
                                mRepository.scrawlPage(paggingScrawlRequestEntity = paggingScrawlRequestEntity)
                            // LiveData.setValue must run on the main thread, so every result is
                            // handled after switching back to Main.
                            withContext(Dispatchers.Main) {
                                if (response.isSuccessful) {
                                    val baseResponse = response.body()
                                    if (baseResponse != null) {
                                        if (baseResponse.success) {
                                            // The safe cast yields null when the parsed result is
                                            // not a ScrawlPaggingResponse, and the code below then
                                            // treats it as a page with no records.
                                            val pagingScrawlResponse = ResponseHelper.parseResult(
                                                baseResponse, ScrawlPaggingResponse::class.java
                                            ) as? ScrawlPaggingResponse
                                            if (pagingScrawlResponse != null) {
                                                total = pagingScrawlResponse.total
                                            }
                                            val scrawlResponses =
                                                pagingScrawlResponse?.records ?: emptyList()
                                            // Updated only here, so pageNo always names the last
                                            // page that actually arrived.
                                            pageNo = pageNumber
                                            // The first argument is true only for page 1, which
                                            // tells the observer to replace its list rather than
                                            // append to it.
                                            _scrawlListData.setValue(
                                                ListCallback(
                                                    pageNumber == 1,
                                                    scrawlResponses.size < 10,
                                                    scrawlResponses
                                                )
                                            )
                                        } else {
                                            errorMessage.value = ResponseHelper.logResponseMessage(
                                                baseResponse,
                                                "HTTP RESPONSE"
                                            )
                                            // An empty page that replaces nothing still ends the
                                            // refresh or load-more, here and on the failures below.
                                            _scrawlListData.value = ListCallback(false, false, emptyList())
                                        }
                                    }
                                } else {
                                    response.code()
                                    // A plain 401 status always sends the user to log in.
                                    if (401 == response.code()) {
                                        startLogin()
                                        errorMessage.value = "请先登录"
                                    } else {
                                        response.errorBody()?.let { errorBody ->
                                            val errorText = stream2String(errorBody)
                                            // Some failures carry 401 only inside the error body
                                            // text; the stored user_info then decides whether
                                            // login is started or just the message is shown.
                                            if (errorText.contains("401")) {
                                                // With user_info stored as any non-empty string,
                                                // login starts; with nothing stored, only the
                                                // message appears.
                                                if (!TextUtils.isEmpty(
                                                        DataStoreUtils.readStringData(
                                                            "user_info",
                                                            ""
                                                        )
                                                    )
                                                ) {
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
                                    _scrawlListData.value = ListCallback(false, false, emptyList())
                                }
                            }
                        }
                    }.onFailure {
                        // toString turns a null message into the text "null", which never matches,
                        // so such failures go to errorMessage.
                        if (it.message.toString()
                                .contains("Unable to resolve host")
                        ) {
                            noNetworkMessage.value = it.message
                        } else {
                            errorMessage.value = it.message
                        }
                        _scrawlListData.value = ListCallback(false, false, emptyList())
                    }
                }
            }

        }

    }

    /**
     * Sends flag "1" and reports the count one higher, so a scrawl shown with 5 likes is reported
     * back with 6.
     */
    fun likeScrawl(
        scrawlId: String,
        scrawlTitle: String,
        likeNum: Int,
        userId: String,
        loginUserId: String
    ) {
        val giveLikeRequest = GiveLikeRequest(
            currentLoginUserId = loginUserId,
            giveLikeFlag = "1",
            giveLikeObjectContent = scrawlTitle,
            giveLikeObjectId = scrawlId,
            type = "4",
            userId = userId
        )
        giveLike(giveLikeRequest, likeNum + 1, 1)
    }

    /**
     * Sends flag "2" and reports the count one lower, so 5 likes becomes 4.
     */
    fun unLikeScrawl(
        scrawlId: String,
        scrawlTitle: String,
        likeNum: Int,
        userId: String,
        loginUserId: String
    ) {
        val giveLikeRequest = GiveLikeRequest(
            currentLoginUserId = loginUserId,
            giveLikeFlag = "2",
            giveLikeObjectContent = scrawlTitle,
            giveLikeObjectId = scrawlId,
            type = "4",
            userId = userId
        )
        giveLike(giveLikeRequest, likeNum - 1, 2)
    }

    /**
     * likeNum is the count already adjusted by the caller and isLike mirrors the flag sent, 1 for
     * like and 2 for unlike; both pass through unchanged to the callback.
     */
    private fun giveLike(giveLikeRequest: GiveLikeRequest, likeNum: Int, isLike: Int) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                kotlin.runCatching {
                    withContext(Dispatchers.IO) {
                        val response = mRepository.giveLike(giveLikeRequest = giveLikeRequest)
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                val baseResponse = response.body()
                                if (baseResponse != null) {
                                    if (baseResponse.success) {
                                        // If decryption throws, runCatching catches it and no
                                        // callback is posted, even though the server accepted the
                                        // request.
                                        val decoded = AesEncode.desEncrypt(baseResponse.result)
                                        if (decoded is String) {
                                            //点赞/取消点赞 成功
                                        }
                                        // Posted whatever the decrypted value turns out to be,
                                        // with the scrawl id taken from the request so the
                                        // observer can find the item to update.
                                        _likeScrawlCallback.value = LikeScrawlCallback(
                                            giveLikeRequest.giveLikeObjectId,
                                            isLike,
                                            likeNum
                                        )
                                    } else {
                                        // No callback is posted on this path, so the displayed
                                        // count stays as it was.
                                        errorMessage.value = ResponseHelper.logResponseMessage(
                                            baseResponse,
                                            "HTTP RESPONSE"
                                        )
                                    }
                                }
                            } else {
                                response.code()
                                // Same login handling as in getUserScrawlList: a 401 status, or
                                // 401 in the error body with user_info stored, starts login.
                                if (401 == response.code()) {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {
                                    response.errorBody()?.let { errorBody ->
                                        val errorText = stream2String(errorBody)
                                        if (errorText.contains("401")) {
                                            if (!TextUtils.isEmpty(
                                                    DataStoreUtils.readStringData(
                                                        "user_info",
                                                        ""
                                                    )
                                                )
                                            ) {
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
                }.onFailure {
                    // A host-resolution failure goes here too: the screen observes only
                    // errorMessage, which shows it as the no-network toast.
                    errorMessage.value = it.message
                }
            }
        }

    }

    /**
     * Resetting pageNo before the request means it stays 1 even if this first page fails.
     */
    fun refreshUserScrawl(
        loginUserId: String?,
        groupType: Int,
        groupValue: Int,
        pixel: String?,
        searchKey: String?
    ) {
        pageNo = 1
        // pixel arrives as scrawlTypes and searchKey as sortKey; groupValue is passed as
        // parentGroupId and goes back into the body's groupValue field.
        getUserScrawlList(pageNo, loginUserId, groupType, groupValue, pixel, searchKey)
    }

    /**
     * After page 3 has loaded, pageNo is 3 and this asks for page 4; if page 4 fails, the next
     * call asks for 4 again.
     */
    fun loadMoreUserScrawl(
        loginUserId: String?,
        groupType: Int,
        groupValue: Int,
        pixel: String?,
        searchKey: String?
    ) {
        // The page number advances only once the next page has loaded, so a failed page is asked
        // for again. Only refreshUserScrawl sets it back to 1.
        getUserScrawlList(pageNo + 1, loginUserId, groupType, groupValue, pixel, searchKey)
    }
    /**
     * Every page request asks the server for PAGE_SIZE records, whatever page is being loaded.
     */
    companion object{
        private const val PAGE_SIZE = 20
    }
}
