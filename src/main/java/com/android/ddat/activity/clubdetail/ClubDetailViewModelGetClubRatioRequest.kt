/*
 * Fetches the club user ratio from mRepo on the caller's dispatcher, which is IO when reached
 * through getClubRatioBody. It then applies the response on the main dispatcher.
 */
package com.android.ddat.activity.clubdetail

import com.android.ddat.activity.request.CommunityRatioRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ClubDetailViewModel.getClubRatioRequest(
    viewModel: BaseViewModel,
    request: CommunityRatioRequest,
) {
    val response=mRepo.clubUserRatio(request)
    withContext(Dispatchers.Main) {
        applyClubRatioResponse(response, viewModel)
    }
}
