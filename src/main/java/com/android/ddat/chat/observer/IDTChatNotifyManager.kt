/*
 * Notify side of IM account state, implemented by DTChatObserverManager.
 */
package com.android.ddat.chat.observer

import com.android.ddat.chat.export.entity.ImAccountState

/**
 * IM 状态通知
 */
interface IDTChatNotifyManager {
    fun notifyAccountStateChanged(state: ImAccountState)
}
