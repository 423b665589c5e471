/*
 * Entry point that switches to the main dispatcher before calling cacheTemplateListWithDialog, so
 * the dialog flag is written on Main while the fetch moves to IO.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.TemplateListRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun GraffitiAnimationViewModel.launchCacheTemplateList(
    isShowDialog: Boolean,
    baseViewModel: BaseViewModel,
    viewModel: GraffitiAnimationViewModel,
    request: TemplateListRequest,
    dir: String,
) {
    withContext(Dispatchers.Main) { cacheTemplateListWithDialog(isShowDialog,baseViewModel,viewModel,request,dir) }
}
