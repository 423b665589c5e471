/*
 * Requests club purview data from the view model's repository, then handles the response with
 * purviewClubResponse on the main dispatcher.
 */
package com.android.ddat.activity.square

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun purviewClubRequest(
    baseModel: BaseViewModel,
    viewModel: ClubSquareViewModel) {
    val response = viewModel.mRepo.purviewClub()
    withContext(Dispatchers.Main) {
        purviewClubResponse(response,baseModel,viewModel)
    }
}
