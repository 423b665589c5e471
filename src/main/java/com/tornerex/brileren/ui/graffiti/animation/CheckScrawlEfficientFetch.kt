package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.brileren.data.bean.request.ScrawlDetailRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the scrawl detail off the main thread, then hands the response to the main thread.
internal suspend fun GraffitiAnimationViewModel.checkScrawlEfficientFetch(
    request: ScrawlDetailRequest,
    scrawlId: String,
) = withContext(Dispatchers.IO) {
    val result = mRepository.scrawlDetail(request)
    // Runs only if scrawlDetail returns; any exception it throws skips this update and reaches the
    // caller.
    withContext(Dispatchers.Main) {
        checkScrawlEfficientMainUpdate(
            result = result,
            graffitiViewModel = this@checkScrawlEfficientFetch,
            scrawlId = scrawlId,
        )
    }
}
