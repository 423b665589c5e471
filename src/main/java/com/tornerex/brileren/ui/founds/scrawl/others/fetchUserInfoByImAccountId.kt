/*
 * Loads another user's info by IM account id from the repository, then passes the response to
 * handleUserInfoResponse on the Main dispatcher.
 */
package com.tornerex.brileren.ui.founds.scrawl.others

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ScrawlOthersViewModel.fetchUserInfoByImAccountId(model: BaseViewModel, imAccountId: String) {
    val response = mRepository.getOtherUserInfoByImAccountId(imAccountId)
    withContext(Dispatchers.Main) {
        handleUserInfoResponse(response, model)
    }
}
