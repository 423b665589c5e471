/*
 * Wraps the NetEase IM SDK behind IChatSdkManager. init builds SDKOptions, takes push settings
 * from the push service and starts the SDK with credentials cached for the current app user; only
 * in the main process does it also start push, the online-status observer, plugins and UI routing.
 * suspendLogin turns the callback login into a suspend call, keeps the last result code in
 * loginErrorCode for isForbidden, and caches the accId/token pair under user-scoped keys that
 * loginInfo reads on the next start and logout clears. Status changes flow through the observer to
 * the chat notify service, a forced return to login, and a local service message.
 */
package com.android.ddat.chat

import android.content.Context
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.chat.export.IChatPlugin
import com.android.ddat.chat.export.IChatSdkManager
import com.android.ddat.chat.export.entity.ImAccountState
import com.android.ddat.chat.export.entity.ImLoginResponse
import com.android.ddat.chat.observer.IDTChatNotifyManager
import com.android.ddat.pushexport.IPushSdkManager
import com.android.ddat.toastexport.IToast
import com.tornerex.common.DTActivityManager
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.didi.drouter.annotation.Service
import com.didi.drouter.api.DRouter
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.StatusBarNotificationConfig
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.mixpush.MixPushConfig
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.util.NIMUtil
import com.netease.yunxin.kit.chatkit.dt.custom.ChatCustomMessageManager
import com.netease.yunxin.kit.chatkit.ui.common.MessageHelper
import com.netease.yunxin.kit.corekit.im.IMKitClient
import com.netease.yunxin.kit.corekit.im.repo.SettingRepo
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

@Service(function = [IChatSdkManager::class], cache = 2)
class ChatSdkManager : IChatSdkManager {

    companion object {
        private const val LOGIN_FORBIDDEN_ERROR_CODE = 422
        private const val TAG = "ChatSdkManager"

    }

    /**
     * Result of the last suspendLogin on this instance: 0 on success, the SDK code on failure, -1
     * on exception. It starts at 0, so isForbidden is false until a login fails with the forbidden
     * code.
     */
    private var loginErrorCode = 0

    override fun init(context: Context) {
        val options = SDKOptions()
        options.appKey = "YOUR_NIM_APP_KEY"
        options.sessionReadAck = true

        // Null when no user is logged in or either cached value is empty; otherwise the pair saved
        // by an earlier login is handed to the SDK at startup.
        val loginInfo = this.loginInfo()

        val config = DRouter.build(IPushSdkManager::class.java).getService().getMixPushOptions()
        // The push service returns an untyped value, so it is applied only when it is a
        // MixPushConfig; any other value leaves the SDK default in place.
        if (config is MixPushConfig) {
            options.mixPushConfig = config
        }
        val statusBar =
            DRouter.build(IPushSdkManager::class.java).getService().getStatusBarNotificationConfig()
        if (statusBar is StatusBarNotificationConfig) {
            options.statusBarNotificationConfig = statusBar
        }

        options.disableAwake = true

        // IMKitClient.init runs in every process, while the block below runs only in the main
        // process.
        IMKitClient.init(context, loginInfo, options)


        if (NIMUtil.isMainProcess(context)) {
            // Push is initialised only if the network is up at this moment; nothing in this class
            // tries it again later.
            if (NetWorkUtils.isNetConnected(context)) {
                DRouter.build(IPushSdkManager::class.java).getService().init(context)
            }
            observerOnlineState()

            SettingRepo.setShowReadStatus(false)

            initPlugins()
            initUiAndRouter()
        }
    }

    override fun initUiAndRouter() {
        ChatUiConfigManager.initUiConfig()
        ChatRouterManager.initRouter()
        ChatCustomMessageManager.registerMessage()
    }

    override suspend fun suspendLogin(
        userId: String, accId: String,
        token: String,
    ): ImLoginResponse {
        // Failures don't throw here: onFailed resumes normally with the code inside
        // ImLoginResponse, so callers must check errorCode, and only onException resumes with an
        // exception.
        return suspendCancellableCoroutine {
            NIMClient.getService(AuthService::class.java)
                .login(LoginInfo(accId, token)).setCallback(
                    object : RequestCallback<LoginInfo> {
                        override fun onSuccess(param: LoginInfo) {
                            CLog.d(TAG, "suspendLogin onSuccess $param")
                            loginErrorCode = 0
                            it.resumeWith(Result.success(ImLoginResponse(errorCode = 0)))
                            // Credentials are written after the caller is resumed, and only on
                            // success or the forbidden failure.
                            saveLoginInfo(userId, accId, token)
                        }

                        override fun onFailed(code: Int) {
                            loginErrorCode = code
                            CLog.d(TAG, "suspendLogin onFailed code $code")
                            it.resumeWith(Result.success(ImLoginResponse(errorCode = code)))
                            // For example, code 422 gives errorCode 422, sets loginErrorCode to
                            // 422 so isForbidden returns true, and still caches the pair; any
                            // other failure code caches nothing.
                            if (code == LOGIN_FORBIDDEN_ERROR_CODE) {
                                saveLoginInfo(userId, accId, token)
                            }
                        }

                        override fun onException(exception: Throwable) {
                            loginErrorCode = -1
                            CLog.d(TAG, "suspendLogin onException code $exception")
                            it.resumeWithException(exception)
                        }
                    }
                )
        }
    }

    override fun isForbidden(): Boolean {
        return loginErrorCode == LOGIN_FORBIDDEN_ERROR_CODE
    }

    override fun shouldReLogin(): Boolean {
        return IMKitClient.getStatus().shouldReLogin()
    }

