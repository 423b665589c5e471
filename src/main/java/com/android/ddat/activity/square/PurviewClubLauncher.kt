/*
 * Switches to the main dispatcher before running runPurviewClubWithDialog, so that its showDialog
 * and errorMessage writes happen on the main thread.
 */
package com.android.ddat.activity.square

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 切换到主线程，按需显示进度框并执行社团权限请求。
 */
internal suspend fun launchPurviewClub(
    isShowDialog: Boolean,
    model: BaseViewModel,
    viewModel: ClubSquareViewModel,
) = withContext(Dispatchers.Main) {
    runPurviewClubWithDialog(isShowDialog, model, viewModel)
}
