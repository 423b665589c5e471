/*
 * One instance serves both IDTChatObserverManager and IDTChatNotifyManager lookups through the
 * annotation. A state change reported through notifyAccountStateChanged is only logged, and
 * nothing is passed on to observers.
 */
package com.android.ddat.chat.observer

import com.android.ddat.chat.export.IDTChatObserverManager
import com.android.ddat.chat.export.entity.ImAccountState
import com.didi.drouter.annotation.Service
import com.tornerex.library.utils.log.CLog

/**
 * IM 账号状态的通知方与观察方, 共用一个实例
 */
@Service(cache = 2, function = [IDTChatObserverManager::class, IDTChatNotifyManager::class])
class DTChatObserverManager : IDTChatObserverManager, IDTChatNotifyManager {

    override fun notifyAccountStateChanged(state: ImAccountState) {
        CLog.d(TAG, "notifyAccountStateChanged $state")
    }

    companion object {
        private const val TAG = "DTChatObserverManager"
    }
}
