/*
 * Wraps the delete request in the loading dialog when isShowDialog is true. showDialog is set to
 * true first, and the finally block clears it whether the request succeeds, fails or is cancelled.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.IdRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DynamicDetailViewModel.deleteDynamicWithErrorHandling(
    isShowDialog: Boolean,
    baseViewModel: BaseViewModel,
    request: IdRequest,
    dynamicId: String
) {
    if (isShowDialog) {
        baseViewModel.showDialog.value = true
    }
    try {
        withContext(Dispatchers.IO) {
            requestDeleteDynamic(baseViewModel, request, dynamicId)
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine stops instead of the cancellation being shown
        // as an error message.
        throw e
    } catch (e: Throwable) {
        if (e.message.toString().contains("Unable to resolve host")) {
            errorMessage.value = e.message
        } else {
            errorMessage.value = e.message
        }
    } finally {
        if (isShowDialog) {
            baseViewModel.showDialog.value = false
        }
    }
}
