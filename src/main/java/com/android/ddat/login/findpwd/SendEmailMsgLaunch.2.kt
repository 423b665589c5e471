package com.android.ddat.login.findpwd

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FindPasswordViewModel.sendEmailMsgLaunch(
    isShowDialog: Boolean,
    model: BaseViewModel,
    email: String,
) {
    // Runs the body on the main thread, passing this view model explicitly.
    withContext(Dispatchers.Main) { sendEmailMsgBody(isShowDialog, model, this@sendEmailMsgLaunch, email) }
}
