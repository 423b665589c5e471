package com.android.ddat.chat.export

/**
 * IM 状态观察(仅注册, 无成员)
 */
interface IDTChatObserverManager
