/*
 * Posts a reply to a comment through the view model's repository and turns the HTTP outcome into
 * view model state. The request runs on the caller's dispatcher, and all response handling happens
 * on the main dispatcher. A successful parse emits a CommentReplyCallback carrying both parent
 * ids. Every failure path writes errorMessage instead, and authorization failures start the login
 * flow through the supplied BaseViewModel.
 */
package com.android.ddat.activity.activitydetail

import android.text.TextUtils
import app.network.ResponseHelper
import com.android.ddat.activity.comment.entity.SecondLevelCommentEntity
import com.android.ddat.activity.request.AddSecondCommentRequestBody
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 回复评论
 * firstLevelCommentId 一级评论id
 * secondLevelCommentId 二级评论id，可为空
 */
suspend fun ActivityCommentsViewModel.replyCommentBody(
    baseViewModel: BaseViewModel,
    req: AddSecondCommentRequestBody,
    firstLevelCommentId: String?,
    secondLevelCommentId: String?,
) {
    // No dispatcher switch wraps this call, so it runs wherever the caller launched the coroutine;
    // only the handling below moves to Main.
    val response =
        mRepo.addSecondComment(req)
    withContext(Dispatchers.Main) {
        response.let {
            if (it.isSuccessful) {
                it.body()?.let { result ->
                    if (result.success) {
                        // A parse result that is not a SecondLevelCommentEntity is dropped by the
                        // safe cast, so neither a callback nor an error is emitted. A null
                        // secondLevelCommentId is passed on as an empty string.
                        val parsed =
                            ResponseHelper.parseResult(
                                result,
                                SecondLevelCommentEntity::class.java
                            )
                        (parsed as? SecondLevelCommentEntity)?.let { comment ->
                            _commentReplyCallback.value =
                                CommentReplyCallback(
                                    firstLevelCommentId = firstLevelCommentId,
                                    secondLevelCommentId = secondLevelCommentId
                                        ?: "",
                                    newComment = comment,
                                )
                        }
                    } else {
                        errorMessage.value =
                            ResponseHelper.logResponseMessage(result, "HTTP RESPONSE")
                    }
                }
            } else {
                // A plain HTTP 401 always opens login, unlike the error-body check below, which
                // opens it only when stored user info exists.
                if (401 == it.code()) {
                    baseViewModel.startLogin()
                    errorMessage.value = "请先登录"
                } else {
                    it.errorBody()?.let { errorBody ->
                        if (ResponseHelper.streamMatches(
                                errorBody,
                                "it",
                                baseViewModel,
                                errorBody,
                                "401"
                            )
                        ) {
                            // A non-empty stored user_info value triggers startLogin; with none
                            // stored, only the message is set.
                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))
                            ) {
                                errorMessage.value = "请先登录"
                                baseViewModel.startLogin()
                            } else {
                                errorMessage.value = "请先登录"
                            }
                        } else {
                            // Any other error body is converted to text and shown unchanged.
                            errorMessage.value = baseViewModel.stream2String(errorBody)
                        }
                    }
                }
            }
        }
    }
}
