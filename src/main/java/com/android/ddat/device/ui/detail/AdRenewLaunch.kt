/*
 * Runs one ad-renew request as a callable object. On the main thread it optionally sets
 * model.showDialog, runs the repository call on the IO dispatcher, and passes the response to
 * model.handleAdRenewResponse back on main. It then clears the flag.
 */
package com.android.ddat.device.ui.detail

import com.android.ddat.device.api.request.AdRenewRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AdRenewLaunch(
    private val isShowDialog: Boolean,
    private val model: BaseViewModel,
    private val viewModel: DeviceDetailViewModel,
    private val request: AdRenewRequest
) {
    suspend operator fun invoke() {
        withContext(Dispatchers.Main) {
            if (isShowDialog) {
                model.showDialog.value = true
            }
            // runCatching stops a thrown request error from skipping the reset below, so
            // showDialog is cleared after both success and failure.
            runCatching {
                withContext(Dispatchers.IO) {
                    val response = viewModel.mRepository.adRenew(request)
                    withContext(Dispatchers.Main) {
                        model.handleAdRenewResponse(response)
                    }
                }
            }.onFailure {
                // Both branches only read the message; the failure is not reported further
                if (it.message.toString().contains("Unable to resolve host")) {
                    it.message
                } else {
                    it.message
                }
            }
            if (isShowDialog) {
                model.showDialog.value = false
            }
        }
    }
}
