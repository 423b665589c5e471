/*
 * Moves onto the main dispatcher before calling deleteDynamicWithErrorHandling, which sets
 * showDialog and errorMessage directly and switches to Dispatchers.IO itself for the network call.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.IdRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DynamicDetailViewModel.deleteDynamicWithDialog(
    isShowDialog: Boolean,
    baseViewModel: BaseViewModel,
    request: IdRequest,
    dynamicId: String
) {
    withContext(Dispatchers.Main) {
        deleteDynamicWithErrorHandling(isShowDialog, baseViewModel, request, dynamicId)
    }
}
