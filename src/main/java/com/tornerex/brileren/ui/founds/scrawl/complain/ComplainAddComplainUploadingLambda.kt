/*
 * Posts the uploading, don't-quit string resource to ComplainViewModel's showContextDialog through
 * postValue, which allows calling it from any thread.
 */
package com.tornerex.brileren.ui.founds.scrawl.complain

import com.brileren.social.R

internal class ComplainAddComplainUploadingLambda(private val viewModel: ComplainViewModel) {
    operator fun invoke() {
        //上传中
        viewModel.showContextDialog.postValue(R.string.str_uploading_dont_quit)
    }
}
