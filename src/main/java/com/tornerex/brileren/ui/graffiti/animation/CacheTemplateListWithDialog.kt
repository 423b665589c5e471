/*
 * Runs the template-list fetch on the IO dispatcher, optionally raising the shared dialog flag
 * first and lowering it again once the fetch ends.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.TemplateListRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GraffitiAnimationViewModel.cacheTemplateListWithDialog(
    isShowDialog: Boolean,
    baseViewModel: BaseViewModel,
    viewModel: GraffitiAnimationViewModel,
    request: TemplateListRequest,
    dir: String,
) {
    if (isShowDialog) baseViewModel.showDialog.value = true
    try {
        // Any throwable from the fetch stops here and is not rethrown, so callers return normally
        // either way.
        withContext(Dispatchers.IO) { fetchTemplateList(baseViewModel,viewModel,request,dir) }
    } catch (e: Throwable) {
        if (e.message.toString().contains("Unable to resolve host")) {
            e.message
        } else e.message
    } finally {
        // The finally block clears the flag after success or failure.
        if (isShowDialog) baseViewModel.showDialog.value = false
    }
}
