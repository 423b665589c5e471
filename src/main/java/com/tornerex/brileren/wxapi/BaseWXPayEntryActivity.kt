/*
 * Receives WeChat SDK callbacks and passes on only pay results. onCreate and onNewIntent hand the
 * intent to the shared WechatSdkManager.wxApi, which calls back onReq or onResp. A pay response is
 * posted to the "WECHAT_PAY_RESULT" bus channel, and the activity closes itself on resume.
 */
package com.tornerex.brileren.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.android.ddat.payexport.entity.WechatPayCallbackResult
import com.android.ddat.wechat.WechatSdkManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import java.util.Objects

/**
 * 微信支付结果回调 Activity。
 */
open class BaseWXPayEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * Set in onCreate; onNewIntent reads it, so it relies on onCreate having run first.
     */
    lateinit var wxApi: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wxApi = WechatSdkManager.wxApi;
        wxApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        wxApi.handleIntent(
            intent,
            this
        )
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    /**
     * 微信请求完成时候的回调。
     */
    override fun onResp(resp: BaseResp?) {
        Objects.toString(resp)
        if (resp != null) {
            //支付回调
            if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                // Subscribers receive only resp.errCode, wrapped in WechatPayCallbackResult; other
                // response types post nothing.
                LiveEventBus.get<WechatPayCallbackResult>("WECHAT_PAY_RESULT")
                    .post(WechatPayCallbackResult(resp.errCode))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        finish()
    }

    companion object {
        private const val TAG = "WXPayEntryActivity"
    }
}
