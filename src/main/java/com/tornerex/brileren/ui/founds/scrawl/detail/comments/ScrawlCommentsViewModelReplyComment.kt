package com.tornerex.brileren.ui.founds.scrawl.detail.comments

import android.text.TextUtils
import app.network.ResponseHelper
import com.android.ddat.activity.activitydetail.CommentReplyCallback
import com.android.ddat.activity.comment.entity.SecondLevelCommentEntity
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

// Handles the response to a posted reply: publishes the new second-level comment,
// or reports the error and asks for login on 401.
fun ScrawlCommentsViewModel.handleReplyResponse(
    response: Response<BaseResponse>,
    base: BaseViewModel,
    firstLevelCommentId: String,
    secondLevelCommentId: String?
): Unit? =
    if (response.isSuccessful)
        /**
         * A successful response with no body yields null instead of Unit.
         */
        response.body()?.let { baseResponse ->
            if (baseResponse.success) {
                (ResponseHelper.parseResult(baseResponse, SecondLevelCommentEntity::class.java) as? SecondLevelCommentEntity)
                    ?.let {
                        // A null secondLevelCommentId is passed on as an empty string.
                        _commentReplyCallback.value = CommentReplyCallback(
                            firstLevelCommentId, secondLevelCommentId ?: "", it)
                    }
            } else {
                errorMessage.value = ResponseHelper.logResponseMessage(baseResponse, "HTTP RESPONSE")
            }
            Unit
        }
    else when {
        // A 401 status always starts login, whereas a "401" in the error body does so only when
        // user_info is stored.
        response.code() == 401 -> {
            base.startLogin()
            errorMessage.value = "请先登录"
            Unit
        }
        else -> response.errorBody()?.let {
            if (base.stream2String(it).contains("401")) {
                if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                    errorMessage.value = "请先登录"
                    base.startLogin()
                } else {
                    errorMessage.value = "请先登录"
                }
            } else {
                errorMessage.value = base.stream2String(it)
            }
            Unit
        }
    }
