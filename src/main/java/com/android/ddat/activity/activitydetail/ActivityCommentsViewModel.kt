package com.android.ddat.activity.activitydetail

import com.android.ddat.activity.IActivityService
import com.android.ddat.activity.request.AddFirstCommentRequestBody
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.network.RetrofitManager

class ActivityCommentsViewModel : BaseViewModel() {

    /**
     * Success toasts the returned value and failure its msg; a new IActivityService is created on each
     * call.
     */
    fun sendComment(req: AddFirstCommentRequestBody) {
        // Runs the request and delivers the result on the main dispatcher
        launchWithComposeWithBaseResponse(
            block = {
                RetrofitManager.instance.create(IActivityService::class.java).addFirstComment(req)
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
