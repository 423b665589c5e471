/*
 * Loads the frame canvases on the IO dispatcher, then runs a looping linear integer animation
 * whose current value picks which canvas the preview view shows. The animator is stored in
 * mPreviewAnim and its length in animDuration.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator

import com.tornerex.brileren.data.bean.CompactCanvas

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * GraffitiFragment 的预览动画扩展
 */

/**
 * Preview animation
 */
suspend fun GraffitiFragment.startPreviewAnimCoroutine() {
    showLoading()

    val canvasList = withContext(Dispatchers.IO) { getMapListFormFrameList() }

    val sizeValues = intArrayOf(0, canvasList.size)
    // The formula treats speed as seconds per frame, so speed 0.2 with 5 canvases gives 1000 ms
    // and each index shows for about 200 ms.
    animDuration = ((mViewModel.speed * canvasList.size) * 1000).toLong()
    mPreviewAnim = ValueAnimator.ofInt(*sizeValues)
    mPreviewAnim?.duration = animDuration
    mPreviewAnim?.startDelay = 0
    mPreviewAnim?.repeatCount = ValueAnimator.INFINITE
    mPreviewAnim?.repeatMode = ValueAnimator.RESTART
    mPreviewAnim?.interpolator = LinearInterpolator()
    mPreviewAnim?.addUpdateListener { updatePreviewFrame(canvasList, it) }
    mPreviewAnim?.start()

    cancelLoadingDialogNow()
    cancelContextLoadingNow()
}

internal fun GraffitiFragment.updatePreviewFrame(
    canvasList: List<CompactCanvas>,
    currentAnimator: ValueAnimator
) {
    val animatedValue = currentAnimator.animatedValue as Int
    // At the end of a cycle the value can equal canvasList.size, which is not a valid index, so
    // that update is skipped. With an empty list every update is skipped.
    if (animatedValue < canvasList.size) {
        mViewBiding.previewCanvas.setPreviewWithCompactCanvas(canvasList[animatedValue])
    }
}
