/*
 * On the main thread, starts a loading countdown with the event's tip text and, only when the
 * event asks for it, shows a loading dialog that cannot be cancelled.
 */
package com.tornerex.common.base.view

import com.tornerex.common.data.entity.TimeoutEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BaseUVActivity.initObserverThreeAction(event: TimeoutEvent) {
    withContext(Dispatchers.Main){
        val tips = resources.getString(event.tipsRes)
        countDownLoadingTimer(tips)
        if (event.showLoading) {
            showLoadingDialogCantCancel()
        }
    }
}
