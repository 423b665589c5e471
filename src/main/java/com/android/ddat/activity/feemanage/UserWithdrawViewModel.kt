/*
 * Loads a user's withdrawal flow records page by page, asks the server for a WeChat transfer order
 * for one flow and passes it to a payment service, and looks up the status of one withdrawal. Each
 * request runs on Dispatchers.IO through the lazily created repository. Results are then set on
 * LiveData from the main thread. Failures go to the base class's errorMessage, noNetworkMessage
 * and codeError, and a 401 leads to startLogin. The shared pageNo holds the last page that loaded
 * successfully, so refresh and load-more calls depend on earlier successes.
 */
package com.android.ddat.activity.feemanage

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.entity.MoneyFlowEntity
import com.android.ddat.activity.request.ActivityFlowRequest
import com.android.ddat.activity.response.WeChatTransferOrderResponse
import com.android.ddat.activity.response.WithdrawStatusResponse
import com.android.ddat.payexport.IPayOrder
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.common.data.model.IdRequest
import com.tornerex.common.data.model.ListResponse
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.didi.drouter.api.DRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

class UserWithdrawViewModel : BaseViewModel() {
    /**
     * Created on first use and shared by all three network paths.
     */
    internal val mRepo: ActivityRepository by lazy { ActivityRepository() }

    private var pageNo = 1

    /**
     * Every path of getUserWithdrawList posts here exactly once, either a real page or an empty
     * page on failure.
     */
    internal val _userWithdrawListData = MutableLiveData<ListCallback<MoneyFlowEntity>>()
    val userWithdrawListData: LiveData<ListCallback<MoneyFlowEntity>>
        get() = _userWithdrawListData

    /**
     * Receives the whole body when the transfer endpoint answers with success false.
     */
    internal val codeError = MutableLiveData<BaseResponse>()
    val codeErrorData: LiveData<BaseResponse>
        get() = codeError

    internal val _withdrawStatusResponse= MutableLiveData<WithdrawStatusResponse?>()
    val withdrawStatusResponse: LiveData<WithdrawStatusResponse?>
        get() = _withdrawStatusResponse

    internal fun callWeChatTransfer(
        flowId: String,
        transferOrder: WeChatTransferOrderResponse?
    ) {
        if (transferOrder == null) return

        // The package value is URL-encoded so that any '&' or '=' inside it cannot split the
        // query. For example "a=b&c" becomes "a%3Db%26c".
        val encodePackageInfo = URLEncoder.encode(transferOrder.packageInfo, StandardCharsets.UTF_8.toString())
        val params = "mchId=${transferOrder.mchId}&appId=${transferOrder.appId}&package=$encodePackageInfo"

        CLog.d("DebugActivity", "query: $params")
        // DRouter resolves the IPayOrder implementation at run time. A false result is taken to
        // mean the installed WeChat cannot handle the request, and an error text is posted.
        val result = DRouter.build(IPayOrder::class.java).getService()
            .requestMerchantTransfer(flowId, params)
        if (!result) {
            errorMessage.postValue("微信版本过低")
        }
    }

    fun refreshWithdraw(userId: String) {
        // The page number is reset before the request, so a refresh always asks for page 1 even if
        // the load fails.
        pageNo = 1
        getUserWithdrawList(pageNo)
    }

    fun loadMoreWithdraw(userId: String) {
        // The page number advances only after the next page has loaded.
        getUserWithdrawList(pageNo + 1)
    }

