package com.tornerex.brileren.ui.speech

fun SpeechInteractiveABActivity.showCastingProgress() {
    // The message comes from the com.brileren.social resources, not this package's R.
    showProgressDialog(resources.getString(com.brileren.social.R.string.screen_casting_in_progress))
}
