package com.tornerex.brileren.ui.speech

import kotlinx.coroutines.delay

suspend fun SpeechInteractiveABActivity.playSpeechGuideAfterDelay() {
    // Cancelling the coroutine during this two-second wait skips the guide.
    delay(2000)
    showSpeechGuide(2)
}
