/*
 * Fetches the club list through mRepo.getMyClubList with an EmptyRequest on the caller's
 * dispatcher. It then hands the response to MyClubListResultHandler on the main thread.
 */
package com.android.ddat.activity.square

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.EmptyRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MyClubListRequest(
    private val baseModel: BaseViewModel,
    private val viewModel: ClubSquareViewModel
) {
    suspend fun run() {
        val request = EmptyRequest()
        val response = viewModel.mRepo.getMyClubList(request)

        withContext(Dispatchers.Main) {
            MyClubListResultHandler(response, baseModel, viewModel).run()
        }
    }
}
