/*
 * Declares the chat module's page entry points: the home message tab, single and group chats, the
 * conversation and verification lists, and sharing an activity into a chat.
 */
package com.android.ddat.chat.export

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * 聊天模块页面跳转
 */
interface IChatPageManager {
    /**
     * 首页消息tab
     */
    fun getMessageFragment(): Fragment

    /**
     * 按会话类型打开单聊或群聊
     */
    fun startChatPageActivity(context: Context, sessionId: String, sessionType: Int, extraMap: Map<String, String>?)

    fun startConversationActivity(context: Context)

    fun startGroupPageActivity(context: Context, groupId: String, extraMap: Map<String, String>? = null)

    fun startVerifyListActivity(context: Context, accountId: String)

    /**
     * This overload takes only an account id and no session type, unlike the four-argument
     * overload above, and its extraMap defaults to null.
     */
    fun startChatPageActivity(context: Context, accId: String, extraMap: Map<String, String>? = null)

    fun startChatPageActivityFromShareActivity(context: Context, sessionId: String, sessionType: Int, activityId: String)

    /**
     * 选择群聊或好友分享活动
     */
    fun startContactActivityForShareActivity(
        context: Context,
        activityId: String,
        activityName: String,
        activityImage: String,
        activityDesc: String,
        requestCode: Int? = null
    )
}
