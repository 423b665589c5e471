/*
 * Switches to the main dispatcher before running MyClubListCall, because its showDialog writes use
 * LiveData.value and need the main thread.
 */
package com.android.ddat.activity.square

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MyClubListLauncher(
    private val isShowDialog: Boolean,
    private val baseModel: BaseViewModel,
    private val viewModel: ClubSquareViewModel
) {
    suspend fun run() {
        withContext(Dispatchers.Main) {
            MyClubListCall(isShowDialog, baseModel, viewModel).run()
        }
    }
}
