/*
 * Sends a like for a dynamic by switching to the main dispatcher and forwarding all arguments,
 * including the two optional request bodies, unchanged to dynamicGiveLikeBlock; the caller stays
 * suspended until that block returns.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.DynamicGiveLikeRequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 点赞
 *
 */
internal suspend fun DynamicDetailViewModel.dynamicGiveLikeRequest(
    isShowDialog: Boolean,
    model: BaseViewModel,
    req: DynamicGiveLikeRequestBody, req1: DynamicGiveLikeRequestBody?, req2: DynamicGiveLikeRequestBody?,
) {
    withContext(Dispatchers.Main) {
        dynamicGiveLikeBlock(
            isShowDialog,
            model,
            req, req1, req2
        )
    }
}
