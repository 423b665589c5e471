/*
 * Runs the bind-check request on the IO dispatcher, wraps it in an optional loading dialog, and
 * turns thrown errors into phoneOrEmailIsBindFalse.
 */
package com.android.ddat.login.findpwd

import com.android.ddat.api.request.PhoneOrEmailIsBindBody
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FindPasswordViewModel.phoneOrEmailIsBindLoad(
    isShowDialog: Boolean,
    baseViewModel: BaseViewModel,
    viewModel: FindPasswordViewModel,
    req: PhoneOrEmailIsBindBody
) {
    if (isShowDialog) baseViewModel.showDialog.value = true
    try {
        withContext(Dispatchers.IO) {
            phoneOrEmailIsBindRequest(viewModel, baseViewModel, req)
        }
    } catch (e: Throwable) {
        // Unresolvable-host errors are ignored; any other message, even a null one, is posted to
        // the receiver's value.
        if (!e.message.toString().contains("Unable to resolve host"))
            phoneOrEmailIsBindFalse.value = e.message
    } finally {
        if (isShowDialog) baseViewModel.showDialog.value = false
    }
}
