package com.android.ddat.amap.task

import com.tornerex.common.base.viewmodel.BaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs startTimerIoRequest on the main dispatcher, so its showDialog updates happen on the main
 * thread.
 */
suspend fun startTimerMainRequest(isShowDialog: Boolean, model: BaseViewModel, vm: AdTaskCenterViewModel) {
    withContext(Dispatchers.Main) {
        startTimerIoRequest(isShowDialog, model, vm)
    }
}
