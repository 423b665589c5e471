package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.ScrawlBrowseRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DynamicDetailViewModel : BaseViewModel() {
    fun reportBrowse(
        isShowDialog: Boolean,
        req: ScrawlBrowseRequest
    ) = viewModelScope.launch {
        // The dialog flag is written on Main, the request runs on IO, and the response is handled
        // back on Main before the finally hides the dialog.
        withContext(Dispatchers.Main) {
            if (isShowDialog) {
                showDialog.value = true
            }
            try {
                withContext(Dispatchers.IO) {
                    val response = mRepository.scrawlBrowse(req)
                    withContext(Dispatchers.Main) {
                        handleResponse(response, this@DynamicDetailViewModel)
                    }
                }
            } catch (e: Throwable) {
                if (e.message.toString().contains("Unable to resolve host")) {
                    e.message
                } else {
                    e.message
                }
            } finally {
                // The finally block runs on success, failure or cancellation, so a dialog shown
                // above is hidden again.
                if (isShowDialog) {
                    showDialog.value = false
                }
            }
        }
    }
}
