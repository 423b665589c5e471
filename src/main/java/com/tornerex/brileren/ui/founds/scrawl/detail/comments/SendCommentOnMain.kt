package com.tornerex.brileren.ui.founds.scrawl.detail.comments

import com.tornerex.brileren.data.bean.request.AddFirstCommentRequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Switches to Main first, so that sendCommentOnIo writes showDialog and errorMessage on the main
 * thread.
 */
suspend fun ScrawlCommentsViewModel.sendCommentOnMain(
    isShowDialog: Boolean,// 是否显示加载中菊花框
    body: AddFirstCommentRequestBody
) = withContext(Dispatchers.Main) {
    sendCommentOnIo(isShowDialog, body)
}
