/*
 * Reports progress while frame images are saved: each positive count updates the loading text as
 * done/total, and reaching the total closes the loading box and resets the progress to 0.
 */
package com.tornerex.brileren.ui.graffiti.animation

/**
 * 动态涂鸦，保存图片的进度回调，完成后关闭加载框并重置进度
 */
class InitDataCallback(private val activity: GraffitiAnimationActivity) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        // A progress of zero, such as the reset value, leaves the text unchanged; with 3 frames, a
        // progress of 2 shows "2/3".
        if (progress > 0) {
            activity.showContextLoading("$progress/${activity.mViewModel.finalList.size}")
        }
        // If finalList is empty, a progress of 0 already equals the size, so the box closes at
        // once.
        if (progress == activity.mViewModel.finalList.size) {
            // The loading box is closed through runOnUiThread, so the dialog is handled on the
            // main thread.
            activity.runOnUiThread { cancelContextLoading(activity) }
            activity.mViewModel.savePhotoProgress.value = 0
        }
    }

    companion object {
        // 取消加载框呈现
        fun cancelContextLoading(activity: GraffitiAnimationActivity) {
            activity.cancelContextLoadingNow()
        }
    }
}