    override fun isImLogin(): Boolean {
        val imStatus = IMKitClient.getStatus()
        CLog.d(TAG, "isImLogin status $imStatus")
        return imStatus == StatusCode.LOGINED
    }

    override fun isImNetError(): Boolean {
        return IMKitClient.getStatus() == StatusCode.NET_BROKEN
    }

    override fun logout(userId: String) {
        // The SDK logout call is skipped when the kit was never initialised, but the cached
        // credentials for userId are cleared either way.
        if (IMKitClient.hasInit()) {
            NIMClient.getService(AuthService::class.java).logout()
        }
        clearLoginInfo(userId)
    }

    private fun loginInfo(): LoginInfo? {
        val userInfo = DRouter.build(IAccountInfoManager::class.java).getService()
        val userId = userInfo.getLoginUserId()
        if (userId.isEmpty()) return null
        // Keys are scoped by app user, e.g. userId "42" reads "42_YUN_XIN_ACC_ID" and
        // "42_YUN_XIN_TOKEN", so one user's cache never answers for another.
        val cacheAccId =
            DataStoreUtils.getSyncData(
                key = "${userId}_YUN_XIN_ACC_ID",
                default = ""
            )
        val cacheToken =
            DataStoreUtils.getSyncData(
                key = "${userId}_YUN_XIN_TOKEN",
                default = ""
            )
        if (cacheAccId.isEmpty() || cacheToken.isEmpty()) return null
        CLog.d(TAG, "获取缓存数据 loginInfo accId $cacheAccId")
        return LoginInfo(cacheAccId, cacheToken)
    }

    private fun insertServiceMessage() {
        CLog.d(TAG, "insertServiceMessage")
        val serviceAccount = "dt2024001"
        val serviceContact =
            NIMClient.getService(MsgService::class.java)
                .queryRecentContact(serviceAccount, SessionTypeEnum.P2P)
        CLog.d(TAG, "insertServiceMessage serviceContact $serviceContact")
        // A recent P2P contact with the service account counts as an existing conversation, so the
        // text message is only built when that query returns null.
        if (serviceContact == null) {
            val imMessage =
                MessageBuilder.createTextMessage(
                    serviceAccount,
                    SessionTypeEnum.P2P,
                    "如您有疑问可以联系客服"
                )
            MessageHelper.appendTeamMemberPush(imMessage, null)
            NIMClient.getService(MsgService::class.java).saveMessageToLocal(imMessage, true)
        }
    }

    private fun clearLoginInfo(userId: String) {
        // Empty strings stand for "no cache": loginInfo returns null if either value is empty, so
        // clearing one key would already disable the startup restore.
        DataStoreUtils.saveSyncStringData(key = "${userId}_YUN_XIN_ACC_ID", value = "")

        DataStoreUtils.saveSyncStringData(key = "${userId}_YUN_XIN_TOKEN", value = "")
    }

    private fun saveLoginInfo(
        userId: String,
        accId: String,
        token: String,
    ) {
        // Same key scheme as loginInfo and clearLoginInfo; the three must stay in sync or the
        // cache is written and read under different names.
        DataStoreUtils.saveSyncStringData(
            key = "${userId}_YUN_XIN_ACC_ID",
            value = accId
        )

        DataStoreUtils.saveSyncStringData(key = "${userId}_YUN_XIN_TOKEN", value = token)
    }

    private fun observerOnlineState() {
        // The true flag registers the observer; the callback runs on every status change and
        // always notifies the chat notify service first, before the kick-out and login branches.
        NIMClient.getService(AuthServiceObserver::class.java)
            .observeOnlineStatus({ status ->
                CLog.d(TAG, "observerOnlineState $status")
                // 处理状态
                val imAccState = mapYunxinStateToImAccountState(status)
                DRouter.build(IDTChatNotifyManager::class.java).getService()
                    .notifyAccountStateChanged(imAccState)
                // The app user is cleared without an IM logout, and the toast is shown even when
                // there is no current activity; only the move to the login screen is skipped in
                // that case.
                if (status?.wontAutoLoginForever() == true) { //被踢
                    DRouter.build(IAccountInfoManager::class.java).getService()
                        .clearUserInfoWithoutLogoutIm()
                    val activity =
                        DTActivityManager
                            .getInstance()
                            .currentActivity
                    DRouter.build(IToast::class.java).getService()
                        .showToast("已在其他设备登录，请重新登录")
                    activity ?: return@observeOnlineStatus
                    DRouter.build(IUserInfoPageManager::class.java).getService()
                        .startLoginActivityWithClear(
                            activity,
                            "logout"
                        )
                }

                // This runs on every transition to LOGINED. The service message is saved locally only
                // when no recent P2P contact with that account exists.
                if (status == StatusCode.LOGINED) {
                    insertServiceMessage()
                }
            }, true)
    }

    private fun mapYunxinStateToImAccountState(status: StatusCode?): ImAccountState {
        // Only four SDK states have their own value; for example NET_BROKEN, or a null status,
        // maps to OTHER_ERROR.
        return when (status) {
            //登录
            StatusCode.LOGINED -> {
                ImAccountState.LOGIN
            }
            //未登录
            StatusCode.UNLOGIN -> {
                ImAccountState.LOGOUT
            }
            //被踢
            StatusCode.KICKOUT -> {
                ImAccountState.KICK_OUT
            }
            //禁止登陆
            StatusCode.FORBIDDEN -> {
                ImAccountState.FORBIDDEN
            }

            else -> ImAccountState.OTHER_ERROR
        }
    }

    private fun initPlugins() {
        // Every IChatPlugin registered with DRouter gets init called once per main-process init
        // call, in the order getAllService returns them.
        DRouter.build(IChatPlugin::class.java).getAllService()
            .forEach { plugin -> plugin.init() }
    }

}
