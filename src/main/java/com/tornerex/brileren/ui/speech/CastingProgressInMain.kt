package com.tornerex.brileren.ui.speech

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SpeechInteractiveABActivity.showCastingProgressInMain() {
    // Switches to the main dispatcher because showing dialogs touches views.
    withContext(Dispatchers.Main) {
        showCastingProgress()
    }
}
