/*
 * Runs queryCanSignActivityBlock on the main dispatcher, passing the receiver view model as both
 * of its last two arguments along with the flag and model.
 */
package com.android.ddat.task

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SocialTaskCenterViewModel.queryCanSignActivityLaunch(
    isShowDialog: Boolean,
    model: BaseViewModel
) {
    withContext(Dispatchers.Main) {
        queryCanSignActivityBlock(
            isShowDialog,
            model,
            this@queryCanSignActivityLaunch,
            this@queryCanSignActivityLaunch
        )
    }
}
