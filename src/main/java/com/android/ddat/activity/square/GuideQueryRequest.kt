/*
 * Calls the repository's guide query in the caller's context, then runs GuideQueryResultHandler
 * with the response on the main dispatcher.
 */
package com.android.ddat.activity.square

import com.android.ddat.activity.request.GuideTypeRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun guideQueryRequest(
    baseModel: BaseViewModel,
    viewModel: ClubSquareViewModel,
    params: GuideTypeRequest) {
    val response = viewModel.mRepo.guideQuery(params)
    withContext(Dispatchers.Main) {
        GuideQueryResultHandler(response, baseModel, viewModel).run()
    }
}
