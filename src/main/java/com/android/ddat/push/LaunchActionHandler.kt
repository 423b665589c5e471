/*
 * Routes a decoded NotificationEntity to the screen its action code names, and reports through
 * LaunchActionResultCallback whether it did. Code 1 carries ChatNotificationEntity JSON in at and
 * opens a one-to-one or group chat depending on its session type. Code 2 carries
 * ActivityDetailNotificationEntity JSON and opens the detail page by id. Before routing,
 * checkLoginAndNeedIntercept sends logged-out users to login for codes in
 * needLoginAndInterceptTypes. Any other code, failed parse or exception yields handle=false, which
 * the launcher activity treats as a cue to open the home page.
 */
package com.android.ddat.push

import android.content.Context

import androidx.collection.arraySetOf

import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.chat.export.IChatPageManager
import com.android.ddat.pushexport.ILaunchActionHandler
import com.android.ddat.pushexport.entity.ActivityDetailNotificationEntity
import com.android.ddat.pushexport.entity.ChatNotificationEntity
import com.android.ddat.pushexport.entity.LaunchActionResultCallback
import com.android.ddat.pushexport.entity.NotificationEntity
import com.tornerex.common.utils.JsonUtils
import com.tornerex.library.utils.log.CLog
import com.didi.drouter.annotation.Service
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

import com.didi.drouter.api.DRouter

@Service(function = [ILaunchActionHandler::class], cache = 2)
class LaunchActionHandler : ILaunchActionHandler {
    companion object {
        private const val TAG = "NotificationActionHandler"
    }

    /**
     * 需要登陆，未登陆时则拦截的通知类型
     */
    private val needLoginAndInterceptTypes = arraySetOf(
        1 //图文聊天消息
    )

    /**
     *  如果类型在[needLoginAndInterceptTypes]里面，且未登陆，则跳转登陆并返回true
     */
    private fun checkLoginAndNeedIntercept(context: Context, notificationType: Int): Boolean {
        // A null entity arrives here as -1, which is not in the set, so it is never intercepted;
        // of the shown codes only 1 needs login.
        if (notificationType in needLoginAndInterceptTypes) {
            val uiService = DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager
            if (!uiService.isLogin()) { //没有登陆,跳转登陆
                val userInfoPageExport =
                    DRouter.build(IUserInfoPageManager::class.java).getService() as IUserInfoPageManager
                userInfoPageExport.startLoginActivity(context)
                return true
            }
        }
        return false
    }

    /**
     * 业务模块处理点击跳转需要的功能模块
     */
    override fun onClickNotification(
        context: Context,
        notificationEntity: NotificationEntity?
    ): LaunchActionResultCallback {
        if (checkLoginAndNeedIntercept(context, notificationEntity?.ac ?: -1)) {
            // Login was opened instead of the target page; returning handle=false still lets the
            // caller open its fallback page.
            return LaunchActionResultCallback(handle = false, needTryAgain = false)
        }
        when (notificationEntity?.ac) {
            1 -> {  // 聊天消息
                val chatData = notificationEntity.at
                try {
                    val chatInfo = JsonUtils.fromJsonT(
                        chatData,
                        ChatNotificationEntity::class.java
                    )
                    CLog.d(TAG, "chatInfo $chatInfo")
                    // A null parse result or a session type other than P2P and Team falls out of
                    // the try and ends at handle=false; a null session id is passed on as an empty
                    // string.
                    if (chatInfo != null && chatInfo.t == SessionTypeEnum.P2P.value) {
                        val chatRouteExport =
                            DRouter.build(IChatPageManager::class.java).getService() as IChatPageManager
                        chatRouteExport.startChatPageActivity(context, chatInfo.s ?: "")
                        return LaunchActionResultCallback(handle = true, needTryAgain = false)
                    } else if (chatInfo != null && chatInfo.t == SessionTypeEnum.Team.value) {
                        val chatRouteExport =
                            DRouter.build(IChatPageManager::class.java).getService() as IChatPageManager
                        chatRouteExport.startGroupPageActivity(context, chatInfo.s ?: "")
                        return LaunchActionResultCallback(handle = true, needTryAgain = false)
                    }
                } catch (e: Exception) {
                    CLog.e(TAG, e)
                }

            }
            2 -> {  // 活动详情

                val activityData = notificationEntity.at
                // Any exception from parsing or routing is logged and control falls through to
                // handle=false; a null id becomes an empty string.
                try {
                    val activityNotify = JsonUtils.fromJsonT(activityData, ActivityDetailNotificationEntity::class.java)
                    val activityExport =
                        DRouter.build(IActivityPageManager::class.java).getService() as IActivityPageManager
                    activityExport.startActivityDetailActivity(context, activityNotify.id?:"")
                    return LaunchActionResultCallback(handle = true, needTryAgain = false)
                } catch (e: Exception) {
                    CLog.e(TAG, e)
                }
            }
        }
        // Reached for unknown codes, null entities and every unmatched or failed case above;
        // needTryAgain is false on every path.
        return LaunchActionResultCallback(handle = false, needTryAgain = false)
    }
}
