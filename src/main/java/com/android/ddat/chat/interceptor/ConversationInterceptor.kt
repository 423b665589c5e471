/*
 * Holds a fixed table from system account ids to launchers for pages in the personal and car
 * circle modules. onClickItem opens the matching page and returns true, or it returns false so the
 * caller falls back to its normal handling. onEnterPage and onLeavePage set and then clear the NIM
 * message service's chatting account, so they should be called as a pair around the time the page
 * is shown.
 */
package com.android.ddat.chat.interceptor

import android.content.Context
import com.android.ddat.app.export.pagemanager.ICarCirclePageManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.chat.export.IConversationInterceptor
import com.didi.drouter.annotation.Service
import com.didi.drouter.api.DRouter
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.tornerex.library.utils.log.CLog

/**
 * 系统账号的会话不进入聊天页, 而是打开各自的页面; 这些页面进入/离开时通知 IM 当前所在会话
 */
@Service(cache = 2, function = [IConversationInterceptor::class])
class ConversationInterceptor : IConversationInterceptor {

    /**
     * 系统账号 -> 打开的页面
     */
    private val systemPages: Map<String, (Context, String) -> Unit> = mapOf(
        "dt2024001" to { context, account -> personal().startCustomServiceActivity(context, account) },
        "dt2024002" to { context, account -> personal().startAnnouncementActivity(context, account) },
        "dt2024003" to { context, account -> personal().startSystemMessageActivity(context, account) },
        "dt2024004" to { context, account -> personal().startCommentActivity(context, account) },
        "dt2024005" to { context, account -> personal().startLikeActivity(context, account) },
        "dt2024006" to { context, account -> personal().startBalanceActivity(context, account) },
        "dt2024008" to { context, account ->
            DRouter.build(ICarCirclePageManager::class.java).getService().startCarCircleJoinApplyActivity(context, account)
        },
        "dt2024010" to { context, account -> personal().startMyFansActivity(context, account) },
    )

    /**
     * The service is looked up when a launcher runs, not when the table is built.
     */
    private fun personal() = DRouter.build(IPersonalPageManager::class.java).getService()

    override fun onClickItem(context: Context?, accountId: String): Boolean {
        // The table lookup comes first, so an unknown account returns false even when context is
        // null. A known account with a null context also returns false and opens nothing.
        val page = systemPages[accountId] ?: return false
        context ?: return false
        CLog.d(TAG, "onClickItem $accountId")
        page(context, accountId)
        return true
    }

    override fun onEnterPage(accountId: String) {
        NIMClient.getService(MsgService::class.java).setChattingAccount(accountId, SessionTypeEnum.P2P)
    }

    override fun onLeavePage(accountId: String) {
        // accountId is ignored here, and whatever chatting account was set is replaced by none.
        NIMClient.getService(MsgService::class.java)
            .setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None)
    }

    companion object {
        private const val TAG = "ConversationInterceptor"
    }
}
