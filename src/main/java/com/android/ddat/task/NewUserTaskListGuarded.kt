/*
 * Runs the task-list fetch on the IO dispatcher, optionally raising the model's showDialog flag
 * around it, and catches any Throwable it throws.
 */
package com.android.ddat.task

import com.android.ddat.api.request.TaskListRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun newUserTaskListGuarded(
    isShowDialog: Boolean,
    model: BaseViewModel,
    viewModel: SocialTaskCenterViewModel,
    request: TaskListRequest
) {
    if (isShowDialog) model.showDialog.value = true
    try {
        withContext(Dispatchers.IO) {
            newUserTaskListFetch(model, viewModel, request)
        }
    } catch (e: Throwable) {
        if (e.message.toString().contains("Unable to resolve host")) {
            e.message
        } else {
            e.message
        }
    } finally {
        // The finally block clears the dialog flag even when the fetch throws, matching the set
        // made before the try.
        if (isShowDialog) model.showDialog.value = false
    }
}
