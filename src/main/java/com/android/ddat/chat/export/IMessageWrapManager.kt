package com.android.ddat.chat.export

/**
 * 发送前包装消息（推送内容等）, sessionType 与 message 为 IM 类型
 */
interface IMessageWrapManager {
    fun interceptorMessage(sessionId: String, sessionType: Any, message: Any): Any
}
