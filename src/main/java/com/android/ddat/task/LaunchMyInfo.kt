/*
 * Runs loadMyInfo on the main dispatcher, where it toggles showDialog and moves the fetch itself
 * onto IO.
 */
package com.android.ddat.task

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun launchMyInfo(isShowDialog: Boolean, model: BaseViewModel, viewModel: SocialTaskCenterViewModel, userId: String) {
    withContext(Dispatchers.Main) {
        loadMyInfo(isShowDialog, model, viewModel, userId)
    }
}
