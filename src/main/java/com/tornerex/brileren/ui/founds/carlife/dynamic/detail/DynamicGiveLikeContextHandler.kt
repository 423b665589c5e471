/*
 * Sends one give-like request through the view model's repository on the caller's dispatcher. It
 * then hands the response to DynamicGiveLikeResponseHandler on the main dispatcher, because that
 * handler writes view model state.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.DynamicGiveLikeRequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DynamicGiveLikeContextHandler(
    private val baseViewModel: BaseViewModel,
    private val viewModel: DynamicDetailViewModel,
    private val requestBody: DynamicGiveLikeRequestBody,
    private val likeRequestBody: DynamicGiveLikeRequestBody,
    private val flagRequestBody: DynamicGiveLikeRequestBody
) {
    suspend fun handle() {
        val response = viewModel.mRepository.dynamicGiveLike(requestBody)
        withContext(Dispatchers.Main) {
            // The bodies shift by position, so the handler's requestBody is this likeRequestBody
            // and its likeRequestBody is flagRequestBody.
            DynamicGiveLikeResponseHandler(
                response,
                baseViewModel,
                viewModel,
                likeRequestBody,
                flagRequestBody
            ).handle()
        }
    }
}
