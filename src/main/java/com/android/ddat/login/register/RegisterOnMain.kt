/*
 * Runs registerWithDialog on the main dispatcher, so its showDialog and errorMessage writes happen
 * there while the request itself moves to IO.
 */
package com.android.ddat.login.register

import com.android.ddat.api.request.RegisterBody
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun registerOnMain(isShowDialog: Boolean, baseModel: BaseViewModel, viewModel: RegisterViewModel, req: RegisterBody) {
    withContext(Dispatchers.Main) {
        registerWithDialog(isShowDialog, baseModel, viewModel, req)
    }
}
