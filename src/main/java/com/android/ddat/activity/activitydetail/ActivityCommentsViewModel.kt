package com.android.ddat.activity.activitydetail

import com.android.ddat.activity.request.AddFirstCommentRequestBody
import com.tornerex.common.base.viewmodel.BaseViewModel

class ActivityCommentsViewModel : BaseViewModel() {

    /**
     * Success toasts the returned value and failure its msg; a new ApiService is created on each
     * call.
     */
    fun sendComment(req: AddFirstCommentRequestBody) {
        // Runs the request and delivers the result on the main dispatcher
        launchWithComposeWithBaseResponse(
            block = {
                ApiService().api.addFirstComment(req)
            },
            onSuccess = {
                showToast(it)
            },
            onError = {
                showToast(it.msg)
            }
        )
    }
}
