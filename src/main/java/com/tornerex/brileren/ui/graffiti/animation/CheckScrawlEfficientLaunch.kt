/*
 * Enters the main dispatcher so dialog and message updates start on the main thread; the fetch
 * itself then switches to IO.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.brileren.data.bean.request.ScrawlDetailRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GraffitiAnimationViewModel.checkScrawlEfficientLaunch(
    isShowDialog: Boolean,
    request: ScrawlDetailRequest,
    scrawlId: String,
) = withContext(Dispatchers.Main) {
    checkScrawlEfficientIo(
        isShowDialog = isShowDialog,
        request = request,
        scrawlId = scrawlId,
    )
}
