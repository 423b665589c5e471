/*
 * Starts the phone-or-email binding check by passing every argument unchanged to
 * phoneOrEmailIsBindLoad.
 */
package com.android.ddat.login.findpwd

import com.android.ddat.api.request.PhoneOrEmailIsBindBody
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FindPasswordViewModel.phoneOrEmailIsBind(
    isShowDialog: Boolean,
    baseViewModel: BaseViewModel,
    viewModel: FindPasswordViewModel,
    req: PhoneOrEmailIsBindBody
) {
    // Main is needed because the loader sets showDialog and the error value directly.
    withContext(Dispatchers.Main) {
        phoneOrEmailIsBindLoad(isShowDialog, baseViewModel, viewModel, req)
    }
}
