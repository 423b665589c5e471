/*
 * Starts the user info flow on the main dispatcher, where userinfoWithDialog sets the dialog flag
 * before moving the request itself onto IO.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun userinfoOnMain(
    isShowDialog: Boolean,
    viewModel: BaseViewModel,
    scrawl: ScrawlDetailV2ViewModel,
    userId: String,
){
    withContext(Dispatchers.Main) {
        userinfoWithDialog(
            isShowDialog,
            viewModel,
            scrawl,
            userId
        )
    }
}
