/*
 * Requests user info from the view model's repository, then switches to the main dispatcher so
 * handleUserInfo can update view-model state.
 */
package com.android.ddat.task

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchUserInfo(userId: String, model: BaseViewModel, viewModel: SocialTaskCenterViewModel) {
    val response = viewModel.mRepository.getUserinfo(userId)
    withContext(Dispatchers.Main) {
        handleUserInfo(response, model, viewModel)
    }
}
