/*
 * Handles WeChat SDK callbacks for login, sharing, transfer confirmation and messages opened from
 * WeChat. Intents from onCreate and onNewIntent go to the shared WechatSdkManager.wxApi, which
 * calls onReq or onResp. Results leave through LiveEventBus channels, DRouter services for sharing
 * and toasts, or a deep-link intent. The activity finishes after handling, and also in onResume.
 */
package com.tornerex.brileren.wxapi

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.share.IShareManager
import com.android.ddat.toastexport.IToast
import com.android.ddat.wechat.WechatSdkManager
import com.tornerex.library.utils.LanguageUtil
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.didi.drouter.api.DRouter
import java.util.Locale

/**
 * 微信sdk回调
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    lateinit var wxApi: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CLog.d(TAG, "onCreate")
        wxApi = WechatSdkManager.wxApi;
        wxApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        CLog.d(TAG, "onNewIntent")
        // setIntent makes getIntent return this newer intent instead of the one that first created
        // the activity.
        setIntent(intent)
        wxApi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        CLog.d(TAG, "onReq $req")
        if (req != null) {
            when (req.type) {
                ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX -> {
                    //微信调起自己入口
                    if (req is ShowMessageFromWX.Req) {
                        val extInfo = req.message.messageExt
                        try {
                            val schemeUri = Uri.parse("brileren://social?data=${Uri.encode(extInfo)}")
                            val intent = Intent(Intent.ACTION_VIEW, schemeUri)
                            // Failures, such as no activity handling the scheme, are caught and
                            // printed, so the request still reaches finish below.
                            startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        CLog.d(TAG, "onReq extInfo $extInfo")
                    }
                }

                else -> {}
            }
        }
        // Every request, whatever its type, ends by closing the activity.
        finish()
    }


    /**
     * 微信请求完成时候的回调。
     */
    override fun onResp(p0: BaseResp?) {
        CLog.d(TAG, "onResp $p0")
        CLog.d(TAG, "onResp p0?.type " + p0?.type.toString())
        CLog.d(TAG, "onResp p0?.transaction ${p0?.transaction}")
        if (p0 != null) {
            // Only login, share and transfer responses are acted on. Other types are ignored.
            when (p0.type) {
                ConstantsAPI.COMMAND_SENDAUTH -> {
                    onLoginCallback(p0)
                }
                ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX -> {
                    onShareCallback(p0)
                }
                ConstantsAPI.COMMAND_OPEN_BUSINESS_VIEW -> {
                    // 确认收款的结果交给支付模块
                    LiveEventBus.get<BaseResp>("WECHAT_TRANSFER_RESULT").post(p0)
                    finish()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        CLog.d(TAG, "onResume")
        // By the time onResume runs, handleIntent has already run in onCreate or onNewIntent.
        finish()
    }

    /**
     * 微信授权登录回调
     */
    private fun onLoginCallback(resp: BaseResp) {
        // On success, the SendAuth code is posted on the "wechat_openid" channel. Cancel and
        // denial show toasts, any other code shows the SDK's errStr, and every branch ends in
        // finish.
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                // The cast holds because onResp calls this only for COMMAND_SENDAUTH responses.
                val code = (resp as SendAuth.Resp).code
                CLog.d("BaseResp", "code:$code")
                LiveEventBus.get<String>("wechat_openid").post(code)
                finish()
            }

            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                // LanguageUtil picks the locale from the app type of the IEnvConfig service, and
                // that locale selects the cancel text.
                val locale = LanguageUtil.getCurrentLocale(
                    this,
                    DRouter.build(IEnvConfig::class.java).getService().appType
                )
                val cancelText = getCancelText(locale)
                CLog.d(TAG, "language $locale")
                showToast(cancelText)
            }

            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                showToast(R.string.authorization_error)
            }

            else -> {
                showToast(resp.errStr)
            }
        }
        finish()
    }

    /**
     * 分享回调
     */
    private fun onShareCallback(resp: BaseResp) {
        // Denied, cancelled and successful shares map to onShareFail, onShareCancel and
        // onShareSuccess on the IShareManager service; other codes only close the activity.
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                DRouter.build(IShareManager::class.java).getService().onShareFail()
            }

            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                DRouter.build(IShareManager::class.java).getService().onShareCancel()
            }

            BaseResp.ErrCode.ERR_OK -> {
                DRouter.build(IShareManager::class.java).getService().onShareSuccess()
            }

            else -> {

            }

        }
        finish()
    }


    /**
     * 取消登录的提示文本：英文、日文按语言显示，其余显示中文
     */
    private fun getCancelText(locale: Locale?): String {
        // Matching uses Locale equality, so only the listed constants switch language. Locale.US
        // gives "Cancel login", while en_CA or a null locale keeps the Chinese default.
        var cancelText = "取消登录"
        when (locale) {
            Locale.CHINESE -> {}
            Locale.ENGLISH,
            Locale.US,
            Locale.UK-> {
                cancelText = "Cancel login"
            }

            Locale.JAPAN,
            Locale.JAPANESE -> {
                cancelText = "ログインのキャンセル"
            }

            else -> {}
        }
        return cancelText
    }

    /**
     * 展示文本
     */
    private fun showToast(msg: String) {
        // The text is shown through the IToast service resolved by DRouter.
        DRouter.build(IToast::class.java).getService().showToast(msg)
    }

    private fun showToast(stringId: Int) {
        val iToast = DRouter.build(IToast::class.java).getService()
        iToast.showToast(stringId)
    }

    companion object {
        private const val TAG = "WXEntryActivity"
    }
}
