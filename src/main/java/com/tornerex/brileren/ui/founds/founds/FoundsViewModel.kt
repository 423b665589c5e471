/*
 * Loads three lists for one screen (group tabs, pixel sizes and ads) from ScrawlRepository and
 * publishes each through its own LiveData. Each loader first checks connectivity, launches in
 * viewModelScope, runs the repository call on Dispatchers.IO and then inspects the response on the
 * main thread. A successful response with a body whose success flag is set is parsed with
 * ResponseHelper.parseResultList and posted. A failed response whose error text contains "401"
 * calls startLogin, but only when a non-empty "user_info" is stored. Only groupList toggles
 * showDialog and reports connection problems, and its result is passed through filterGroupTab
 * before it is posted.
 */
package com.tornerex.brileren.ui.founds.founds

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.app.export.entity.AdResponse
import com.android.ddat.app.export.request.AdRequest
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.brileren.data.bean.ScrawlSizeBean
import com.tornerex.brileren.data.bean.request.GroupTypeRequest
import com.tornerex.brileren.data.bean.response.GroupListResponse
import com.tornerex.brileren.ui.founds.scrawl.ScrawlRepository
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FoundsViewModel : BaseViewModel() {

    /**
     * Created on first access by whichever loader runs first and then reused, so all three
     * requests go through one repository instance.
     */
    private val mRepository: ScrawlRepository by lazy {
        ScrawlRepository()
    }
    private val _groupList = MutableLiveData<List<GroupListResponse>>()
    /**
     * Exposes the same MutableLiveData object that filterGroupTab writes. Kotlin tells this
     * property apart from the groupList() loader by call syntax.
     */
    val groupList = _groupList

    private val _pixelList = MutableLiveData<List<ScrawlSizeBean>>()
    /**
     * Receives parseResultList's nullable result as is, so observers can be handed null.
     */
    val pixelList: LiveData<List<ScrawlSizeBean>> = _pixelList

    private val _adList = MutableLiveData<List<AdResponse>>()
    /**
     * Holds the parsed result of the "scrawl" ad request in getAdList, stored as is, so null is
     * possible.
     */
    val adList: LiveData<List<AdResponse>> = _adList

    /**
     * 主题列表过滤掉推荐
     */
    private fun filterGroupTab(groupListResponse: List<GroupListResponse>) {
        // The default of true means an unset switch keeps every tab. For example, tabs [推荐, A, B]
        // with the switch stored as false become [A, B]; with it true or unset, all three are
        // posted.
        if (DataStoreUtils.getSyncData("push_switch", true).not()) {
            //这里过滤 groupname != 推荐 的条目
            _groupList.value = groupListResponse.filter {
                it.groupName != "推荐"
            }
        } else {
            _groupList.value = groupListResponse
        }
    }

    fun groupList() {
        val requestBody = GroupTypeRequest(
            groupType = 2
        )
        // When offline, no coroutine starts and the dialog is never shown; only noNetworkMessage
        // is set.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "网络连接失败"
        } else {
            viewModelScope.launch {

                withContext(Dispatchers.Main) {
                    // Set before the try so the finally block always clears it, whether the call
                    // succeeds, fails or throws.
                    showDialog.value = true
                    try {
                        // The request runs off the main thread, and the response it returns
                        // becomes the receiver of the run block below.
                        withContext(Dispatchers.IO) {
                            mRepository.groupList(
                                requestBody
                            )
                        }.run {
                            withContext(Dispatchers.Main) {
                                // Three nested checks: HTTP success, a non-null body and the
                                // body's success flag. If the flag is false, nothing is posted and
                                // no message is shown.
                                if (this@run.isSuccessful) {
                                    val body = this@run.body()
                                    if (body != null) {
                                        if (body.success) {
                                            val list: MutableList<GroupListResponse>? =
                                                ResponseHelper.parseResultList(
                                                    body,
                                                    GroupListResponse::class.java
                                                )
                                            // A null parse result is replaced by an empty list, so
                                            // the filter always receives a list and observers get
                                            // an empty tab list rather than null.
                                            filterGroupTab(list ?: emptyList())
                                        }
                                    }
                                } else {
                                    // A null error body skips all handling.
                                    this@run.errorBody()?.let {
                                        // When "user_info" is empty, a "401" error does nothing at
                                        // all.
                                        if (stream2String(it).contains("401")) {
                                            if (!TextUtils.isEmpty(
                                                    DataStoreUtils.readStringData(
                                                        "user_info", ""
                                                    )
                                                )
                                            ) {
                                                startLogin()
                                            }

                                        } else {
                                            stream2String(it)
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable)
                    {
                        // 连接出错
                        if (e.message.toString().contains("Unable to resolve host")) {
                            // Only exceptions whose message mentions "Unable to resolve host"
                            // reach the user. All others are swallowed. toString() turns a null
                            // message into "null", so the check itself cannot throw.
                            noNetworkMessage.value = e.message
                        }

                    }
                    finally {
                        showDialog.value = false
                    }
                }
            }
        }
    }

    /**
     * Unlike groupList, this loader does nothing when offline, shows no dialog and reports no
     * errors.
     */
    fun pixelList() {
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            viewModelScope.launch {

                withContext(Dispatchers.Main) {
                    // Any exception, including parsing failures on the main thread, is caught and
                    // ignored, leaving pixelList at its previous value.
                    try {
                        withContext(Dispatchers.IO) {
                            mRepository.pixelList()
                        }.run {
                            withContext(Dispatchers.Main) {
                                if (this@run.isSuccessful) {
                                    val body = this@run.body()
                                    if (body != null) {
                                        if (body.success) {
                                            val list: MutableList<ScrawlSizeBean>? =
                                                ResponseHelper.parseResultList(
                                                    body,
                                                    ScrawlSizeBean::class.java
                                                )
                                            // A success response whose flag is false leaves the
                                            // previous value in place.
                                            _pixelList.value = list
                                        }
                                    }
                                } else {
                                    this@run.errorBody()?.let {
                                        if (stream2String(it).contains("401")) {
                                            if (!TextUtils.isEmpty(
                                                    DataStoreUtils.readStringData(
                                                        "user_info", ""
                                                    )
                                                )
                                            ) {
                                                startLogin()
                                            }
                                        } else {
                                            stream2String(it)
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable)
                    {
                        // 连接出错，这里不做处理
                    }
                }
            }
        }
    }

    /**
     * Follows the same flow as pixelList: it is silent when offline or on exceptions, and it shows
     * no dialog.
     */
    fun getAdList() {
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            viewModelScope.launch {
                withContext(Dispatchers.Main) {
                    try {
                        withContext(Dispatchers.IO) {
                            // The request object is built inside the IO block with the fixed key
                            // "scrawl".
                            val adRequest = AdRequest("scrawl")
                            mRepository.adList(adRequest)
                        }.run {
                            withContext(Dispatchers.Main) {
                                if (this@run.isSuccessful) {
                                    val body = this@run.body()
                                    if (body != null) {
                                        if (body.success) {
                                            val list: MutableList<AdResponse>? =
                                                ResponseHelper.parseResultList(
                                                    body,
                                                    AdResponse::class.java
                                                )
                                            // Posted without any filtering, unlike the group tabs.
                                            _adList.value = list
                                        }
                                    }
                                } else {
                                    this@run.errorBody()?.let {
                                        if (stream2String(it).contains("401")) {
                                            if (!TextUtils.isEmpty(
                                                    DataStoreUtils.readStringData(
                                                        "user_info", ""
                                                    )
                                                )
                                            ) {
                                                startLogin()
                                            }
                                        } else {
                                            stream2String(it)
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable)
                    {
                        // 连接出错，这里不做处理
                    }
                }
            }
        }
    }

}
