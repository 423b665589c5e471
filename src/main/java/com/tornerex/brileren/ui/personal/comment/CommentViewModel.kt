/*
 * Loads a paged list of message-center entries and submits AddSecondCommentRequestBody replies for
 * a screen that observes LiveData. Callers start a list with refreshCenterMessageList, which
 * resets to page 1, or with loadMoreCenterMessageList, which advances the page counter. Both hand
 * off to getMessageCenterPage, which runs the repository call on the IO dispatcher and publishes
 * the list, errors and the loading flag on the main thread. The page counter mPageNo is shared by
 * these entry points and is rolled back when a later page fails. addSecondComment handles
 * responses the same way and also notifies the user achievements service.
 */
package com.tornerex.brileren.ui.personal.comment

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.user.export.manager.IUserAchievementsManager
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.ListResponseCallback
import com.tornerex.brileren.data.bean.request.AddSecondCommentRequestBody
import com.tornerex.brileren.data.bean.request.PaggingCurrentLoginUserIdRequest
import com.tornerex.brileren.data.bean.response.MessageCenterPaggingResponse
import com.tornerex.brileren.data.bean.response.MessageCenterResponse
import com.tornerex.brileren.data.bean.response.SecondCommentResponse
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.didi.drouter.api.DRouter

//评论数据
class CommentViewModel : BaseViewModel() {
    /**
     * Record count from the last parsed page; it keeps its old value when a response cannot be
     * parsed.
     */
    var total = 0
    private val mRepository: CommentRepository by lazy {
        CommentRepository()
    }
    /**
     * Next page to request, starting at 1; only refresh, loadMore and the failure rollback in
     * getMessageCenterPage change it.
     */
    private var mPageNo = 1
    /**
     * Private mutable backing for commentList, so observers get a read-only view.
     */
    private val _commentList = MutableLiveData<ListResponseCallback<MessageCenterResponse>>()
    val commentList: LiveData<ListResponseCallback<MessageCenterResponse>>
        get() = _commentList
    /**
     * Receives the parsed reply on success, which is null when the cast fails; it is public and
     * mutable, so outside code can also write to it.
     */
    var addSecondCommentResult = MutableLiveData<SecondCommentResponse>()
    private fun getMessageCenterPage(
        type: String? = null, loginUserId: String
    ) {

        // Captured once so the request, the first-page flag and the rollback all refer to the page
        // this call asked for, even if mPageNo changes before the response arrives.
        val pageNo = mPageNo
        val request = PaggingCurrentLoginUserIdRequest(
            loginUserId, pageNo, pageNo, PAGE_SIZE, type
        )
        viewModelScope.launch {
            // LiveData is written through .value, which must run on the main thread, so the
            // coroutine switches to Main and only the repository call runs on IO.
            withContext(Dispatchers.Main) {
                showDialog.value = true
                // Set only when a page is published; every other path, including a null body or an
                // unsuccessful flag, leaves it false so the finally block can roll back the page.
                var loaded = false
                try {
                    withContext(Dispatchers.IO) {
                        val messageCenterPage = mRepository.messageCenterPage(request)
                        withContext(Dispatchers.Main) {
                            if (messageCenterPage.isSuccessful) {
                                //200
                                messageCenterPage.body().let {
                                    if (it != null) {
                                        if (it.success) {
                                            val resp = ResponseHelper.parseResult(
                                                it, MessageCenterPaggingResponse::class.java
                                            ) as? MessageCenterPaggingResponse
                                            resp?.run {
                                                total = resp.total
                                            }
                                            // Elvis binds tighter than <, so a null response
                                            // counts as 0 records: 7 records gives 7 < 10, no more
                                            // data; 10 records gives false, more may follow.
                                            val isNomoreData = resp?.records?.size ?: 0 < PAGE_SIZE
                                            val list = resp?.records ?: emptyList()
                                            // The first-page flag lets the observer replace the
                                            // list instead of appending; a refresh always sends
                                            // pageNo == 1.
                                            _commentList.value = ListResponseCallback(
                                                pageNo == 1, isNomoreData, list
                                            )
                                            loaded = true
                                        } else {
                                            errorMessage.value =
                                                ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                                        }
                                    }
                                }
                            } else {
                                messageCenterPage.code().let {
                                    // The let value is unused; a 401 status opens login before
                                    // posting the login prompt.
                                    if (401 == messageCenterPage.code()) {
                                        startLogin()
                                        errorMessage.value = "请先登录"
                                    } else {
                                        // Other error statuses are read from the error body, and
                                        // no message is posted when that body is null. When
                                        // ResponseHelper.streamMatches accepts the body, login
                                        // starts only if a non-empty user_info value is stored;
                                        // otherwise only the prompt is shown.
                                        messageCenterPage.errorBody()
                                            ?.let { responseBody ->
                                                if (ResponseHelper.streamMatches(
                                                        responseBody,
                                                        "it",
                                                        this@CommentViewModel,
                                                        responseBody,
                                                        "401"
                                                    )
                                                ) {
                                                    //如果本地有用户数据需要重新登陆
                                                    if (!TextUtils.isEmpty(
                                                            DataStoreUtils.readStringData(
                                                                "user_info",
                                                                ""
                                                            )
                                                        )
                                                    ) {
                                                        errorMessage.value = "请先登录"
                                                        //跳转登陆界面
                                                        startLogin()
                                                    } else {
                                                        errorMessage.value = "请先登录"
                                                    }
                                                } else {
                                                    // Otherwise the error body text itself becomes the
                                                    // message.
                                                    errorMessage.value =
                                                        stream2String(responseBody)
                                                }
                                            }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // A null message becomes the text "null" in this check, so it falls through to
                    // errorMessage.
                    e.message.let {
                        if (it.toString().contains("Unable to resolve host")) {
                            // Host-resolution failures go to a separate LiveData so the screen can
                            // show a no-network state instead of a generic error.
                            noNetworkMessage.value = e.message
                        } else {
                            errorMessage.value = e.message
                        }
                    }
                } finally {
                    // Runs on every exit path, so the loading flag is cleared after success, an
                    // error response or an exception.
                    showDialog.value = false
                    // Example: loadMore raises mPageNo from 2 to 3 and the call fails, so mPageNo
                    // returns to 2 and the next loadMore asks for page 3 again. The equality check
                    // skips the rollback if a refresh or another loadMore has moved the counter in
                    // the meantime, and page 1 is never lowered.
                    if (!loaded && pageNo > 1 && mPageNo == pageNo) {
                        mPageNo = pageNo - 1
                    }
                }
            }
        }
    }

    /**
     * Unlike the list load, this shows no loading dialog, has no page state to roll back, and
     * sends every exception to errorMessage without a separate no-network case.
     */
    fun addSecondComment(
        req: AddSecondCommentRequestBody
    ) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                try {
                    withContext(Dispatchers.IO) {
                        val messageCenterPage = mRepository.addSecondComment(req)
                        withContext(Dispatchers.Main) {
                            if (messageCenterPage.isSuccessful) {
                                //200
                                messageCenterPage.body().let {
                                    if (it != null) {
                                        if (it.success) {
                                            val resp = ResponseHelper.parseResult(
                                                it, SecondCommentResponse::class.java
                                            ) as? SecondCommentResponse
                                            // Published before the achievements call, even when
                                            // the parse result is null.
                                            addSecondCommentResult.value = resp
                                            (DRouter.build(IUserAchievementsManager::class.java).getService() as IUserAchievementsManager).let {
                                                // The achievements service is looked up through
                                                // DRouter on each success and receives the medal
                                                // from the reply, or null when the reply did not
                                                // parse.
                                                it.onAddComment(resp?.medal)
                                            }
                                        } else {
                                            errorMessage.value =
                                                ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                                        }
                                    }
                                }
                            } else {
                                messageCenterPage.code().let {
                                    // Same 401 and error-body handling as the list load, including
                                    // the stored user_info check before starting login.
                                    if (401 == messageCenterPage.code()) {
                                        startLogin()
                                        errorMessage.value = "请先登录"
                                    } else {
                                        messageCenterPage.errorBody()
                                            ?.let { responseBody ->
                                                if (ResponseHelper.streamMatches(
                                                        responseBody,
                                                        "it",
                                                        this@CommentViewModel,
                                                        responseBody,
                                                        "401"
                                                    )
                                                ) {
                                                    //如果本地有用户数据需要重新登陆
                                                    if (!TextUtils.isEmpty(
                                                            DataStoreUtils.readStringData(
                                                                "user_info",
                                                                ""
                                                            )
                                                        )
                                                    ) {
                                                        errorMessage.value = "请先登录"
                                                        //跳转登陆界面
                                                        startLogin()
                                                    } else {
                                                        errorMessage.value = "请先登录"
                                                    }
                                                } else {
                                                    errorMessage.value =
                                                        stream2String(responseBody)
                                                }
                                            }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Any exception, including host-resolution failures, is reported only as an
                    // error message.
                    errorMessage.value = e.message
                }
            }
        }
    }

    companion object {
        /**
         * Used as the request page size and as the threshold below which a page counts as the last
         * one.
         */
        private const val PAGE_SIZE = 10
    }

    fun loadMoreCenterMessageList(
        type: String? = null, loginUserId: String
    ) {
        // Advanced before the request is built; getMessageCenterPage undoes this if the page fails
        // to load.
        mPageNo++
        getMessageCenterPage(type, loginUserId)
    }

    fun refreshCenterMessageList(
        type: String? = null, loginUserId: String
    ) {
        // Resetting here also makes a still-running loadMore skip its rollback, because mPageNo no
        // longer equals that call's page.
        mPageNo = 1
        getMessageCenterPage(type, loginUserId)
    }
}
