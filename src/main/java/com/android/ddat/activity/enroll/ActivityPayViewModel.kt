/*
 * Creates a WeChat payment order for an activity sign-up and tracks it through to a success
 * notice. createActivitySignUpWechatPayOrder calls the repository on IO, then switches to Main to
 * parse the reply, report errors or start payment. A created order's number is kept in
 * activityOrderNo and its signing fields go to the payment service found through DRouter.
 * onPaySuccess publishes that number only after an order has been created, so the two calls must
 * happen in that order.
 */
package com.android.ddat.activity.enroll

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.request.ActivityPayRequest
import com.android.ddat.activity.response.ActivitySignUpWeChatOrderResponse
import com.android.ddat.payexport.IPayOrder
import com.android.ddat.payexport.entity.response.WechatCreateOrderResponse
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.common.utils.NetWorkUtils
import com.didi.drouter.api.DRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActivityPayViewModel : BaseViewModel() {
    private val mRepo by lazy { ActivityRepository() }
    /**
     * Set only when a reply parses into an order and overwritten by each new one, so the latest
     * order wins. onPaySuccess does not clear it.
     */
    private var activityOrderNo: String? = null
    private val _paySuccessOrderNo = MutableLiveData<String>()
    val paySuccessOrderNo: LiveData<String>
        get() = _paySuccessOrderNo

    /**
     * Copies the eight signing fields, in constructor order, into the payment request. It runs
     * inside the caller's try, so an exception from the lookup, the cast or the call becomes an
     * errorMessage.
     */
    private fun payWechatOrder(params: ActivitySignUpWeChatOrderResponse) {
        val payOrder = DRouter.build(IPayOrder::class.java).getService() as IPayOrder
        payOrder.callWeChatPay(
            WechatCreateOrderResponse(
                params.appPackage,
                params.appid,
                params.noncestr,
                params.partnerid,
                params.prepayid,
                params.sign,
                params.signType,
                params.timestamp
            )
        )
    }

    /**
     * Without a connection it only sets noNetworkMessage and sends no request.
     */
    fun createActivitySignUpWechatPayOrder(activityId: String, groupId: String, appId: String) {
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "network error"
        } else {
            viewModelScope.launch {
                withContext(Dispatchers.Main) {
                    // The dialog is raised on Main before the request, and the finally block
                    // clears it on success, error or exception.
                    showDialog.value = true
                    try {
                        withContext(Dispatchers.IO) {
                            val response =
                                mRepo.createActivityPayOrder(ActivityPayRequest(activityId, appId, groupId))
                            // LiveData values are set with setValue, which must run on the main
                            // thread, hence the switch back from IO.
                            withContext(Dispatchers.Main) {
                                if (response.isSuccessful) {
                                    // A null body on a successful HTTP status is ignored, with no
                                    // message.
                                    val baseResponse = response.body() // body
                                    if (baseResponse != null) {
                                        if (baseResponse.success) {
                                            val orderResponse =
                                                ResponseHelper.parseResult(baseResponse, ActivitySignUpWeChatOrderResponse::class.java) as? ActivitySignUpWeChatOrderResponse
                                            if (orderResponse != null) {
                                                activityOrderNo = orderResponse.orderNo
                                                payWechatOrder(orderResponse)
                                            }
                                        } else {
                                            errorMessage.value = ResponseHelper.logResponseMessage(baseResponse,
                                                "HTTP RESPONSE"
                                            ) // 这里获取错误信息
                                        }
                                    }
                                } else {
                                    response.code() // 获取错误码
                                    // HTTP 401 always opens login.
                                    if (401 == response.code()) {
                                        startLogin()
                                        errorMessage.value = "请先登录"
                                    } else {
                                        response.errorBody()?.let { error ->
                                            val errorText = stream2String(error)
                                            // Any other error status whose body text contains
                                            // "401" (for example {"code":401}) is treated as a
                                            // login problem. Login opens only when stored
                                            // user_info is non-empty, and otherwise only the
                                            // prompt shows.
                                            if (errorText
                                                    .contains("401")
                                            ) {
                                                if (!TextUtils.isEmpty(
                                                        DataStoreUtils.readStringData("user_info", "")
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
                                        } // 错误信息
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        // DNS failures go to the no-network channel. A null message becomes the
                        // text "null", does not match, and sets errorMessage to null.
                        if (e.message.toString().contains("Unable to resolve host")) {
                            noNetworkMessage.value = e.message
                        } else {
                            errorMessage.value =
                                e.message
                        }
                    } finally {
                        showDialog.value = false
                    }
                }
            }
        }
    }

    /**
     * Does nothing if no order was created. Repeated calls republish the same number.
     */
    fun onPaySuccess() {
        val orderNo = activityOrderNo?: return
        _paySuccessOrderNo.value = orderNo
    }
}
