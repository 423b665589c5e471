/*
 * Shows the loading dialog and waits one second. If the account tip is hidden, it then requests an
 * email code for the trimmed account text; otherwise it only closes the dialog.
 */
package com.android.ddat.login.register

import android.view.View
import com.tornerex.core.LoadingDialog
import kotlinx.coroutines.delay

suspend fun RegisterActivity.sendEmailAfterLoading() {
    LoadingDialog.showLoadingDialog(this)
    delay(1000)
    if (mViewBiding.tvAccountTip.visibility == View.GONE) {
        mViewModel.sendEmailMsg(mViewBiding.etAccount.text.toString().trim())
    } else {
        LoadingDialog.cancelDialogForLoading()
    }
}
