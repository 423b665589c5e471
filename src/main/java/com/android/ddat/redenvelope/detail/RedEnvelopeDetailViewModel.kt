/*
 * Loads one red envelope's detail and its paged list of receive records, and publishes the results
 * through LiveData for the screen to observe. Failures go to the inherited errorMessage, and
 * showDialog is raised only while the detail is loading. When a detail arrives, the list is
 * refreshed unless the entity reports that received info should be hidden from the logged-in user.
 * The private loader and its two public entry points share mPageNo. Refresh resets it to 1, and
 * each successful page stores the page number it loaded.
 */
package com.android.ddat.redenvelope.detail

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.export.redenvelope.entity.RedEnvelopeEntity
import com.android.ddat.redenvelope.api.RedEnvelopeRepo
import com.android.ddat.redenvelope.api.request.RedEnvelopeDetailRequest
import com.android.ddat.redenvelope.api.request.RedEnvelopeReceiveListRequest
import com.android.ddat.redenvelope.entity.RedEnvelopeReceivedRecord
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
import com.didi.drouter.api.DRouter

class RedEnvelopeDetailViewModel : BaseViewModel() {

    /**
     * Created on first use, so a ViewModel that never makes a request builds no repository.
     */
    private val mRepo: RedEnvelopeRepo by lazy {
        RedEnvelopeRepo()
    }

    /**
     * Holds the last detail parsed successfully; failures never clear it, so observers keep the
     * previous value.
     */
    private val _redEnvelopeDetail: MutableLiveData<RedEnvelopeEntity> =
        MutableLiveData<RedEnvelopeEntity>()
    val redEnvelopeDetail: LiveData<RedEnvelopeEntity>
        get() = _redEnvelopeDetail

    /**
     * The number of the last page delivered, starting at 1.
     */
    private var mPageNo = 1
    /**
     * Each emission carries only the records of one page, so collecting pages together is left to
     * the observer.
     */
    private val _redEnvelopeReceiveListData: MutableLiveData<ListCallback<RedEnvelopeReceivedRecord>> =
        MutableLiveData<ListCallback<RedEnvelopeReceivedRecord>>()
    val redEnvelopeReceiveListData: LiveData<ListCallback<RedEnvelopeReceivedRecord>>
        get() = _redEnvelopeReceiveListData

