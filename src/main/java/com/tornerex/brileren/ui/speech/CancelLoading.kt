package com.tornerex.brileren.ui.speech

/**
 * Runs on the caller's thread; background coroutines should use cancelLoadingInMain.
 */
fun SpeechInteractiveABActivity.cancelLoading() {
    cancelLoadingDialog()
}
