package com.android.ddat.amap.task

import com.tornerex.common.base.viewmodel.BaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs loadTaskInIo on the IO dispatcher, setting showDialog to true before it when asked.
 * Failures are caught here, and all except host-resolution errors also call vm.checkLoop(10). The
 * finally block resets showDialog on success and failure alike.
 */
suspend fun startTimerIoRequest(isShowDialog: Boolean, model: BaseViewModel, vm: AdTaskCenterViewModel) {
    if (isShowDialog) {
        model.showDialog.value = true
    }
    try {
        withContext(Dispatchers.IO) {
            loadTaskInIo(model,vm,vm,vm,vm)
        }
    } catch (e: Throwable) {
        if (e.message.toString().contains("Unable to resolve host")) {
            e.message
        } else {
            e.message
            vm.checkLoop(10)
        }
    } finally {
        if (isShowDialog) {
            model.showDialog.value = false
        }
    }
}
