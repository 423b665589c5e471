/*
 * Fetches the new-user task list for the request in the caller's context, then passes the response
 * to newUserTaskListResult on the main dispatcher.
 */
package com.android.ddat.task

import com.android.ddat.api.request.TaskListRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun newUserTaskListFetch(
    model: BaseViewModel,
    viewModel: SocialTaskCenterViewModel,
    request: TaskListRequest
) {
    val response = viewModel.mUserRepository.taskList(request)
    withContext(Dispatchers.Main) {
        newUserTaskListResult(response, model, viewModel)
    }
}
