/*
 * Runs the register check and SMS send on the main dispatcher, passing the same
 * FindPasswordViewModel in three parameter slots along with the dialog flag, body and phone.
 */
package com.android.ddat.login.findpwd

import com.android.ddat.api.request.PhoneOrEmailIsBindBody
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FindPasswordViewModel.checkRegisterAndSendSmsLaunch(
    isShowDialog: Boolean,
    baseViewModel: BaseViewModel,
    findPasswordViewModel: FindPasswordViewModel,
    body: PhoneOrEmailIsBindBody,
    phone: String,
) = withContext(Dispatchers.Main) {
    checkRegisterAndSendSmsRequest(isShowDialog, baseViewModel, findPasswordViewModel, findPasswordViewModel, body, findPasswordViewModel, phone)
}
