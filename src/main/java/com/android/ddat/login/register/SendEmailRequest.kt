/*
 * Calls sendEmailMsg on the current dispatcher, then switches to main so handleEmailResponse can
 * update view-model state.
 */
package com.android.ddat.login.register

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun sendEmailRequest(baseModel: BaseViewModel, viewModel: RegisterViewModel, email: String) {
    val response = viewModel.mRepository.sendEmailMsg(email)
    withContext(Dispatchers.Main) {
        handleEmailResponse(response, baseModel, viewModel)
    }
}
