/*
 * Runs the scrawl detail fetch behind an optional loading dialog, turning failures into either a
 * no-network message or a cleared scrawl id.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.brileren.data.bean.request.ScrawlDetailRequest
import com.tornerex.library.utils.log.CLog

internal suspend fun GraffitiAnimationViewModel.checkScrawlEfficientIo(
    isShowDialog: Boolean,
    request: ScrawlDetailRequest,
    scrawlId: String,
) {
    if (isShowDialog) {
        showDialog.value = true
    }
    try {
        checkScrawlEfficientFetch(
            request = request,
            scrawlId = scrawlId,
        )
    } catch (e: Throwable) {
        // A null message becomes the text "null" here, taking the else branch.
        if (e.message.toString().contains("Unable to resolve host")) {
            noNetworkMessage.value = e.message
        } else {
            CLog.d("GraffitiAnimationViewModel", "checkScrawlEfficient error")
            setScrawlId("")
        }
    } finally {
        // Runs in finally so the dialog closes even when the fetch throws.
        if (isShowDialog) {
            showDialog.value = false
        }
    }
}