    private fun getUserWithdrawList(pageNo: Int) {
        val request = ActivityFlowRequest(pageNo, 10, "pay")
        // Offline, as on any failure below, an empty page that replaces nothing is posted beside
        // the message, so the list still finishes its refresh or load-more.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "网络连接失败"
            _userWithdrawListData.postValue(ListCallback(false, false, emptyList()))
        } else {
            // Runs on the main dispatcher, so the errorMessage.value assignments below are legal.
            // The job is cancelled when the ViewModel is cleared.
            viewModelScope.launch {
                try {
                    val response = withContext(Dispatchers.IO) {
                        mRepo.getAccountFlowList(request)
                    }
                    try {
                        if (response.isSuccessful) {
                            // 验证返回成功会给body赋值
                            response.body()?.let { body ->
                                if (body.success) {
                                    val desResponse: String = AesEncode.desEncrypt(body.result)
                                    val type = object : TypeToken<ListResponse<MoneyFlowEntity>>() {}.type
                                    val result: ListResponse<MoneyFlowEntity> = Gson().fromJson(desResponse, type)
                                    // Missing records become an empty list, which also marks the
                                    // end, since 0 < 10.
                                    val list = result?.records ?: emptyList()
                                    // Worked example: loading page 3 returns 7 records. pageNo
                                    // becomes 3 and the callback carries (false, true, list),
                                    // meaning not a first page and no more pages.
                                    this@UserWithdrawViewModel.pageNo = pageNo
                                    _userWithdrawListData.postValue(
                                        ListCallback(
                                            pageNo == 1,
                                            (list.size < 10),
                                            list
                                        )
                                    )
                                } else {
                                    // If message is null, toString() yields the text "null".
                                    errorMessage.value = body.message.toString()
                                    _userWithdrawListData.postValue(ListCallback(false, false, emptyList()))
                                }
                            }
                        } else {
                            // 返回错误
                            response.errorBody()?.let { body ->
                                val errorText = stream2String(body)
                                // A 401 is detected by searching the error body text, so "401"
                                // anywhere in that text counts.
                                if (errorText.contains("401")) {
                                    // startLogin is called only when stored user_info is
                                    // non-empty. The login prompt text is set in both branches.
                                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData(
                                            "user_info", ""))) {
                                        startLogin()
                                        errorMessage.value = "请先登录"
                                    } else {
                                        errorMessage.value = "请先登录"
                                    }
                                } else {
                                    errorMessage.value = errorText
                                }
                                _userWithdrawListData.postValue(ListCallback(false, false, emptyList()))
                            }
                        }
                    } catch (e: Exception) {
                        errorMessage.value = e.message
                        _userWithdrawListData.postValue(ListCallback(false, false, emptyList()))
                        CLog.e("BaseViewModel", e)
                    }
                } catch (e: Throwable) {
                    // If the message is null, toString() gives "null", so the else branch is
                    // taken.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        noNetworkMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                    _userWithdrawListData.postValue(ListCallback(false, false, emptyList()))
                }
            }
        }
    }

    /**
     * Shows the dialog, fetches the transfer order on IO and handles the answer on Main. The
     * finally block hides the dialog even when an exception is thrown.
     */
    fun wxReceivePayment(flowId: String) {
        viewModelScope.launch {
            showDialog.value = true
            try {
                withContext(Dispatchers.IO) {
                    val response = mRepo.wxTransform(IdRequest(flowId))
                    // Switches back to Main so that the LiveData .value assignments below run on
                    // the main thread.
                    withContext(Dispatchers.Main) {
                        if (response.isSuccessful) {
                            // 验证返回成功会给body赋值
                            response.body()?.let { body ->
                                if (body.success) {
                                    // The parsed order may be null, and callWeChatTransfer then
                                    // returns without doing anything.
                                    val response = ResponseHelper.parseResultT(
                                        body,
                                        WeChatTransferOrderResponse::class.java
                                    )
                                    callWeChatTransfer(flowId, response)
                                } else {
                                    CLog.d("HTTP RESPONSE", body.toString())
                                    codeError.value = body
                                }
                            }
                        } else {
                            response.code()
                            // 返回错误
                            if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                                startLogin()
                                errorMessage.value = "请先登录"
                            } else {
                                response.errorBody()?.let { body ->
                                    if (ResponseHelper.streamMatches(body, "it", this@UserWithdrawViewModel, body, "401")) {
                                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData(
                                                "user_info", ""))) {
                                            startLogin()
                                        }
                                        errorMessage.value = "请先登录"
                                    } else {
                                        // Any other error body text is shown as it is.
                                        errorMessage.value = stream2String(body)
                                    }
                                }
                            }
                        }
                    }
                }

            } catch (e: Throwable) {
                // The same host-resolution check as in the list loader routes DNS failures to
                // noNetworkMessage.
                if (e.message.toString().contains("Unable to resolve host")) {
                    noNetworkMessage.value = e.message
                } else {
                    errorMessage.value = e.message
                }
            } finally {
                // Runs after success, handled error or exception alike, so the dialog never stays
                // open.
                showDialog.value = false
            }
        }
    }

    // 查看提现详情
    fun checkWithdrawStatus(flowId: String){
        // When offline, only a message is posted: no dialog is shown and _withdrawStatusResponse
        // is left unchanged.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "network error"
        } else {
            viewModelScope.launch {
                showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        val response = mRepo.checkWithdrawStatus(IdRequest(flowId))
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                // 验证返回成功会给body赋值
                                response.body()?.let { body ->
                                    if (body.success) {
                                        val response = ResponseHelper.parseResult(
                                            body,
                                            WithdrawStatusResponse::class.java
                                        )
                                        _withdrawStatusResponse.value = response as? WithdrawStatusResponse
                                    } else {
                                        // The value returned by logResponseMessage for the failed
                                        // body becomes the shown error.
                                        errorMessage.value = ResponseHelper.logResponseMessage(body, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                response.code()
                                if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {
                                    response.errorBody()?.let { body ->
                                        if (ResponseHelper.streamMatches(body, "it", this@UserWithdrawViewModel, body, "401")) {
                                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData(
                                                    "user_info", ""))) {
                                                errorMessage.value = "请先登录"
                                                startLogin()
                                            } else {
                                                errorMessage.value = "请先登录"
                                            }
                                        } else {
                                            errorMessage.value =stream2String(body)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    if (e.message.toString().contains("Unable to resolve host")) {
                        noNetworkMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                } finally {
                    // Hides the dialog on every exit path of the coroutine.
                    showDialog.value = false
                }
            }
        }
    }

}
