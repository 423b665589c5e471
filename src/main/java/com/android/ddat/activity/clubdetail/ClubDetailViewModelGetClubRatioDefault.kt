/*
 * Switches to the main dispatcher before calling getClubRatioBody, so that its writes to the
 * dialog and errorMessage values run there.
 */
package com.android.ddat.activity.clubdetail

import com.android.ddat.activity.request.CommunityRatioRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ClubDetailViewModel.getClubRatioDefault(
    showDialog: Boolean,
    viewModel: BaseViewModel,
    request: CommunityRatioRequest,
) =
    withContext(Dispatchers.Main) {
        getClubRatioBody(showDialog, viewModel, request)
    }
