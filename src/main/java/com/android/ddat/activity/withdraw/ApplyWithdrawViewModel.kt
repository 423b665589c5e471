/*
 * Loads the user's balance and withdrawal limits and submits withdrawal requests, publishing
 * results through this class's LiveData and the base class's errorMessage, noNetworkMessage and
 * showDialog. All three public methods follow the same path. They check connectivity, launch on
 * viewModelScope, raise showDialog, call the repository on the IO dispatcher, and switch back to
 * Main to read the response. A reply is parsed only when it is HTTP-successful and its success
 * flag is set. A 401 status, or an error body mentioning "401", leads to the login prompt.
 * Exceptions are split into host-resolution failures and other errors. The shown code requires no
 * order between the calls.
 */
package com.android.ddat.activity.withdraw

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.request.ApplyWithdrawRequest
import com.android.ddat.activity.response.UserMoneyBalanceInfoResponse
import com.android.ddat.activity.response.WithdrawLimitResponse
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.NormalResult
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.money.toCent
import com.tornerex.common.utils.NetWorkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

/**
 * Views observe the three public LiveData for results. Failures are reported only through the
 * inherited message fields, never through these LiveData.
 */
class ApplyWithdrawViewModel : BaseViewModel() {
    /**
     * The repository is created on first use, which is the first network call made by any of the
     * methods.
     */
    private val mRepo by lazy { ActivityRepository() }

    /**
     * Receives null when parseResult returns something other than a WithdrawLimitResponse, so
     * observers must handle null.
     */
    private val _withdrawLimitResponse = MutableLiveData<WithdrawLimitResponse?>()
    val withdrawLimitResponse: LiveData<WithdrawLimitResponse?> = _withdrawLimitResponse

    /**
     * Same null rule as the limit field: a parse result of another type posts null here.
     */
    private val _userBalanceResponse = MutableLiveData<UserMoneyBalanceInfoResponse?>()
    val userBalanceResponse: LiveData<UserMoneyBalanceInfoResponse?> = _userBalanceResponse

    /**
     * Only NormalResult.SUCCESS is ever posted here. A rejected or failed submission shows up in
     * errorMessage instead.
     */
    private val _applyWithdrawResult = MutableLiveData<NormalResult>()
    val applyWithdrawResult: LiveData<NormalResult> = _applyWithdrawResult

