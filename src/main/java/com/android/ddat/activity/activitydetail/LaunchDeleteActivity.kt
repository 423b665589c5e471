/*
 * Entry point for deleting an activity: it switches to the main dispatcher and runs
 * runDeleteActivityOnIo there, so the dialog flag and error writes happen on Main.
 */
package com.android.ddat.activity.activitydetail

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.IdRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun launchDeleteActivity(
    isShowDialog: Boolean,
    baseModel: BaseViewModel,
    viewModel: ActivityDetailViewModel,
    request: IdRequest,
) {
    withContext(Dispatchers.Main) {
        runDeleteActivityOnIo(isShowDialog, baseModel, viewModel, request)
    }
}
