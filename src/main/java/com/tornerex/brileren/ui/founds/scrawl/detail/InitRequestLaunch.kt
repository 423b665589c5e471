/*
 * Runs initRequestBody with the stored flag, view models and Retrofit response on the main
 * dispatcher whenever run is called.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

class InitRequestLaunch(
    private val isShowDialog: Boolean,
    private val baseViewModel: BaseViewModel,
    private val block: Response<*>,
    private val viewModel: ScrawlDetailV2ViewModel,
) {
    suspend fun run() {
        // run suspends until initRequestBody returns on Main.
        withContext(Dispatchers.Main) {
            initRequestBody(isShowDialog,baseViewModel, block,viewModel)
        }
    }

}