    /**
     * Fetches the balance and posts it to userBalanceResponse. The offline case returns before any
     * coroutine starts, so showDialog is never raised for it.
     */
    fun getBalance() {
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "network error"
            return
        }
        viewModelScope.launch {
            // LiveData's value setter must run on the main thread. Running the whole block on Main
            // keeps showDialog, the messages and the result updates legal.
            withContext(Dispatchers.Main) {
                showDialog.value = true
                try {
                    // The blocking repository call runs on IO. The nested Main block then
                    // interprets the response before control returns to the outer try.
                    withContext(Dispatchers.IO) {
                        val request = mRepo.getUserAccountBalance()
                        withContext(Dispatchers.Main) {
                            // isSuccessful covers only 2xx statuses. Any other status goes to the
                            // 401 and error-body handling below.
                            if (request.isSuccessful) {
                                val body = request.body()
                                body?.let {
                                    // A 2xx reply can still carry success = false. In that case
                                    // the server's message, as built by logResponseMessage,
                                    // becomes the error text.
                                    if (it.success) {
                                        val userMoneyBalanceInfoResponse =
                                            ResponseHelper.parseResult(
                                                body, UserMoneyBalanceInfoResponse::class.java
                                            )
                                        _userBalanceResponse.value =
                                            userMoneyBalanceInfoResponse as? UserMoneyBalanceInfoResponse
                                    } else {
                                        errorMessage.value =
                                            ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                request.code()
                                // A plain 401 status always opens login and then posts the login
                                // prompt, whatever is stored under "user_info".
                                if (401 == request.code()) {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {
                                    val errorBody: ResponseBody? = request.errorBody()
                                    errorBody?.let {
                                        val errorText = stream2String(it)
                                        // This is a substring test on the whole error body. For
                                        // example, a 500 reply whose body contains "401" anywhere
                                        // is handled as a login problem. Both branches post the
                                        // same prompt, but startLogin runs only when a non-empty
                                        // "user_info" value is stored.
                                        if (errorText.contains("401")) {
                                            if (TextUtils.isEmpty(
                                                    DataStoreUtils.readStringData(
                                                        "user_info", ""
                                                    )
                                                )
                                            ) {
                                                errorMessage.value = "请先登录"
                                            } else {
                                                errorMessage.value = "请先登录"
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
                    // Host-lookup failures, whose message contains "Unable to resolve host", go to
                    // noNetworkMessage. All other throwables go to errorMessage with their raw
                    // message, which may be null.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        noNetworkMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                } finally {
                    // Runs on every path, including exceptions, so the dialog raised before the
                    // try is always hidden.
                    showDialog.value = false
                }
            }
        }
    }

    /**
     * Fetches withdrawal limits and posts them to withdrawLimitResponse. Connectivity, dialog, 401
     * and exception handling are the same as in getBalance.
     */
    fun getWithdrawInfo() {
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "network error"
            return
        }
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        val request = mRepo.getWithdrawInfo()
                        withContext(Dispatchers.Main) {
                            // Non-2xx replies fall through to the status and error-body checks
                            // below.
                            if (request.isSuccessful) {
                                val body = request.body()
                                body?.let {
                                    if (it.success) {
                                        val withdrawLimitResponse =
                                            ResponseHelper.parseResult(
                                                body, WithdrawLimitResponse::class.java
                                            )
                                        // An unexpected parse type becomes null rather than
                                        // throwing a ClassCastException.
                                        _withdrawLimitResponse.value =
                                            withdrawLimitResponse as? WithdrawLimitResponse
                                    } else {
                                        errorMessage.value =
                                            ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                request.code()
                                if (401 == request.code()) {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {
                                    val errorBody: ResponseBody? = request.errorBody()
                                    errorBody?.let {
                                        val errorText = stream2String(it)
                                        // The same substring rule applies: any "401" in the error
                                        // text triggers the login prompt, and startLogin also runs
                                        // only when "user_info" is non-empty.
                                        if (errorText.contains("401")) {
                                            if (TextUtils.isEmpty(
                                                    DataStoreUtils.readStringData(
                                                        "user_info", ""
                                                    )
                                                )
                                            ) {
                                                errorMessage.value = "请先登录"
                                            } else {
                                                errorMessage.value = "请先登录"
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
                    // The message is turned into a string before matching, so a null message
                    // becomes "null" and falls to errorMessage.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        noNetworkMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                } finally {
                    showDialog.value = false
                }
            }
        }
    }

    /**
     * Validates the amount, converts it, and posts the withdrawal. The success result is reported
     * through applyWithdrawResult.
     */
    fun submitApplyWithdraw(amountYuan: String) {
        // Only the empty string is rejected here. Whitespace or non-numeric text passes on to
        // toCent, and how it is handled depends on that conversion.
        if (amountYuan.isEmpty()) {
            errorMessage.value = "请输入提现金额"
            return
        }

        // Convert yuan to cent
        val cent = amountYuan.toCent
        // The amount is sent as the decimal string of the converted value. The request is built
        // before the connectivity check, so input errors are reported even when offline.
        val request = ApplyWithdrawRequest(cent.toString())

        // The connectivity check comes after input validation, so an empty amount produces the
        // input message rather than the network one.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "network error"
            return
        }
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        // The request object was built on the calling thread before launch. Only
                        // the network call itself runs on IO.
                        val resp = mRepo.applyWithdraw(request)
                        withContext(Dispatchers.Main) {
                            if (resp.isSuccessful) {
                                val body = resp.body()
                                body?.let {
                                    if (it.success) {
                                        // The value returned by desEncrypt is not kept.
                                        AesEncode.desEncrypt(it.result)
                                        // Observers receive only NormalResult.SUCCESS; nothing
                                        // from the response payload is passed on.
                                        _applyWithdrawResult.value = NormalResult.SUCCESS
                                    } else {
                                        errorMessage.value =
                                            ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                resp.code()
                                if (401 == resp.code()) {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {
                                    val errorBody: ResponseBody? = resp.errorBody()
                                    errorBody?.let {
                                        val errorText = stream2String(it)
                                        // Same substring rule as the other methods: error text
                                        // containing "401" shows the login prompt, and startLogin
                                        // runs only when stored "user_info" is non-empty.
                                        if (errorText.contains("401")) {
                                            if (TextUtils.isEmpty(
                                                    DataStoreUtils.readStringData("user_info", "")
                                                )
                                            ) {
                                                errorMessage.value = "请先登录"
                                            } else {
                                                errorMessage.value = "请先登录"
                                                startLogin()
                                            }
                                        } else {
                                            // Any other error body is shown verbatim as the error
                                            // message.
                                            errorMessage.value = errorText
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
                    // Hides the dialog whether the submission succeeded, failed, or threw.
                    showDialog.value = false
                }
            }
        }
    }
}
