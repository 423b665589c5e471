/*
 * Creates an activity bill payment order and passes a successful result to WeChat Pay.
 * payActivityBill checks connectivity, shows the dialog, calls the repository on the IO dispatcher
 * and then runs handleResponse on Main. handleResponse either starts payment or sets errorMessage,
 * possibly sending the user to login. showDialog, errorMessage and noNetworkMessage are inherited
 * from BaseViewModel and written only on the Main dispatcher.
 */
package com.android.ddat.activity.bill

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.request.ActivityBillPayRequest
import com.android.ddat.payexport.IPayOrder
import com.android.ddat.payexport.entity.response.WechatCreateOrderResponse
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.common.utils.NetWorkUtils
import com.didi.drouter.api.DRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * 活动账单支付 ViewModel
 */
class ActivityBillPayViewModel : BaseViewModel() {
    private val mRepo by lazy {
        ActivityRepository()
    }

    /**
     * 调起微信支付
     */
    private fun payWechatOrder(params: WechatCreateOrderResponse) {
        // The payment service is looked up through DRouter on every call rather than being cached.
        val wxPayOrderImpl = DRouter.build(IPayOrder::class.java).getService() as IPayOrder
        wxPayOrderImpl.callWeChatPay(params)
    }

    fun payActivityBill(activityId: String, wxAppId:String) {
        // With no connection, only noNetworkMessage is set and no request is made.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "network error"
            return
        }
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                val isShowDialog = true
                if (isShowDialog) showDialog.value = true
                try {
                    // 切换到IO线程
                    withContext(Dispatchers.IO) {
                        // The blocking repository call runs on IO, and the result goes back to
                        // Main because handleResponse writes fields that observers read.
                        val request = ActivityBillPayRequest(activityId, wxAppId)
                        val resp = mRepo.createActivityBillPayOrder(request)
                        withContext(Dispatchers.Main) {
                            handleResponse(resp)
                        }
                    }
                } catch (e: Throwable) {
                    // DNS failures are reported as network errors and all other throwables as
                    // general errors; a null message becomes "null" and so goes to errorMessage.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        noNetworkMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                } finally {
                    // This runs after success, error response or exception alike, so the dialog is
                    // always hidden.
                    if (isShowDialog) showDialog.value = false
                }
            }
        }
    }

    private fun handleResponse(response: Response<*>) {
        if (response.isSuccessful) {
            // A successful response with a null body ends silently, with no error and no payment.
            val body = response.body() as BaseResponse?
            body?.let {
                if (it.success) {
                    val data = ResponseHelper.parseResult(it, WechatCreateOrderResponse::class.java)
                    // Payment starts only if the parsed result really is a
                    // WechatCreateOrderResponse.
                    if (data is WechatCreateOrderResponse) {
                        payWechatOrder(data)
                    }
                } else {
                    errorMessage.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                }
            }
        } else {
            response.code()
            if (401 == response.code()) {
                startLogin()
                errorMessage.value = "请先登录"
            } else {
                response.errorBody()?.let {
                    val errorText = stream2String(it)
                    // Any "401" in the error body text is treated as a login failure, but login is
                    // opened only when the user_info entry is non-empty.
                    if (errorText.contains("401")) {
                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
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
