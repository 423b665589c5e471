/*
 * Calls the repository's delete on the caller's dispatcher, then switches to Main so
 * handleDeleteActivityResponse writes view-model state there; exceptions from either step go up to
 * the caller.
 */
package com.android.ddat.activity.activitydetail

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.IdRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fetchDeleteActivityResponse(
    baseModel: BaseViewModel,
    viewModel: ActivityDetailViewModel,
    request: IdRequest,
) {
    val response = viewModel.mRepo.deleteActivity(request)
    withContext(Dispatchers.Main) {
        handleDeleteActivityResponse(response, baseModel, viewModel)
    }
}
