/*
 * Checks whether a phone number or email is already bound, with an optional loading dialog.
 * phoneOrEmailIsBind enters the main dispatcher, phoneOrEmailIsBindWithDialog sets the dialog flag
 * and runs phoneOrEmailIsBindRequest on IO, which calls the repository and returns to main for
 * handlePhoneOrEmailIsBindResponse.
 */
package com.android.ddat.login.register

import com.android.ddat.api.request.PhoneOrEmailIsBindBody
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

//手机/邮箱是否已绑定请求
private suspend fun RegisterViewModel.phoneOrEmailIsBindRequest(
    viewModel: BaseViewModel, phoneOrEmailIsBindBody: PhoneOrEmailIsBindBody
) {
    val requestPostLogin = mRepository.phoneOrEmailIsBind(phoneOrEmailIsBindBody)
    // Result handling assigns ViewModel values, so it switches back to the main dispatcher.
    withContext(Dispatchers.Main) {
        handlePhoneOrEmailIsBindResponse(requestPostLogin, viewModel)
    }
}
private suspend fun RegisterViewModel.phoneOrEmailIsBindWithDialog(
    isShowDialog: Boolean, viewModel: BaseViewModel, phoneOrEmailIsBindBody: PhoneOrEmailIsBindBody
) {
    if (isShowDialog) {
        viewModel.showDialog.value = true
    }
    try {
        withContext(Dispatchers.IO) {
            phoneOrEmailIsBindRequest(viewModel, phoneOrEmailIsBindBody)
        }
    } catch (e: Throwable) {
        // 处理所有类型的异常，包括 Error 和 Throwable
        if (e.message.toString().contains("Unable to resolve host")) {
            e.message
        } else {
            // Because Throwable is caught, Errors land here too; a null message posts null.
            phoneOrEmailIsBindFalse.value = e.message
        }
    } finally {
        // 在协程完成或异常处理后关闭 Dialog
        if (isShowDialog) {
            // Runs on success and failure alike, so the dialog flag is always cleared when it was
            // set.
            viewModel.showDialog.value = false
        }
    }
}
suspend fun RegisterViewModel.phoneOrEmailIsBind(
    isShowDialog: Boolean, viewModel: BaseViewModel,
    phoneOrEmailIsBindBody: PhoneOrEmailIsBindBody
) {
    withContext(Dispatchers.Main) {
        phoneOrEmailIsBindWithDialog(isShowDialog,viewModel, phoneOrEmailIsBindBody)
    }
}
