/*
 * Runs the guide query through the shared repository, then hands the raw response to
 * handleGuideQueryResponse on the main thread.
 */
package com.android.ddat.device.ui.detail

import com.android.ddat.device.api.request.GuideTypeRequest
import com.tornerex.common.base.viewmodel.BaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DeviceDetailViewModel.fetchGuide(
    request: GuideTypeRequest,
    model: BaseViewModel
) {
    val response = mRepository.guideQuery(request)
    // The handler assigns LiveData values, which is why it is switched to Main.
    withContext(Dispatchers.Main) {
        handleGuideQueryResponse(response, model)
    }
}
