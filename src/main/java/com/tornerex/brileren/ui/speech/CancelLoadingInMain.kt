package com.tornerex.brileren.ui.speech

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SpeechInteractiveABActivity.cancelLoadingInMain() {
    // Dismissing the dialog touches views, so it runs on Dispatchers.Main.
    withContext(Dispatchers.Main) {
        cancelLoading()
    }
}
