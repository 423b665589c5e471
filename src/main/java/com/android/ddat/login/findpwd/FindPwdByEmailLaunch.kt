/*
 * Moves to the main dispatcher before dispatching the email reset, so the dialog and errorMessage
 * LiveData writes in findPwdByEmailDispatch happen on the main thread.
 */
package com.android.ddat.login.findpwd

import com.android.ddat.api.request.FindPwdByEmailBody
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FindPasswordViewModel.findPwdByEmailLaunch(
    isShowDialog: Boolean,
    baseViewModel: BaseViewModel,
    findPasswordViewModel: FindPasswordViewModel,
    body: FindPwdByEmailBody
) = withContext(Dispatchers.Main) {
    findPwdByEmailDispatch(isShowDialog, baseViewModel, findPasswordViewModel, body)
}
