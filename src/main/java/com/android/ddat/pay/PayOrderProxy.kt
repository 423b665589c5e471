/*
 * Carries out app payments for the IPayOrder service. For Alipay and WeChat it posts the order
 * number to the server through PayRepository, unwraps the returned order data and hands it to the
 * matching SDK. payAlipayOrder suspends until Alipay returns, then maps the SDK's result map to a
 * DtPayResultCallback. payWechatOrder only launches the WeChat request; its outcome arrives later
 * on the event bus. The init block relays those bus events to listener lists that callers fill
 * through the add and remove methods, so a caller registers before paying to hear the WeChat
 * result.
 */
package com.android.ddat.pay

import android.app.Activity
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.android.ddat.pay.request.PayOrderRequest
import com.android.ddat.payexport.IPayOrder
import com.android.ddat.payexport.IWeChatListener
import com.android.ddat.payexport.IWeChatPayListener
import com.android.ddat.payexport.entity.DtPayResultCallback
import com.android.ddat.payexport.entity.PayResult
import com.android.ddat.payexport.entity.PayWay
import com.android.ddat.payexport.entity.WechatPayCallbackResult
import com.android.ddat.payexport.entity.response.AlipayCreateOrderResponse
import com.android.ddat.payexport.entity.response.WechatCreateOrderResponse
import com.android.ddat.toastexport.IToast
import com.android.ddat.wechat.WechatSdkManager
import com.tornerex.common.base.http.DtHttpResponseUtils
import com.didi.drouter.annotation.Service
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.didi.drouter.api.DRouter
import app.network.ResponseHelper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Registered with DRouter, so callers reach this through
 * DRouter.build(IPayOrder::class.java).getService() rather than by constructing it.
 */
@Service(function = [IPayOrder::class])
class PayOrderProxy : IPayOrder {
    /**
     * Built on the first payment call, then reused by every later call on this instance.
     */
    val mRepo: PayRepository by lazy {
        PayRepository()
    }

    override suspend fun payAlipayOrder(activity: Activity, orderNo: String): DtPayResultCallback {
        // Runs on the main thread so the toasts below are shown from it; the suspend network call
        // suspends rather than blocking that thread.
        return withContext(Dispatchers.Main) {
            val rq= PayOrderRequest(orderNo = orderNo)
            val createAlipayOrderResponse = mRepo.payAlipayOrder(rq)
            var alipayCreateOrderResponse: AlipayCreateOrderResponse? = null
            var orderStr: String? = null
            // A 2xx response whose body has success true yields the order string; success false
            // toasts the server message and leaves orderStr null.
            if (createAlipayOrderResponse.isSuccessful) {
                val body = createAlipayOrderResponse.body()
                if (body != null) {
                    if (body.success) {
                        alipayCreateOrderResponse = ResponseHelper.parseResultT(body, AlipayCreateOrderResponse::class.java)
                        if (alipayCreateOrderResponse != null) {
                            orderStr = alipayCreateOrderResponse.orderStr
                        }
                    } else {
                        DRouter.build(IToast::class.java).getService().showToast(body.message)
                    }
                }
            } else {
                val errorBody = createAlipayOrderResponse.errorBody()
                // HTTP 401, or any other error whose body text contains "401", shows the
                // please-log-in toast; every other failure shows nothing here.
                if (401 == createAlipayOrderResponse.code()) {
                    DRouter.build(IToast::class.java).getService()
                        .showToast(com.tornerex.common.R.string.please_log_in_first)
                } else {
                    if (errorBody != null) {
                        val string =
                            DtHttpResponseUtils.stream2String(
                                errorBody
                            )
                        if (string.contains("401")) {
                            DRouter.build(IToast::class.java).getService()
                                .showToast(com.tornerex.common.R.string.please_log_in_first)
                        }
                    }
                }
            }

            val withContext = withContext(Dispatchers.IO) {
                // payV2 blocks until the Alipay flow finishes, so it runs on IO; the second
                // argument asks the SDK to show its own loading view.
                val payTask = PayTask(activity)
                val result = payTask.payV2(orderStr, true)
                result
            }
            var resultStatus: String? = null
            if (withContext != null) {
                // Scans the returned map for the resultStatus entry; if that key is absent,
                // resultStatus stays null.
                for (key in withContext.keys) {
                    if (TextUtils.equals(key, "resultStatus")) {
                        resultStatus = withContext.get(key)
                    } else if (TextUtils.equals(key, "result")) {
                        val result = withContext.get(key)
                    } else if (TextUtils.equals(key, "memo")) {
                        val memo = withContext.get(key)
                    }
                }
                // Example: resultStatus "9000" gives SUCCESS and "6001" gives CANCEL; any other
                // code, a null status or a null map falls through to FAIL.
                if (TextUtils.equals(resultStatus, "9000")) {
                    return@withContext DtPayResultCallback(PayWay.ALIPAY, PayResult.SUCCESS)
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    return@withContext DtPayResultCallback(PayWay.ALIPAY, PayResult.CANCEL)
                }
            }
            return@withContext DtPayResultCallback(PayWay.ALIPAY, PayResult.FAIL)
        }
    }

