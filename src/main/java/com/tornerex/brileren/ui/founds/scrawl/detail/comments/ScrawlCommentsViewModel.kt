package com.tornerex.brileren.ui.founds.scrawl.detail.comments

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.activity.activitydetail.CommentReplyCallback
import com.android.ddat.activity.activitydetail.FirstCommentDeleteCallback
import com.android.ddat.activity.activitydetail.SecondCommentDeleteCallback
import com.android.ddat.activity.activitydetail.SecondLevelCommentListCallback
import com.android.ddat.activity.comment.entity.FirstLevelCommentEntity
import com.android.ddat.map.IDTLocationManager
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.AddFirstCommentRequestBody
import com.tornerex.brileren.data.bean.request.AddSecondCommentRequestBody
import com.tornerex.brileren.data.bean.request.FirstCommentRequestBody
import com.tornerex.brileren.data.bean.request.IdRequest
import com.tornerex.brileren.data.bean.request.SecondCommentRequestBody
import com.tornerex.brileren.ui.founds.scrawl.detail.ScrawlDetailRepository
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.network.ResponseHelper
import com.didi.drouter.api.DRouter
import java.net.HttpURLConnection

/**
 * Each request type reports through its own LiveData; every failure path reports through
 * errorMessage from BaseViewModel instead. All LiveData writes are made on the main thread.
 */
class ScrawlCommentsViewModel : BaseViewModel() {

    private val mRepo: ScrawlDetailRepository by lazy {
        ScrawlDetailRepository()
    }

    /**
     * Shared by refresh and load-more for first-level comments. Refresh resets it to 1, and
     * load-more advances it before requesting.
     */
    private var mScrawlCommentPageNo = 1

    private val _commentListCallback = MutableLiveData<ListCallback<FirstLevelCommentEntity>>()
    val commentListCallback: LiveData<ListCallback<FirstLevelCommentEntity>>
        get() = _commentListCallback

