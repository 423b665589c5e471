/*
 * Sends the bind-check request through mRepository on the caller's dispatcher, then handles the
 * response on the main dispatcher.
 */
package com.android.ddat.login.findpwd

import com.android.ddat.api.request.PhoneOrEmailIsBindBody
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FindPasswordViewModel.phoneOrEmailIsBindRequest(
    viewModel: FindPasswordViewModel,
    baseViewModel: BaseViewModel,
    req: PhoneOrEmailIsBindBody
) {
    mRepository.phoneOrEmailIsBind(req).let { response ->
        withContext(Dispatchers.Main) {
            // Handled by the passed viewModel, which need not be the receiver.
            viewModel.handlePhoneOrEmailIsBindResponse(response, baseViewModel)
        }
    }
}
