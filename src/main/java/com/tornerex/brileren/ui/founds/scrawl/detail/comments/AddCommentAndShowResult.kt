package com.tornerex.brileren.ui.founds.scrawl.detail.comments

import com.tornerex.brileren.data.bean.request.AddFirstCommentRequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ScrawlCommentsViewModel.addCommentAndShowResult(
    body: AddFirstCommentRequestBody
) {
    // 添加结果
    val addFirstCommentResult = mRepo.addFirstComment(body)
    // Called from an IO context, so the result is handed back on Main.
    withContext(Dispatchers.Main) {
        addFirstCommentResult.sendCommentResult(this@addCommentAndShowResult)
    }
}
