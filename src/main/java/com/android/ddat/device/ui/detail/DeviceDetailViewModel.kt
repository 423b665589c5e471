package com.android.ddat.device.ui.detail

import androidx.lifecycle.viewModelScope
import com.android.ddat.device.api.request.SoftNewestRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeviceDetailViewModel : BaseViewModel() {

    /**
     * Asks the repository for the newest software. The loading dialog is raised and cleared only
     * when isShowDialog is true.
     */
    fun softNewest(request: SoftNewestRequest, isShowDialog: Boolean) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                if (isShowDialog) showDialog.value = true
                try {
                    // The repository call runs on IO. The result is handed to softNewestResult
                    // back on Main, where LiveData values can be set directly.
                    withContext(Dispatchers.IO) {
                        val result = mRepository.softNewest(request)
                        withContext(Dispatchers.Main) {
                            softNewestResult(result)
                        }
                    }
                } catch (e: Throwable) {
                    // Any failure posts its message to noNewVersion in place of a result.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        noNewVersion.value = e.message
                    } else {
                        noNewVersion.value = e.message
                    }
                } finally {
                    // Runs on success and on failure, so a dialog this call raised is always
                    // dismissed.
                    if (isShowDialog) showDialog.value = false
                }
            }
        }
    }

}
