/*
 * Posts the uploading string resource to showContextDialog; postValue works from any thread.
 */
package com.tornerex.brileren.ui.personal.custom

import com.brileren.social.R

internal fun showUploadingDontQuit(viewModel: CustomViewModel) {
    viewModel.showContextDialog.postValue(R.string.str_uploading_dont_quit)
}
