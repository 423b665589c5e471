/*
 * Handles the create-order response. A successful parsed order becomes a WeChat PayReq sent
 * through the shared WechatSdkManager API. Other outcomes set an error message or start login.
 */
package com.android.ddat.pay

import android.text.TextUtils
import app.network.ResponseHelper
import com.android.ddat.payexport.entity.response.WechatCreateOrderResponse
import com.android.ddat.wechat.WechatSdkManager
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import retrofit2.Response

internal fun wechatPayOrderResultHandler(
    response: Response<BaseResponse>,
    baseViewModel: BaseViewModel,
    viewModel: ChargeViewModel
) {
    if (response.isSuccessful) {
        val baseResponse = response.body()

        if (baseResponse != null) {
            if (baseResponse.success) {
                val result = ResponseHelper.parseResult(
                    response = baseResponse,
                    clazz = WechatCreateOrderResponse::class.java
                )
                // The safe cast means an unparsable or differently typed result skips launching
                // payment without any error message.
                val wechatPayResponse = result as? WechatCreateOrderResponse

                if (wechatPayResponse != null) {
                    val api: IWXAPI = WechatSdkManager.wxApi
                    // Every PayReq field, including sign, is copied from the server response, so
                    // no signature is computed on the client.
                    val request: PayReq = PayReq()
                    request.appId = wechatPayResponse.appid
                    request.partnerId = wechatPayResponse.partnerid
                    request.prepayId = wechatPayResponse.prepayid
                    request.packageValue = wechatPayResponse.appPackage
                    request.nonceStr = wechatPayResponse.noncestr
                    request.timeStamp = wechatPayResponse.timestamp
                    request.sign = wechatPayResponse.sign
                    api.sendReq(request)
                }
            } else {
                // When the server reports failure, the message text comes from logResponseMessage,
                // tagged "HTTP RESPONSE".
                val e = ResponseHelper.logResponseMessage(baseResponse, "HTTP RESPONSE")
                viewModel.errorMessage.value = e
            }
        }
    } else {
        response.code()
        // An HTTP 401 status starts login at once, without the stored user_info check used on the
        // error-body path below.
        if (401 == response.code()) {
            baseViewModel.startLogin()
            viewModel.errorMessage.value = "请先登录"
        } else {
            response.errorBody()?.let { body ->
                if (ResponseHelper.streamMatches(
                        body,
                        "it",
                        baseViewModel,
                        body,
                        "401"
                    )
                ) {
                    // Both branches show the same login prompt, and only the startLogin call
                    // depends on stored user info.
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        viewModel.errorMessage.value = "请先登录"
                        baseViewModel.startLogin()
                    } else {
                        viewModel.errorMessage.value = "请先登录"
                    }
                } else {
                    val stream2 = baseViewModel.stream2String(body)
                    viewModel.errorMessage.value = stream2
                }
            }
        }
    }
}
