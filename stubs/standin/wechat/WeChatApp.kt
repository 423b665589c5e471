/*
 * Stand-in for the WeChat app, a host that isn't here, behind the served OpenSDK's IWXAPI (the app reaches it as
 * WechatSdkManager.wxApi). Installing it means WeChat is installed on this device. A login request (SendAuth.Req)
 * is answered as the user here chooses (userGrants): granted with a fresh auth code, or cancelled; the answer
 * comes back as WeChat sends it, by opening the app's <package>.wxapi.WXEntryActivity, whose handleIntent call
 * hands it to the app's IWXAPIEventHandler. The backend stand-in exchanges a code for the WeChat user's openId
 * with openIdOf, as the real backend asks WeChat's server, and reads the account's nickname and avatar.
 * A share (SendMessageToWX.Req) is kept in shared and answered as the user here chooses (userShares), also
 * through WXEntryActivity. A payment (PayReq) comes back through <package>.wxapi.WXPayEntryActivity: unpaid (the
 * user leaves WeChat without paying, ERR_USER_CANCEL) unless a test sets userPays; a paid order is reported to
 * onPaid (the merchant backend, as WeChat's server notifies it) with its prepayId.
 * A merchant transfer the user is asked to confirm (WXOpenBusinessView.Req "requestMerchantTransfer") comes back
 * through WXEntryActivity: not received unless a test sets userReceives; a received one is reported to onReceived
 * with its query.
 */
package standin.wechat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.android.ddat.wechat.WechatSdkManager
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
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

    /** That account's nickname and avatar, which a login with scope snsapi_userinfo lets the backend read. */
    @Volatile
    var nickname = "微信用户"

    @Volatile
    var avatar = "https://thirdwx.qlogo.cn/standin/wx-openid-1/132"

    /** What the user does with a share: send it (true) or cancel (false). */
    @Volatile
    var userShares = true

    /** Test-only: whether the user pays an order in WeChat. Payments answer unpaid unless a test sets this. */
    @Volatile
    var userPays = false

    /** Told the prepayId of each paid order (set by the backend stand-in). */
    @Volatile
    var onPaid: ((String) -> Unit)? = null

    /** Test-only: whether the user confirms receipt of a merchant transfer. Unreceived unless a test sets this. */
    @Volatile
    var userReceives = false

    /** Told the query of each transfer the user received (set by the backend stand-in). */
    @Volatile
    var onReceived: ((String) -> Unit)? = null

    /** The messages shared to WeChat, oldest first. */
    val shared: MutableList<SendMessageToWX.Req> = java.util.Collections.synchronizedList(ArrayList())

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
            val (resp, entry) = when (req) {
                is SendAuth.Req -> SendAuth.Resp().apply {
                    state = req.state
                    if (userGrants) {
                        errCode = BaseResp.ErrCode.ERR_OK
                        code = issueCode()
                    } else {
                        errCode = BaseResp.ErrCode.ERR_USER_CANCEL
                    }
                } to "WXEntryActivity"
                is SendMessageToWX.Req -> SendMessageToWX.Resp().apply {
                    if (userShares) shared.add(req)
                    errCode = if (userShares) BaseResp.ErrCode.ERR_OK else BaseResp.ErrCode.ERR_USER_CANCEL
                } to "WXEntryActivity"
                is PayReq -> PayResp().apply {
                    prepayId = req.prepayId
                    extData = req.extData
                    errCode = if (userPays) BaseResp.ErrCode.ERR_OK else BaseResp.ErrCode.ERR_USER_CANCEL
                    if (userPays) onPaid?.invoke(req.prepayId)
                } to "WXPayEntryActivity"
                is WXOpenBusinessView.Req -> WXOpenBusinessView.Resp().apply {
                    businessType = req.businessType
                    errCode = if (userReceives) BaseResp.ErrCode.ERR_OK else BaseResp.ErrCode.ERR_USER_CANCEL
                    if (userReceives) onReceived?.invoke(req.query)
                } to "WXEntryActivity"
                else -> return false
            }
            resp.transaction = req.transaction
            val extras = Bundle().also { resp.toBundle(it) }
            context.startActivity(
                Intent().setClassName(context.packageName, "${context.packageName}.wxapi.$entry")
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
            handler?.onResp(
                when (extras.getInt("_wxapi_command_type")) {
                    ConstantsAPI.COMMAND_PAY_BY_WX -> PayResp(extras)
                    ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX -> SendMessageToWX.Resp(extras)
                    ConstantsAPI.COMMAND_OPEN_BUSINESS_VIEW -> WXOpenBusinessView.Resp(extras)
                    else -> SendAuth.Resp(extras)
                }
            )
            return true
        }

        override fun detach() {}

        override fun setLogImpl(log: ILog?) {}
    }
}
