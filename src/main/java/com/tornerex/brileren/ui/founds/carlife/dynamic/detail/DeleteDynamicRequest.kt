/*
 * Calls dynamicRemove in the caller's dispatcher, which is IO when reached from
 * deleteDynamicWithErrorHandling, then switches to Main to hand the response and dynamicId to
 * handleDeleteDynamicResponse.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.IdRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DynamicDetailViewModel.requestDeleteDynamic(
    baseViewModel: BaseViewModel,
    request: IdRequest,
    dynamicId: String
) {
    val response = mRepository.dynamicRemove(request)
    withContext(Dispatchers.Main) {
        handleDeleteDynamicResponse(response, baseViewModel, this@requestDeleteDynamic, dynamicId)
    }
}