    /**
     * 获取红包领取列表
     */
    private fun getRedEnvelopeReceiveList(envelopeId: String, pageNo: Int) {
        // The page size of 20 must agree with the less-than-20 end check below.
        val request = RedEnvelopeReceiveListRequest(envelopeId, pageNo, 20)
        // When offline, no coroutine starts: the message is posted at once and mPageNo stays as it
        // was.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "网络连接失败"
        } else {
            viewModelScope.launch {
                try {
                    // The call runs on the IO dispatcher and resumes on viewModelScope's main
                    // dispatcher, where setting LiveData values is allowed.
                    val response = withContext(Dispatchers.IO) {
                        mRepo.getRedEnvelopeReceiveList(request)
                    }
                    try {
                        if (response.isSuccessful) {
                            val body = response.body()
                            if (body != null) {
                                if (body.success) {
                                    // 返回结果为加密数据，需先解密再解析
                                    val desResponse: String = AesEncode.desEncrypt(body.result)
                                    val type = object : TypeToken<ListResponse<RedEnvelopeReceivedRecord>>() {}.type
                                    val listResponse: ListResponse<RedEnvelopeReceivedRecord> =
                                        Gson().fromJson(desResponse, type)
                                    // A null records field counts as empty. The first flag is
                                    // whether mPageNo is 1, the second whether fewer than 20
                                    // records came back.
                                    val records = listResponse.records ?: emptyList()
                                    // For example, a load-more from page 2 requests page 3, and
                                    // mPageNo becomes 3 only here, so a failed request is retried
                                    // with the same page.
                                    mPageNo = pageNo
                                    // For example, page 1 returning 20 records emits (true, false,
                                    // records), and page 3 returning 7 emits (false, true,
                                    // records).
                                    _redEnvelopeReceiveListData.value = ListCallback(
                                        mPageNo == 1,
                                        records.size < 20,
                                        listResponse.records ?: emptyList()
                                    )
                                } else {
                                    // A body reporting failure surfaces the server message, while
                                    // a null body posts nothing at all.
                                    errorMessage.value = body.message.toString()
                                }
                            }
                        } else {
                            val errorBody = response.errorBody()
                            if (errorBody != null) {
                                // The error body is searched for the text "401" instead of
                                // checking the status code, so any error text containing those
                                // digits is handled as a login failure.
                                val errorText = stream2String(errorBody)
                                if (errorText.contains("401")) {
                                    // The login screen opens only when the value stored under
                                    // "user_info" is non-empty, but the login prompt message is
                                    // posted either way.
                                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                        startLogin()
                                    }
                                    errorMessage.value = "请先登录"
                                } else {
                                    errorMessage.value = errorText
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // This inner catch receives decryption and JSON parsing failures and logs
                        // their stack traces.
                        errorMessage.value = e.message
                        CLog.e("BaseViewModel", e)
                    }
                } catch (e: Throwable) {
                    // The outer catch receives failures of the repository call itself, such as
                    // host resolution errors.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        errorMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                }
            }
        }
    }

    /**
     * 获取红包详情
     */
    fun detailRedEnvelope(id: String) {
        viewModelScope.launch {
            // The dialog flag is set on the main thread, and the finally block clears it after
            // success, failure or an exception.
            withContext(Dispatchers.Main) {
                showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        // The request runs on IO, and every LiveData write that follows switches
                        // back to Main.
                        val response = mRepo.detailRedEnvelope(RedEnvelopeDetailRequest(id))
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                val body = response.body()
                                if (body != null) {
                                    if (body.success) {
                                        // The as? cast yields null rather than throwing when the
                                        // parsed result is not a RedEnvelopeEntity.
                                        val entity =
                                            ResponseHelper.parseResult(body, RedEnvelopeEntity::class.java) as? RedEnvelopeEntity
                                        if (entity != null) _redEnvelopeDetail.value = entity
                                        // The list still loads when the entity is null. Otherwise
                                        // it loads only when doNotShowReceivedInfo returns false
                                        // for the user id taken from the account service.
                                        if (entity == null || !entity.doNotShowReceivedInfo(
                                                (DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager)
                                                    .getLoginUserId()
                                            )
                                        ) {
                                            // The list request runs in its own coroutine, so the
                                            // dialog can close before the list arrives.
                                            refreshRedEnvelopeReceiveList(id)
                                        }
                                    } else {
                                        // A body reporting failure is only logged here, and no
                                        // errorMessage is posted.
                                        ResponseHelper.logResponseMessage(body, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                response.code()
                                // A 401 status starts login without checking stored user info,
                                // unlike the check on the error body below.
                                if (401 == response.code()) {
                                    startLogin()
                                } else {
                                    val errorBody = response.errorBody()
                                    if (errorBody != null) {
                                        val errorText = stream2String(errorBody)
                                        // When the error body contains "401", no message is shown,
                                        // and login starts only if user info is stored.
                                        if (errorText.contains("401")) {
                                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                                startLogin()
                                            }
                                        } else {
                                            errorMessage.value = errorText
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // This catch handles any throwable raised in the block above, including
                    // exceptions from parsing and the account service, and posts its message,
                    // which may be null.
                    errorMessage.value = e.message
                } finally {
                    showDialog.value = false
                }
            }
        }
    }

    /**
     * 刷新红包领取列表
     */
    fun refreshRedEnvelopeReceiveList(id: String) {
        // The reset happens before the request, so even after a failed refresh the next load-more
        // asks for page 2.
        mPageNo = 1
        getRedEnvelopeReceiveList(id, 1)
    }

    /**
     * 加载更多
     */
    fun loadMoreRedEnvelopeReceiveList(id: String) {
        // The counter advances only when a page arrives, so the first load-more after a
        // refresh asks for page 2.
        getRedEnvelopeReceiveList(id, mPageNo + 1)
    }

}
