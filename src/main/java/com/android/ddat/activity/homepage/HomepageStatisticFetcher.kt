/*
 * Loads the homepage statistic through HomepageStatisticLoader on the IO dispatcher, and can show
 * the shared loading dialog meanwhile. A failure whose message contains "Unable to resolve host"
 * is treated as offline, and the statistic last stored under KEY_HOMEPAGE_STATISTIC is published
 * instead. Any other failure sets errorMessage.
 */
package com.android.ddat.activity.homepage

import com.android.ddat.activity.response.HomepageStatisticResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.JsonUtils
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomepageStatisticFetcher(
    private val isShowDialog: Boolean,
    private val baseViewModel: BaseViewModel,
    private val viewModel: CommunityViewModel
) {
    suspend operator fun invoke() {
        // Shown before the try so the finally block hides it again, whether the load succeeds or
        // fails.
        if (isShowDialog) baseViewModel.showDialog.value = true

        try {
            withContext(Dispatchers.IO) {
                HomepageStatisticLoader(baseViewModel, viewModel).invoke()
            }
        } catch (e: Throwable) {
            // When offline, fall back to the cached statistic
            if (e.message.toString().contains("Unable to resolve host")) {
                e.message
                // If nothing was cached, the statistic keeps its current value.
                DataStoreUtils.readStringData("KEY_HOMEPAGE_STATISTIC")?.let {
                    viewModel._homepageStatisticResponse.value =
                        JsonUtils.fromJsonT(it, HomepageStatisticResponse::class.java)
                }
            } else viewModel.errorMessage.value = e.message
        } finally {
            if (isShowDialog) baseViewModel.showDialog.value = false
        }
    }
}
