package com.tornerex.brileren.ui.founds.scrawl.detail.comments

import com.tornerex.brileren.data.bean.request.AddFirstCommentRequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 调用添加一级评论接口-协程中调用-然后返回 添加一级评论结果
suspend fun ScrawlCommentsViewModel.sendCommentOnIo(
    isShowDialog: Boolean,// 是否显示加载中菊花框
    body: AddFirstCommentRequestBody
) {
    if (isShowDialog) {
        showDialog.value = true
    }
    try {
        // Only this call runs on IO; the flag writes stay on the caller's dispatcher.
        withContext(Dispatchers.IO) {
            addCommentAndShowResult(body)
        }
    } catch (e: Throwable) {
        if (e.message.toString().contains("Unable to resolve host")) {
            errorMessage.value = e.message
        } else {
            errorMessage.value = e.message
        }
    } finally {
        // Hides the dialog even when the call throws.
        if (isShowDialog) {
            showDialog.value = false
        }
    }
}
