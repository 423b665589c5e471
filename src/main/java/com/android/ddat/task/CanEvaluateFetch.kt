/*
 * Queries whether the activity can be evaluated through the view model's user repository, then
 * handles the response on the main dispatcher.
 */
package com.android.ddat.task

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun canEvaluateFetch(
    model: BaseViewModel,
    viewModel: SocialTaskCenterViewModel
) {
    val response = viewModel.mUserRepository.queryCanEvaluateActivity()
    // The handler sets view-model values, so it is switched onto the main dispatcher.
    withContext(Dispatchers.Main) {
        canEvaluateResultHandler(response, model, viewModel)
    }
}
