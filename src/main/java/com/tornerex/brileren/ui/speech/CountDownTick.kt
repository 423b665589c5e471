package com.tornerex.brileren.ui.speech

suspend fun SpeechInteractiveABActivity.onCountDownTick() {
    // Decrements by one per tick; a tick at zero resets to 120.
    num = if (num == 0) {
        120
    } else {
        --num
    }
}
