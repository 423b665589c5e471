/*
 * Sends the frames to the device while the send button stays unclickable for two seconds, so
 * repeated taps cannot start several sends.
 */
package com.tornerex.brileren.ui.graffiti.animation

import kotlinx.coroutines.delay

/**
 * 发送到设备时暂时锁定该按钮的点击
 * 防止过度点击
 */
class ClickLockDelay(private val activity: GraffitiAnimationActivity) {
    suspend fun run() {
        // The button is disabled before sendDevice runs, so a second tap cannot start another
        // send.
        activity.mViewBiding.runInitDataAction.isClickable = false
        activity.sendDevice()
        // Suspends the coroutine for 2000 ms without blocking the thread.
        delay(2000L)
        activity.mViewBiding.runInitDataAction.isClickable = true
    }
}
