/*
 * Follows the same flow as the email variant but sends an SMS, and the account text is not
 * trimmed; a visible tip only closes the loading dialog.
 */
package com.android.ddat.login.register

import android.view.View
import com.tornerex.core.LoadingDialog
import kotlinx.coroutines.delay

suspend fun RegisterActivity.sendSmsAfterLoading() {
    LoadingDialog.showLoadingDialog(this)
    delay(1000)
    if (mViewBiding.tvAccountTip.visibility == View.GONE) {
        mViewModel.sendSMS(mViewBiding.etAccount.text.toString())
    } else {
        LoadingDialog.cancelDialogForLoading()
    }
}
