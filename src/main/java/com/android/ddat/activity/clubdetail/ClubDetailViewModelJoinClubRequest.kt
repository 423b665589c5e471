/*
 * Wraps requestId in an IdRequest and sends the join-club call through mRepo. It then passes the
 * response and clubId to joinClubResult on the main dispatcher.
 */
package com.android.ddat.activity.clubdetail

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.IdRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ClubDetailViewModel.joinClubRequest(
    viewModel: BaseViewModel,
    requestId: String,
    clubId: String,
) {
    val response=mRepo.clubAddUser(IdRequest(requestId))
    withContext(Dispatchers.Main) {
        joinClubResult(response, viewModel, clubId)
    }
}
