package com.android.ddat.chat.export

import android.content.Context

/**
 * 聊天页自定义消息与输入区操作的处理插件
 */
interface IMessageChatPlugin : IChatPlugin {
    /**
     * 消息点击, messageInfo 为 IM 消息信息(IMMessageInfo)
     */
    fun onClickMessage(context: Context?, messageInfo: Any)

    /**
     * 输入区"更多"中自定义操作点击, 已处理返回 true
     */
    fun onClickInputAction(context: Context, sessionId: String, sessionType: Int, action: String): Boolean
}
