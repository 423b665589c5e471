/*
 * Requests homepage statistics on the main dispatcher through fetchHomepageStatisticInfo. A
 * successful response is saved to storage. On a host error, the stored copy is read back and
 * published only if it is non-null. Any other error puts its message into errorMessage.
 */
package com.android.ddat.activity.homepage

import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun CommunityViewModel.loadHomepageStatisticInfo(isShowDialog: Boolean, model: BaseViewModel) {
    withContext(Dispatchers.Main) {
        fetchHomepageStatisticInfo(
            isShowDialog,
            model,
            onSuccess = { response ->
                viewModelScope.launch(Dispatchers.IO) {
                    // The save runs in a viewModelScope coroutine on IO, so the success callback
                    // does not wait for it.
                    saveHomepageStatisticInfo(response)
                }
            },
            onHostError = {
                val response = readHomepageStatisticInfo()
                response?.let { _homepageStatisticResponse.value = it }
            },
            onUnknownError = { throwable ->
                errorMessage.value = throwable.message
            }
        )
    }
}
