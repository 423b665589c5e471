/*
 * Keeps a set of share callback listeners and relays each share outcome (cancel, failure or
 * success) to every listener registered at that moment.
 */
package com.tornerex.brileren.share

import com.android.ddat.app.export.share.IShareCallbackListener
import com.android.ddat.app.export.share.IShareManager
import com.didi.drouter.annotation.Service

@Service(function = [IShareManager::class], cache = 2)
class ShareManager : IShareManager {

    /**
     * Backed by a LinkedHashSet, so adding the same listener twice keeps one entry and
     * notifications follow the order in which listeners were added.
     */
    private val shareCallbackListeners: MutableSet<IShareCallbackListener> = mutableSetOf()

    override fun addShareCallbackListener(listener: IShareCallbackListener) {
        shareCallbackListeners.add(listener)
    }

    override fun onShareCancel() {
        shareCallbackListeners.forEach {
            it.onShareCancel()
        }
    }

    override fun onShareFail() {
        shareCallbackListeners.forEach {
            it.onShareFail()
        }
    }

    override fun onShareSuccess() {
        shareCallbackListeners.forEach {
            it.onShareSuccess()
        }
    }

    override fun removeShareCallbackListener(listener: IShareCallbackListener) {
        shareCallbackListeners.remove(listener)
    }

}
