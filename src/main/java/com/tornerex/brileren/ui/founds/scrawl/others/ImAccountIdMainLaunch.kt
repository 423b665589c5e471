/*
 * Switches to the Main dispatcher before calling imAccountIdLaunch, so its dialog and error value
 * writes run on the main thread.
 */
package com.tornerex.brileren.ui.founds.scrawl.others

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun imAccountIdMainLaunch(
    isShowDialog: Boolean,
    model: BaseViewModel,
    vm: ScrawlOthersViewModel,
    imAccountId: String
) = withContext(Dispatchers.Main) {
    imAccountIdLaunch(isShowDialog, model, vm, imAccountId)
}
