/*
 * Suspends the calling coroutine for ten seconds (10 * 1000 milliseconds) on each call.
 */
package com.tornerex.brileren.ui.graffiti.animation

import kotlinx.coroutines.delay

suspend fun delayDraftTimerTick(it: Int) {
    delay(10 * 1000)
}
