/*
 * Requests the template list from the view model's repository on the caller's dispatcher, then
 * switches to Main to run handleTemplateListResponse.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.TemplateListRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * cacheTemplateListWithDialog calls this inside Dispatchers.IO, so only the repository call runs
 * there.
 */
internal suspend fun GraffitiAnimationViewModel.fetchTemplateList(
    baseViewModel: BaseViewModel,
    viewModel: GraffitiAnimationViewModel,
    request: TemplateListRequest,
    dir: String,
) = viewModel.mRepository.templateList(request).let { response -> withContext(Dispatchers.Main) { handleTemplateListResponse(response,baseViewModel,viewModel,dir) } }
