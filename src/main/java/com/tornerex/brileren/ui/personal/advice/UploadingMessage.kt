/*
 * Posts the uploading string resource to showContextDialog via postValue, callable off the main
 * thread.
 */
package com.tornerex.brileren.ui.personal.advice

import com.brileren.social.R

fun AdviceViewModel.showUploadingMessage() {
    showContextDialog.postValue(R.string.str_uploading_dont_quit)
}
