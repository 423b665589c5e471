/*
 * Runs dynamicGroupListTask on the main dispatcher with the arguments captured at construction, so
 * a caller on any dispatcher can start the group-list load by invoking the object.
 */
package com.android.ddat.activity.homepage

import com.android.ddat.activity.request.HomepageGroupRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DynamicGroupListLauncher(
    private val isShowDialog: Boolean,
    private val baseViewModel: BaseViewModel,
    private val viewModel: CommunityViewModel,
    private val request: HomepageGroupRequest
) {
    suspend operator fun invoke() {
        // The task runs on Main, and invoke returns to the caller's dispatcher after it returns.
        withContext(Dispatchers.Main) {
            dynamicGroupListTask(
                isShowDialog,
                baseViewModel,
                viewModel,
                viewModel,
                request,
                viewModel
            )
        }
    }
}