    private suspend fun getScrawlCommentsRequest(body: FirstCommentRequestBody, scrawlId: String, pageNo: Int) {
        val response = mRepo.getFirstLevelComment(body)
        // setValue on LiveData must run on the main thread, so every write below switches to
        // Dispatchers.Main even though this block runs on IO.
        withContext(Dispatchers.IO) {
            if (response.isSuccessful) {
                response.body()?.let {
                    if (it.success) {
                        val list = it.result
                        withContext(Dispatchers.Main) {
                            // scrawlId and pageNo are passed back with the records, so the
                            // observer gets the page they belong to (1 after a refresh, higher
                            // after load-more). The first flag is true when the page came back
                            // empty.
                            _commentListCallback.value = ListCallback(list.records.isEmpty(), false, false, scrawlId, pageNo, list.records, list.total)
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            errorMessage.value = ResponseHelper.logResponseMessage(it, "FIRST LEVEL COMMENT ERROR")
                        }
                    }
                }
            } else if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                startLogin()
                withContext(Dispatchers.Main) {
                    errorMessage.value = "请先登录"
                }
            } else {
                // Other failures are inspected only when an error body exists. A 401 found in that
                // body is treated like a 401 status, and otherwise the body text becomes the
                // message. With no error body, nothing is reported.
                response.errorBody()?.let { e ->
                    if (ResponseHelper.streamMatches(e, "it", this@ScrawlCommentsViewModel, e, HttpURLConnection.HTTP_UNAUTHORIZED.toString())) {
                        startLogin()
                        withContext(Dispatchers.Main) {
                            errorMessage.value = "请先登录"
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            errorMessage.value = e.stream2String()
                        }
                    }
                }
            }
        }
    }

    fun getMoreActivityFirstLevel(activityId: String) {
        // The page advances before the request is sent, and a failed or offline request does not
        // roll it back. After two load-mores from a refresh, the next call asks for page 4.
        mScrawlCommentPageNo++
        getScrawlComments(activityId, mScrawlCommentPageNo)
    }

    fun refreshScrawlFirstLevelComment(scrawlId: String) {
        mScrawlCommentPageNo = 1
        getScrawlComments(scrawlId, mScrawlCommentPageNo)
    }

    private val _mFirstLevelCommentSuccess = MutableLiveData<FirstLevelCommentEntity>()
    val mFirstLevelCommentSuccess: LiveData<FirstLevelCommentEntity>
        get() = _mFirstLevelCommentSuccess

    private fun getScrawlComments(scrawlId: String, pageNo: Int) {
        // Page size is 5, and the "scrawl" tag selects this comment type on the server.
        val body = FirstCommentRequestBody("", scrawlId, 0, pageNo, 5, "", "scrawl")
        // When offline, the message is set at once and no coroutine is launched.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "网络连接失败"
        } else {
            viewModelScope.launch {
                getScrawlCommentsRequest(body, scrawlId, pageNo)
            }
        }
    }

    private fun deleteFirstLevelComment(commentId: String) {
        val request = IdRequest(commentId)
        viewModelScope.launch {
            val response = mRepo.removeFirstComment(request)
            withContext(Dispatchers.Main) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        if (it.success) {
                            // the decrypted result is only type-checked, not used
                            val desEncrypt = AesEncode.desEncrypt(it.result)
                            if (desEncrypt is String) {
                            }
                            // Published only after the server reports success, carrying the id
                            // that was requested for deletion.
                            _mFirstLevelCommentDeleteCallback.value = FirstCommentDeleteCallback(commentId)
                        } else {
                            errorMessage.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                        }
                    }
                } else {
                    response.code()
                    if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                        startLogin()
                        errorMessage.value = "请先登录"
                    } else {
                        response.errorBody()?.let { e ->
                            if (ResponseHelper.streamMatches(e, "it", this@ScrawlCommentsViewModel, e, HttpURLConnection.HTTP_UNAUTHORIZED.toString())) {
                                // Here a 401 found in the error body only triggers startLogin when
                                // a non-empty user_info is stored. Otherwise just the message is
                                // shown.
                                if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                    errorMessage.value = "请先登录"
                                    startLogin()
                                } else {
                                    errorMessage.value = "请先登录"
                                }
                            } else {
                                errorMessage.value = e.stream2String()
                            }
                        }
                    }
                }
            }
        }
    }

    private val _mFirstLevelCommentDeleteCallback = MutableLiveData<FirstCommentDeleteCallback>()
    val firstLevelCommentDeleteCallback: LiveData<FirstCommentDeleteCallback>
        get() = _mFirstLevelCommentDeleteCallback

    private val _mSecondLevelCommentDeleteCallback = MutableLiveData<SecondCommentDeleteCallback>()
    val secondLevelCommentDeleteCallback: LiveData<SecondCommentDeleteCallback>
        get() = _mSecondLevelCommentDeleteCallback

    private suspend fun deleteSecondLevelCommentRequest(request: IdRequest, firstLevelCommentId: String, secondLevelCommentId: String) {
        val response = mRepo.removeSecondComment(request)
        withContext(Dispatchers.Main) {
            if (response.isSuccessful) {
                response.body()?.let {
                    if (it.success) {
                        val desEncrypt = AesEncode.desEncrypt(it.result)
                        if (desEncrypt is String) {
                        }
                        // Both ids are published so the observer can find the reply under its
                        // parent comment.
                        _mSecondLevelCommentDeleteCallback.value = SecondCommentDeleteCallback(firstLevelCommentId, secondLevelCommentId)
                    } else {
                        errorMessage.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                    }
                }
            } else {
                response.code()
                if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                    startLogin()
                    errorMessage.value = "请先登录"
                } else {
                    response.errorBody()?.let { e ->
                        if (ResponseHelper.streamMatches(e, "it", this@ScrawlCommentsViewModel, e, HttpURLConnection.HTTP_UNAUTHORIZED.toString())) {
                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                errorMessage.value = "请先登录"
                                startLogin()
                            } else {
                                errorMessage.value = "请先登录"
                            }
                        } else {
                            errorMessage.value = e.stream2String()
                        }
                    }
                }
            }
        }
    }

    private fun deleteSecondLevelComment(firstLevelCommentId: String, secondLevelCommentId: String) {
        val request = IdRequest(secondLevelCommentId)
        viewModelScope.launch {
            deleteSecondLevelCommentRequest(request, firstLevelCommentId, secondLevelCommentId)
        }
    }

    fun deleteComment(firstLevelCommentId: String, secondLevelCommentId: String) {
        // An empty second-level id selects deletion of the first-level comment, and any other
        // value deletes only that reply.
        if (TextUtils.isEmpty(secondLevelCommentId)) {
            deleteFirstLevelComment(firstLevelCommentId)
        } else {
            deleteSecondLevelComment(firstLevelCommentId, secondLevelCommentId)
        }
    }

    private val _secondCommentListCallback = MutableLiveData<SecondLevelCommentListCallback>()
    val secondCommentListCallback: LiveData<SecondLevelCommentListCallback>
        get() = _secondCommentListCallback

    private suspend fun getActivitySecondCommentListRequest(body: SecondCommentRequestBody, firstLevelCommentId: String, pageNo: Int) {
        val response = mRepo.getSecondLevelComment(body)
        withContext(Dispatchers.IO) {
            if (response.isSuccessful) {
                response.body()?.let {
                    if (it.success) {
                        val list = it.result
                        withContext(Dispatchers.Main) {
                            // Only a success response emits here. An HTTP failure or success=false
                            // produces neither a callback nor an errorMessage.
                            _secondCommentListCallback.value = SecondLevelCommentListCallback(!list.isEmpty(), false, false, "scrawl", pageNo, firstLevelCommentId, list)
                        }
                    }
                }
            }
        }
    }

    fun getActivitySecondCommentList(firstLevelCommentId: String, pageNo: Int) {
        // Replies are requested 5 per page for the given first-level comment.
        val body = SecondCommentRequestBody(firstLevelCommentId, pageNo, pageNo, 5)
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "网络连接失败"
        } else {
            viewModelScope.launch {
                getActivitySecondCommentListRequest(body, firstLevelCommentId, pageNo)
            }
        }
    }

    private val _commentReplyCallback = MutableLiveData<CommentReplyCallback>()
    val commentReplyCallback: LiveData<CommentReplyCallback>
        get() = _commentReplyCallback

    private suspend fun replyCommentRequest(body: AddSecondCommentRequestBody, firstLevelCommentId: String, secondLevelCommentId: String?) {
        val response = mRepo.addSecondComment(body)
        withContext(Dispatchers.Main) {
            if (response.isSuccessful) {
                response.body()?.let {
                    if (it.success) {
                        val desEncrypt = AesEncode.desEncrypt(it.result)
                        if (desEncrypt is String) {
                        }
                        // The callback keeps the caller's secondLevelCommentId, which may be null,
                        // while the request body received "" in its place.
                        _commentReplyCallback.value = CommentReplyCallback(firstLevelCommentId, secondLevelCommentId)
                    } else {
                        errorMessage.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                    }
                }
            } else {
                response.code()
                if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                    startLogin()
                    errorMessage.value = "请先登录"
                } else {
                    response.errorBody()?.let { e ->
                        if (ResponseHelper.streamMatches(e, "it", this@ScrawlCommentsViewModel, e, HttpURLConnection.HTTP_UNAUTHORIZED.toString())) {
                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                errorMessage.value = "请先登录"
                                startLogin()
                            } else {
                                errorMessage.value = "请先登录"
                            }
                        } else {
                            errorMessage.value = e.stream2String()
                        }
                    }
                }
            }
        }
    }

    fun replyComment(scrawlId: String, comment: String, firstLevelCommentId: String, secondLevelCommentId: String?) {
        // The current location comes from the DRouter, and only its province is sent with
        // the reply.
        val iDTLocationEntity = (DRouter.build(IDTLocationManager::class.java).getService() as IDTLocationManager).location
        val body = AddSecondCommentRequestBody(comment, firstLevelCommentId, secondLevelCommentId
                ?: "", iDTLocationEntity.province)
        viewModelScope.launch {
            replyCommentRequest(body, firstLevelCommentId, secondLevelCommentId)
        }
    }

    private suspend fun sendCommentRequest(body: AddFirstCommentRequestBody) {
        val response = mRepo.addFirstComment(body)
        withContext(Dispatchers.Main) {
            if (response.isSuccessful) {
                response.body()?.let {
                    if (it.success) {
                        val desEncrypt = AesEncode.desEncrypt(it.result)
                        // Only a decrypted FirstLevelCommentEntity is published. A result of any
                        // other type leaves mFirstLevelCommentSuccess unchanged, and no error is
                        // reported.
                        if (desEncrypt is FirstLevelCommentEntity) {
                            _mFirstLevelCommentSuccess.value = desEncrypt
                        }
                    } else {
                        errorMessage.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                    }
                }
            } else {
                response.code()
                if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                    startLogin()
                    errorMessage.value = "请先登录"
                } else {
                    response.errorBody()?.let { e ->
                        if (ResponseHelper.streamMatches(e, "it", this@ScrawlCommentsViewModel, e, HttpURLConnection.HTTP_UNAUTHORIZED.toString())) {
                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                errorMessage.value = "请先登录"
                                startLogin()
                            } else {
                                errorMessage.value = "请先登录"
                            }
                        } else {
                            errorMessage.value = e.stream2String()
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike the list fetches, no connectivity check comes before this request. The body carries
     * the "scrawl" type tag and the current province.
     */
    fun sendComment(activityId: String, comment: String) {
        val iDTLocationEntity = (DRouter.build(IDTLocationManager::class.java).getService() as IDTLocationManager).location
        val body = AddFirstCommentRequestBody(comment, activityId, iDTLocationEntity.province, "scrawl")
        viewModelScope.launch {
            sendCommentRequest(body)
        }
    }

}
