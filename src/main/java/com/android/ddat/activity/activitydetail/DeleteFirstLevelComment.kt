/*
 * Extension on ActivityCommentsViewModel that switches to the Main dispatcher and passes every
 * argument unchanged to deleteFirstLevelCommentBody, so the first-level delete begins on the main
 * thread.
 */
package com.android.ddat.activity.activitydetail

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.IdRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ActivityCommentsViewModel.deleteFirstLevelComment(
    isShowDialog: Boolean,
    model: BaseViewModel,
    request: IdRequest,
    commentId: String
) {
    withContext(Dispatchers.Main) {
        deleteFirstLevelCommentBody(
            isShowDialog = isShowDialog,
            model = model,
            commentId = commentId,
            request = request
        )
    }
}
