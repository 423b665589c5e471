/*
 * Fetches one scrawl's detail through the view model's repository, then hands the raw Retrofit
 * response to ScrawlDetailResponseBlock on the main dispatcher.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.ScrawlDetailRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ScrawlDetailRequestBlock(
    private val model: BaseViewModel,
    private val vm: ScrawlDetailV2ViewModel,
    private val request: ScrawlDetailRequest,
) {
    suspend fun run() {
        // This runs on the caller's dispatcher and has no try, so a thrown network error
        // propagates to the caller and no response handling runs.
        val response = vm.mRepository.scrawlDetail(request)
        withContext(Dispatchers.Main) {
            ScrawlDetailResponseBlock(
                response = response,
                model = model,
                vm = vm
            ).run()
        }
    }
}
