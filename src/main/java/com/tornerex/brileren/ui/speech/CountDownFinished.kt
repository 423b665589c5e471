package com.tornerex.brileren.ui.speech

/**
 * The input dialog may be null; dismissal is then skipped.
 */
suspend fun SpeechInteractiveABActivity.onCountDownFinished() {
    startWake()
    mInputDialogFragment?.dismiss()
    showWakeDialogFragment()
}
