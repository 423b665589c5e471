package com.android.ddat.chat.export

/**
 * 聊天页消息过滤插件
 */
interface IMessageFilterPlugin : IChatPlugin {
    /**
     * 不展示的消息返回 true, message 为聊天消息(ChatMessageBean)
     */
    fun filter(message: Any): Boolean
}
