/*
 * Loads the signed-in user's followed authors, fans and recommended authors, follows or unfollows
 * an author, and publishes the results through LiveData. Each public method launches a coroutine
 * in viewModelScope and runs its FollowRepository call on Dispatchers.IO. Back on the main
 * dispatcher it checks the HTTP status and the body's success flag, then parses the result with
 * ResponseHelper. Failures go to the inherited errorMessage, and a 401 status or a 401 match in
 * the error body can lead to startLogin. The two paged loaders write the same total field, so it
 * holds the count from whichever page response finished last.
 */
package com.tornerex.brileren.ui.personal.follow

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.AttentionOrCancelAuthorRequest
import com.tornerex.brileren.data.bean.request.AttentionRequest
import com.tornerex.brileren.data.bean.request.CurrentLoginUserIdRequestBody
import com.tornerex.brileren.data.bean.response.AttentionPaggingResponse
import com.tornerex.brileren.data.bean.response.AttentionResponse
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds one LiveData per list shown to observers; the repository is created lazily on the first
 * request.
 */
class FollowViewModel : BaseViewModel() {
    /**
     * Record count from the latest parsed AttentionPaggingResponse of either attentionPage or
     * fansPage. It keeps its previous value when parsing yields no such object.
     */
    var total = 0
    var attentionPageList = MutableLiveData<List<AttentionResponse>>()
    var attentionRecommendList = MutableLiveData<List<AttentionResponse>>()
    var fansPageList = MutableLiveData<List<AttentionResponse>>()
    val mRepository by lazy { FollowRepository() }
    /**
     * Set to the position argument of attentionOrCancelAuthor only after the server reports
     * success, so observers learn which list item's follow state changed.
     */
    var attentionPosition = MutableLiveData<Int>()

