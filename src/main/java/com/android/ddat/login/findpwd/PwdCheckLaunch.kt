/*
 * Runs a password check as a coroutine, showing the shared progress dialog around a call to the
 * view model's pwdCheck and turning any thrown Throwable into a pwdCheckError message.
 */
package com.android.ddat.login.findpwd

import com.tornerex.common.base.viewmodel.BaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PwdCheckLaunch(private val isShowDialog: Boolean, private val baseViewModel: BaseViewModel, private val viewModel: FindPasswordViewModel, private val password: String): ViewModelLaunchUtil<String?> {
    override suspend fun launch() {
        // Switching to Main first lets showDialog and pwdCheckError be assigned directly, whatever
        // dispatcher the caller uses.
        withContext(Dispatchers.Main) {
            if (isShowDialog) baseViewModel.showDialog.value = true
            try {
                withContext(Dispatchers.IO){
                    viewModel.pwdCheck(baseViewModel, viewModel, password)
                }
            } catch (e: Throwable) {
                if(e.message.toString().contains("Unable to resolve host")){
                    viewModel.pwdCheckError.value = e.message
                }else{
                    viewModel.pwdCheckError.value = e.message
                }
            } finally {
                // Runs after both success and failure, so the dialog flag is cleared either way.
                if (isShowDialog) baseViewModel.showDialog.value = false
            }
        }
    }
}
