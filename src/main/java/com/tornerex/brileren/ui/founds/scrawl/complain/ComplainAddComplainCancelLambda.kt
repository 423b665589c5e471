/*
 * Posts the loading-cancelled string to ComplainViewModel's showContextDialog; postValue allows
 * calling it from any thread.
 */
package com.tornerex.brileren.ui.founds.scrawl.complain

import com.brileren.social.R

internal class ComplainAddComplainCancelLambda(private val viewModel: ComplainViewModel) {
    operator fun invoke() {
        //任务取消
        viewModel.showContextDialog.postValue(R.string.str_loading_cancel)
    }
}