    // 1.获取我的关注作者列表
    fun attentionPage(req: AttentionRequest) {
        // Only the repository call is inside try. An exception there sets errorMessage and ends
        // the coroutine through return@launch, leaving attentionPageList unchanged.
        viewModelScope.launch(block = {
            val response = try {
                withContext(Dispatchers.IO) {
                    mRepository.attentionPage(
                        req
                    )
                }
            } catch (e: Throwable) {
                errorMessage.value = e.message
                return@launch
            }
            if (response.isSuccessful) {
                val dataResp = response.body()
                // A null body on a successful status publishes nothing and sets no error.
                dataResp?.apply {
                    if (this.success) {
                        // The as? cast turns any other parsed type into null, so both total and
                        // the list then keep their old values.
                        val httpResponse =
                            ResponseHelper.parseResult(this, AttentionPaggingResponse::class.java) as? AttentionPaggingResponse
                        if (httpResponse is AttentionPaggingResponse) {
                            total = httpResponse.total
                        }
                        httpResponse?.apply {
                            // A null records list leaves attentionPageList untouched, while an
                            // empty list is still published.
                            this.records?.apply {
                                attentionPageList.value = this
                            }
                        }
                    } else {
                        errorMessage.value = ResponseHelper.logResponseMessage(this, "HTTP RESPONSE")
                    }
                }
            } else {
                // A 401 status starts login at once, whatever user info is stored.
                if (response.code() == 401) {
                    startLogin()
                    errorMessage.value = "请先登录"
                } else {
                    response.errorBody()?.apply {
                        // For other error statuses, the error body is checked for a 401 marker. On
                        // a match, login starts only when the stored user_info string is
                        // non-empty, but the login prompt message is set either way.
                        val match = ResponseHelper.streamMatches(this, "it", this@FollowViewModel, this, "401")
                        if (match) {
                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                errorMessage.value = "请先登录"
                                startLogin()
                            } else {
                                errorMessage.value = "请先登录"
                            }
                        } else {
                            // With no 401 match, the error body's text becomes the error message.
                            errorMessage.value = stream2String(this)
                        }
                    }
                }
            }
        })
    }

    // 2.取消/关注
    fun attentionOrCancelAuthor(req: AttentionOrCancelAuthorRequest, position: Int) {
        viewModelScope.launch(block = {
            try {
                // Here the try spans the whole response handling, so exceptions thrown while
                // reading the body or the error stream also end in the catch below.
                val response = withContext(Dispatchers.IO) {
                    mRepository.attentionOrCancelAuthor(
                        req
                    )
                }
                if (response.isSuccessful) {
                    val dataResp = response.body()
                    dataResp?.apply {
                        if (this.success) {
                            AesEncode.desEncrypt(this.result)
                            // For example, acting on the item at index 3 emits 3, once the success
                            // flag is true.
                            attentionPosition.value = position
                        } else {
                            errorMessage.value = ResponseHelper.logResponseMessage(this, "HTTP RESPONSE")
                        }
                    }
                } else {
                    if (response.code() == 401) {
                        startLogin()
                        errorMessage.value = "请先登录"
                    } else {
                        response.errorBody()?.apply {
                            val match = ResponseHelper.streamMatches(this, "it", this@FollowViewModel, this, "401")
                            if (match) {
                                if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                    errorMessage.value = "请先登录"
                                    startLogin()
                                } else {
                                    errorMessage.value = "请先登录"
                                }
                            } else {
                                errorMessage.value = stream2String(this)
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                // Any exception's message is passed to errorMessage.
                if (e.message.toString()
                        .contains("Unable to resolve host")
                ) errorMessage.value = e.message
                else errorMessage.value = e.message
            }
        })
    }

    // 3.获取推荐作者列表
    fun attentionRecommend(req: CurrentLoginUserIdRequestBody) {
        // Without a network connection the method returns without launching anything, so neither
        // attentionRecommendList nor errorMessage changes.
        val isNetConnected = NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)
        if (isNetConnected) {
            viewModelScope.launch(block = {
                try {
                    val response = withContext(Dispatchers.IO) {
                        mRepository.attentionRecommend(
                            req
                        )
                    }
                    if (response.isSuccessful) {
                        val dataResp = response.body()
                        dataResp?.apply {
                            if (this.success) {
                                // A null list from parseResultList publishes nothing.
                                val httpResponse = ResponseHelper.parseResultList(
                                    this, AttentionResponse::class.java,
                                    "null cannot be cast to non-null type kotlin.collections.List<T of com.tornerex.common.base.viewmodel.BaseViewModel.launchWithComposeWithBaseResponseList.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend\$lambda\$0>"
                                )
                                httpResponse?.apply {
                                    attentionRecommendList.value = this
                                }
                            } else {
                                // A false success flag leaves all LiveData unchanged and sets no
                                // error.
                                this.message
                            }
                        }
                    } else {
                        // Unlike the other methods, a failed status here never sets errorMessage.
                        // There is no direct 401 status check; only a 401 match in the error body,
                        // together with stored user_info, triggers startLogin.
                        response.errorBody()?.apply {
                            val match = ResponseHelper.streamMatches(this, "it", this@FollowViewModel, this, "401")
                            if (match) {
                                if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                    startLogin()
                                }
                            } else {
                                stream2String(this)
                            }
                        }
                    }
                } catch (e: Throwable) {
                    if (e.message.toString()
                            .contains("Unable to resolve host")
                    ) errorMessage.value = e.message
                    else errorMessage.value = e.message
                }
            })
        }

    }

    // 4.获取我粉丝列表
    fun fansPage(req: AttentionRequest) {
        // Follows the same flow as attentionPage but publishes to fansPageList. Exceptions from
        // the repository call end the coroutine early in the same way.
        viewModelScope.launch(block = {
            val response = try {
                withContext(Dispatchers.IO) {
                    mRepository.fansPage(
                        req
                    )
                }
            } catch (e: Throwable) {
                errorMessage.value = e.message
                return@launch
            }
            if (response.isSuccessful) {
                val dataResp = response.body()
                dataResp?.apply {
                    if (this.success) {
                        val httpResponse =
                            ResponseHelper.parseResult(this, AttentionPaggingResponse::class.java) as? AttentionPaggingResponse
                        if (httpResponse is AttentionPaggingResponse) {
                            // Shares total with attentionPage. For example, if an attention page
                            // with total 5 completes first and a fans page with total 20 completes
                            // after it, total reads 20.
                            total = httpResponse.total
                        }
                        httpResponse?.apply {
                            this.records?.apply {
                                fansPageList.value = this
                            }
                        }
                    } else {
                        errorMessage.value = ResponseHelper.logResponseMessage(this, "HTTP RESPONSE")
                    }
                }
            } else {
                // Same 401 and error-body handling as attentionPage, including the login prompt
                // whether or not user_info is stored.
                if (response.code() == 401) {
                    startLogin()
                    errorMessage.value = "请先登录"
                } else {
                    response.errorBody()?.apply {
                        val match = ResponseHelper.streamMatches(this, "it", this@FollowViewModel, this, "401")
                        if (match) {
                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                errorMessage.value = "请先登录"
                                startLogin()
                            } else {
                                errorMessage.value = "请先登录"
                            }
                        } else {
                            errorMessage.value = stream2String(this)
                        }
                    }
                }
            }
        })
    }

}
