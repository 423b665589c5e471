/*
 * Switches to the main dispatcher and calls newUserTaskListGuarded, so showDialog changes happen
 * on Main while the fetch itself later runs on IO.
 */
package com.android.ddat.task

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.android.ddat.api.request.TaskListRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun newUserTaskListLauncher(
    isShowDialog: Boolean,
    model: BaseViewModel,
    viewModel: SocialTaskCenterViewModel,
    request: TaskListRequest
) = withContext(Dispatchers.Main) {
    newUserTaskListGuarded(isShowDialog, model, viewModel, request)
}
