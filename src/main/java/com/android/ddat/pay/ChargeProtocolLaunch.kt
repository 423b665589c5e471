/*
 * Shows the dialog when asked, runs chargeProtocolRequest on the IO dispatcher from the main
 * thread, copies any thrown message into vm.errorMessage, then hides the dialog again.
 */
package com.android.ddat.pay

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BaseViewModel.chargeProtocolLaunch(
    isShowDialog: Boolean,
    vm: ChargeViewModel
){
    withContext(Dispatchers.Main) {
        if (isShowDialog) showDialog.value = true
        kotlin.runCatching {
            withContext(Dispatchers.IO) {
                chargeProtocolRequest(this@chargeProtocolLaunch,vm,vm,vm)

            }
        }.onFailure {
            if (it.message.toString().contains("Unable to resolve host")) {
                vm.errorMessage.value = it.message
            } else {
                vm.errorMessage.value = it.message
            }
        }.also {
            // also runs after success or caught failure, so the dialog closes either way.
            if (isShowDialog) showDialog.value = false
        }
    }
}
