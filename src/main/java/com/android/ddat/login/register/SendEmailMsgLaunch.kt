/*
 * Switches to the main dispatcher and hands the email send, with this view model, to
 * sendEmailWithDialog.
 */
package com.android.ddat.login.register

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RegisterViewModel.sendEmailMsgLaunch(isShowDialog: Boolean, model: BaseViewModel, email: String) {
    withContext(Dispatchers.Main) {
        sendEmailWithDialog(isShowDialog, model, this@sendEmailMsgLaunch, email)
    }
}
