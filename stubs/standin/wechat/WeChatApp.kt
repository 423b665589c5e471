/*
 * Stand-in for the WeChat app, a host that isn't here, behind the served OpenSDK's IWXAPI (the app reaches it as
 * WechatSdkManager.wxApi). Installing it means WeChat is installed on this device. A login request (SendAuth.Req)
 * is answered as the user here chooses (userGrants): granted with a fresh auth code, or cancelled; the answer
 * comes back as WeChat sends it, by opening the app's <package>.wxapi.WXEntryActivity, whose handleIntent call
 * hands it to the app's IWXAPIEventHandler. The backend stand-in exchanges a code for the WeChat user's openId
 * with openIdOf, as the real backend asks WeChat's server.
 */
package standin.wechat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.android.ddat.wechat.WechatSdkManager
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.SendReqCallback
import com.tencent.mm.opensdk.utils.ILog

object WeChatApp {
    private const val EXTRA_FROM_WECHAT = "standin.wechat.resp"

    /** What the user does when asked to authorize a login: grant (true) or cancel (false). */
    @Volatile
    var userGrants = true

    /** The openId of the WeChat account signed in on this device. */
    @Volatile
    var openId = "wx-openid-1"

    private val codes = HashMap<String, String>()
    private var nextCode = 1

    /** Installs WeChat here: the app's WechatSdkManager talks to this stand-in from now on. */
    fun install(context: Context): IWXAPI = Api(context.applicationContext).also { WechatSdkManager.wxApi = it }

    /** The openId that an auth code was issued for, or null for a code this stand-in never issued. */
    @Synchronized
    fun openIdOf(code: String?): String? = codes[code]

    @Synchronized
    private fun issueCode(): String = "wx-code-${nextCode++}".also { codes[it] = openId }

    private class Api(private val context: Context) : IWXAPI {
        private var appId: String? = null

        override fun registerApp(appId: String): Boolean {
            this.appId = appId
            return true
        }

        override fun registerApp(appId: String, flags: Long): Boolean = registerApp(appId)

        override fun unregisterApp() {
            appId = null
        }

        override fun isWXAppInstalled(): Boolean = true

        override fun getWXAppSupportAPI(): Int = 0x28000000

        override fun openWXApp(): Boolean = true

        override fun sendReq(req: BaseReq): Boolean {
            if (req !is SendAuth.Req) return false
            val resp = SendAuth.Resp().apply {
                transaction = req.transaction
                state = req.state
                if (userGrants) {
                    errCode = BaseResp.ErrCode.ERR_OK
                    code = issueCode()
                } else {
                    errCode = BaseResp.ErrCode.ERR_USER_CANCEL
                }
            }
            val extras = Bundle().also { resp.toBundle(it) }
            context.startActivity(
                Intent().setClassName(context.packageName, "${context.packageName}.wxapi.WXEntryActivity")
                    .putExtras(extras)
                    .putExtra(EXTRA_FROM_WECHAT, true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            return true
        }

        override fun sendReq(req: BaseReq, callback: SendReqCallback?): Boolean = sendReq(req)

        override fun sendResp(resp: BaseResp): Boolean = false

        override fun handleIntent(intent: Intent?, handler: IWXAPIEventHandler?): Boolean {
            val extras = intent?.extras ?: return false
            if (!extras.getBoolean(EXTRA_FROM_WECHAT)) return false
            handler?.onResp(SendAuth.Resp(extras))
            return true
        }

        override fun detach() {}

        override fun setLogImpl(log: ILog?) {}
    }
}
