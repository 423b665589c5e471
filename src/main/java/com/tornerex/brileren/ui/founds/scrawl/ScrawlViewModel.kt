/*
 * Loads ad detail, the ad list, the group list and the size list through ScrawlRepository, and
 * publishes the results as LiveData for the UI to observe. Each public loader runs its request in
 * viewModelScope and ends the coroutine quietly on IOException. It then switches to the main
 * thread to inspect the Retrofit response. A successful body whose success flag is set is parsed
 * with ResponseHelper into the matching LiveData. Failed HTTP responses go through a shared 401
 * check that calls startLogin; any other error body goes to stream2String.
 */
package com.tornerex.brileren.ui.founds.scrawl

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.app.export.entity.AdResponse
import com.android.ddat.app.export.request.AdRequest
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.brileren.data.bean.ScrawlSizeBean
import com.tornerex.brileren.data.bean.request.GroupTypeRequest
import com.tornerex.brileren.data.bean.response.GroupListResponse
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response
import java.io.IOException

class ScrawlViewModel : BaseViewModel() {
    /**
     * Created on first use, so a ScrawlViewModel that never loads anything never builds a
     * repository.
     */
    internal val mRepository by lazy { ScrawlRepository() }

    /**
     * 分组列表数据
     */
    var groupList = MutableLiveData<List<GroupListResponse>>()

    /**
     * 分组列表数据是否存在
     */
    var groupListEmpty = MutableLiveData<String>()

    /**
     * 尺寸列表
     */
    var pixelList = MutableLiveData<List<ScrawlSizeBean>>()

    /**
     * 广告列表
     */
    var adList = MutableLiveData<List<AdResponse>>()

    /**
     * 助手内容
     */
    var guideHtml = MutableLiveData<String>()

