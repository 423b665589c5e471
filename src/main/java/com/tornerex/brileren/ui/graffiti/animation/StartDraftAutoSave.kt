/*
 * Collects a timer flow and saves the activity's draft whenever an emitted count reaches
 * delayTimes, logging the tick and the current thread first.
 */
package com.tornerex.brileren.ui.graffiti.animation

import kotlinx.coroutines.flow.Flow

suspend inline fun GraffitiAnimationActivity.startDraftAutoSave(
    timer: Flow<Int>,
    delayTimes: Int
) {
    timer.collect {
        if (it >= delayTimes) {
            "bling: $it thread ${Thread.currentThread().name}".apply {
                println(this)
            }
            saveDraft()
        }
    }
}
