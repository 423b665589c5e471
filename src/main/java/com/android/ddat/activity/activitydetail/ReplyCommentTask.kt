/*
 * Posts a reply to a second-level comment from the view model. On the main thread it raises the
 * model's loading dialog when asked, runs replyCommentRequest on the IO dispatcher with this view
 * model passed in three roles, and copies any thrown error's message into errorMessage.
 */
package com.android.ddat.activity.activitydetail

import com.android.ddat.activity.request.AddSecondCommentRequestBody
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ─── 回复二级评论 ─────────────────────────────────────────────────────────
suspend fun ActivityCommentsViewModel.replyCommentTask(
    isShowDialog: Boolean,
    model: BaseViewModel,
    req: AddSecondCommentRequestBody,
    firstLevelCommentId: String,
    secondLevelCommentId: String
) {
    // The whole task runs on Main so that showDialog and errorMessage are written on the main
    // thread. Only the request itself moves to IO.
    withContext(Dispatchers.Main) {
        if (isShowDialog) model.showDialog.value = true
        try {
            withContext(Dispatchers.IO) {
                replyCommentRequest(
                    model,
                    this@replyCommentTask,
                    req,
                    this@replyCommentTask,
                    this@replyCommentTask,
                    firstLevelCommentId,
                    secondLevelCommentId
                )
            }
        } catch (e: Throwable) {
            if (e.message.toString().contains("Unable to resolve host")) {
                errorMessage.value = e.message
            } else {
                errorMessage.value = e.message
            }
        } finally {
            // This is in finally, so a dialog raised at the start is lowered after success and
            // after a caught error alike.
            if (isShowDialog) model.showDialog.value = false
        }
    }
}