    /**
     * 广告详情
     */
    fun adDetail(id: String) {
        // Runs in viewModelScope, so the request is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            // Only IOException is caught, which ends this coroutine with no LiveData change; any
            // other exception from the repository is not caught here.
            val response = try {
                mRepository.adDetail(id)
            } catch (e: IOException) {
                return@launch
            }
            // The handlers below assign LiveData.value, which has to happen on the main thread.
            withContext(Dispatchers.Main) {
                handleAdDetailResponse(response)
            }
        }
    }

    /**
     * 处理广告详情响应
     */
    private fun handleAdDetailResponse(response: Response<BaseResponse>) {
        if (response.isSuccessful) {
            response.body()?.let { body ->
                if (body.success) {
                    ResponseHelper.parseResult(body, AdResponse::class.java) as? AdResponse
                } else {
                    ResponseHelper.logResponse(body, "HTTP RESPONSE")
                }
            }
        } else {
            // An explicit 401 status code sends the user to login directly, without the
            // stored-token check used in the error-body branch below.
            if (401 == response.code()) {
                startLogin()
            } else {
                response.errorBody()?.let {
                    // When streamMatches accepts the error body with "401", login is forced only
                    // if a "user_info" string is stored; a missing key reads as "" and counts as
                    // empty, so no login starts.
                    if (ResponseHelper.streamMatches(it, "it", this, it, "401")) {
                        val currentToken = DataStoreUtils.readStringData("user_info", "")
                        if (!TextUtils.isEmpty(currentToken)) {
                            startLogin()
                        }
                    } else {
                        stream2String(it)
                    }
                }
            }
        }
    }

    /**
     * 广告列表
     */
    fun adList() {
        // With no connection this returns without a request or a message, unlike groupList.
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            viewModelScope.launch {
                // Requests the ads for the "scrawl" position.
                val request = AdRequest("scrawl")
                val response = try {
                    mRepository.adList(request)
                } catch (e: IOException) {
                    return@launch
                }
                withContext(Dispatchers.Main) {
                    if (response.isSuccessful) {
                        val apiResponse = response.body()
                        if (apiResponse != null) {
                            if (apiResponse.success) {
                                // Replaces the whole adList value with the parsed list on each
                                // success.
                                adList.value =
                                    ResponseHelper.parseResultList(
                                        apiResponse,
                                        AdResponse::class.java,
                                        "null cannot be cast to non-null type kotlin.collections.List<T of com.tornerex.common.base.viewmodel.BaseViewModel.launchWithComposeWithBaseResponseList.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend\$lambda\$0>"
                                    )
                            } else {
                                // When success is false, adList is left at its previous value.
                                val message = apiResponse.message
                            }
                        }
                    } else {
                        response.errorBody()?.let {
                            if (ResponseHelper.streamMatches(it, "it", this@ScrawlViewModel, it, "401")) {
                                val currentToken = DataStoreUtils.readStringData("user_info", "")
                                if (!TextUtils.isEmpty(currentToken)) {
                                    startLogin()
                                }
                            } else {
                                stream2String(it)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 分组功能列表
     */
    fun groupList(req: GroupTypeRequest) {
        // Offline state is reported through noNetworkMessage from the base class, and
        // groupListEmpty is not touched.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "网络连接失败"
        } else {
            viewModelScope.launch {
                val response = try {
                    mRepository.groupList(req)
                } catch (e: IOException) {
                    // A network failure marks the list empty so the UI can leave its loading
                    // state. viewModelScope runs on the main dispatcher, so assigning value here
                    // is allowed.
                    groupListEmpty.value = "Empty"
                    return@launch
                }
                withContext(Dispatchers.Main) {
                    handleGroupListResponse(response)
                }
            }
        }
    }

    /**
     * 处理分组列表响应
     */
    private fun handleGroupListResponse(response: Response<BaseResponse>) {
        if (response.isSuccessful) {
            response.body()?.let { body ->
                if (body.success) {
                    val groupListData = ResponseHelper.parseResultList(
                        body, GroupListResponse::class.java,
                        "null cannot be cast to non-null type kotlin.collections.List<T of com.tornerex.common.base.viewmodel.BaseViewModel.launchWithComposeWithBaseResponseList.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend\$lambda\$0>"
                    )
                    // 更新UI状态
                    groupListData?.let { groupList.value = it }
                    // A null result and an empty list both give "Empty", while three items give
                    // "NotEmpty". In the null case groupList keeps its earlier value because of
                    // the let above.
                    groupListEmpty.value =
                        if (groupListData.isNullOrEmpty()) "Empty" else "NotEmpty"
                } else {
                    // A body whose success flag is false counts as empty, and groupList is not
                    // changed.
                    groupListEmpty.value = "Empty"
                }
            }
        } else {
            response.errorBody()?.let { errorBody ->
                if (ResponseHelper.streamMatches(errorBody, "it", this, errorBody, "401")) {
                    val currentToken = DataStoreUtils.readStringData("user_info", "")
                    if (!TextUtils.isEmpty(currentToken)) {
                        startLogin()
                    }
                } else {
                    stream2String(errorBody)
                }
                // Set after the 401 or stream2String handling. When errorBody() is null, this
                // whole block is skipped and groupListEmpty stays unchanged.
                groupListEmpty.value = "Empty"
            }
        }
    }

    /**
     * 尺寸列表
     */
    fun pixelList() {
        // Offline calls are dropped silently, so pixelList keeps whatever it last held.
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            viewModelScope.launch {
                val response = try {
                    mRepository.pixelList()
                } catch (e: IOException) {
                    return@launch
                }
                withContext(Dispatchers.Main) {
                    handlePixelListResponse(response)
                }
            }
        }
    }

    /**
     * 处理尺寸列表响应
     */
    private fun handlePixelListResponse(response: Response<BaseResponse>) {
        if (response.isSuccessful) {
            response.body()?.let { body ->
                if (body.success) {
                    // The parsed list replaces pixelList only when it is non-null; an empty list
                    // is still assigned.
                    val pixelListData = ResponseHelper.parseResultList(
                        body, ScrawlSizeBean::class.java,
                        "null cannot be cast to non-null type kotlin.collections.List<T of com.tornerex.common.base.viewmodel.BaseViewModel.launchWithComposeWithBaseResponseList.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend\$lambda\$0>"
                    )
                    // 更新UI状态
                    pixelListData?.let { pixelList.value = it }
                } else {
                    val message = body.message
                }
            }
        } else {
            // Uses the same error-body 401 check as the other loaders. There is no separate
            // response.code() == 401 branch here, unlike handleAdDetailResponse.
            response.errorBody()?.let { errorBody ->
                if (ResponseHelper.streamMatches(errorBody, "it", this, errorBody, "401")) {
                    val currentToken = DataStoreUtils.readStringData("user_info", "")
                    if (!TextUtils.isEmpty(currentToken)) {
                        startLogin()
                    }
                } else {
                    stream2String(errorBody)
                }
            }
        }
    }
}