    /**
     * Unlike the Alipay path this returns nothing: once the order is parsed the WeChat app is
     * opened, and the result reaches payResultListeners through the event bus.
     */
    override suspend fun payWechatOrder(orderNo: String, appId: String) {
        withContext(Dispatchers.Main) {
            val rq= PayOrderRequest(orderNo, appId)
            val createAlipayOrderResponse = mRepo.payWxOrder(rq)
            var wechatCreateOrderResponse: WechatCreateOrderResponse? = null
            if (createAlipayOrderResponse.isSuccessful) {
                val body = createAlipayOrderResponse.body()
                if (body != null) {
                    if (body.success) {
                        wechatCreateOrderResponse = ResponseHelper.parseResultT(body, WechatCreateOrderResponse::class.java)
                    } else {
                        DRouter.build(IToast::class.java).getService().showToast(body.message)
                    }
                }
            } else {
                val errorBody = createAlipayOrderResponse.errorBody()
                if (401 == createAlipayOrderResponse.code()) {
                    DRouter.build(IToast::class.java).getService()
                        .showToast(com.tornerex.common.R.string.please_log_in_first)
                } else {
                    if (errorBody != null) {
                        val string =
                            DtHttpResponseUtils.stream2String(
                                errorBody
                            )
                        if (string.contains("401")) {
                            DRouter.build(IToast::class.java).getService()
                                .showToast(com.tornerex.common.R.string.please_log_in_first)
                        }
                    }
                }
            }
            // Only a parsed order launches WeChat; every failure above ends the call with no
            // callback to any listener.
            if(wechatCreateOrderResponse!=null){
                callWeChatPay(wechatCreateOrderResponse)
            }
        }
    }

    /**
     * Every PayReq field is copied unchanged from the server response, and none is computed on
     * the device. The outcome comes back through WXPayEntryActivity to the pay result listeners.
     */
    override fun callWeChatPay(params: WechatCreateOrderResponse) {
        val createWxapi = WechatSdkManager.wxApi
        val payReq = PayReq()
        payReq.appId = params.appid
        payReq.partnerId = params.partnerid
        payReq.prepayId = params.prepayid
        payReq.packageValue = params.appPackage
        payReq.nonceStr = params.noncestr
        payReq.timeStamp = params.timestamp
        payReq.sign = params.sign
        createWxapi.sendReq(payReq)
    }

    /**
     * Copy-on-write lists let the bus callbacks iterate while listeners are added or removed on
     * other threads; each event goes to a snapshot of the list.
     */
    private val payResultListeners = CopyOnWriteArrayList<IWeChatPayListener>()

    private val weChatListeners = CopyOnWriteArrayList<IWeChatListener>()

    init {
        // WXPayEntryActivity posts each pay result, WXEntryActivity each transfer result; this
        // service is a singleton, so it observes them for as long as the app runs.
        LiveEventBus.get<WechatPayCallbackResult>("WECHAT_PAY_RESULT").observeForever { result ->
            payResultListeners.forEach { it.onWeChatPayResult(result.code) }
        }
        LiveEventBus.get<BaseResp>("WECHAT_TRANSFER_RESULT").observeForever { resp ->
            val result = if (resp.errCode == BaseResp.ErrCode.ERR_OK) "success" else "fail"
            weChatListeners.forEach { it.onWeChatTransactionCallback(resp.transaction, result) }
        }
    }

    override fun addPayResultListener(listener: IWeChatPayListener) {
        // addIfAbsent keeps one entry per listener, so registering twice still gives one callback
        // per result; remove needs the same instance.
        payResultListeners.addIfAbsent(listener)
    }

    override fun removePayResultListener(listener: IWeChatPayListener) {
        payResultListeners.remove(listener)
    }

    /**
     * The flowId travels as the request's transaction, which WeChat hands back with the result.
     */
    override fun requestMerchantTransfer(flowId: String, query: String): Boolean {
        // Returns what WechatSdkManager reports for sending the request; note that query is passed
        // first and flowId second, and the outcome comes later through weChatListeners.
        return WechatSdkManager.requestMerchantTransfer(query, flowId)
    }

    override fun addWeChatListener(listener: IWeChatListener) {
        weChatListeners.addIfAbsent(listener)
    }

    override fun removeWeChatListener(listener: IWeChatListener) {
        weChatListeners.remove(listener)
    }

}
