/*
 * Posts a first-level comment and routes the result into the view model. The request runs through
 * mRepo.addFirstComment on the IO dispatcher, and the response is read back on the main thread. A
 * successful HTTP response whose BaseResponse reports success is parsed into a
 * FirstLevelCommentEntity for _mFirstLevelCommentSuccess, and failures become messages in
 * errorMessage. A 401 status, or an error body that ResponseHelper matches against "401", can send
 * the user to login through model.startLogin. The loading dialog is raised before the call when
 * isShowDialog is set and lowered in finally.
 */
package com.android.ddat.activity.activitydetail

import android.text.TextUtils
import com.android.ddat.activity.comment.entity.FirstLevelCommentEntity
import com.android.ddat.activity.request.AddFirstCommentRequestBody
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import app.network.ResponseHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

// ─── 发布一级评论 ─────────────────────────────────────────────────────────
suspend fun ActivityCommentsViewModel.sendCommentTask(
    isShowDialog: Boolean,
    model: BaseViewModel,
    req: AddFirstCommentRequestBody
) {
    if (isShowDialog) model.showDialog.value = true
    try {
        withContext(Dispatchers.IO) {
            mRepo.addFirstComment(req).also { response ->
                withContext(Dispatchers.Main) {
                    // isSuccessful covers HTTP 2xx statuses. A body that is not a BaseResponse is
                    // ignored. A BaseResponse with success false becomes a logged message shown in
                    // errorMessage.
                    if (response.isSuccessful) {
                        (response.body() as? BaseResponse)?.let { base ->
                            if (base.success) {
                                val entity = ResponseHelper.parseResult(base, FirstLevelCommentEntity::class.java)
                                        // The as? cast means that a parsed result of another type
                                        // sets _mFirstLevelCommentSuccess to null instead of
                                        // throwing.
                                        as? FirstLevelCommentEntity
                                _mFirstLevelCommentSuccess.value = entity
                            } else {
                                ResponseHelper.logResponseMessage(base, "HTTP RESPONSE").also {
                                    errorMessage.value = it
                                }
                            }
                        }
                    } else {
                        response.code().also {
                            // A plain 401 status starts login at once and sets the fixed message
                            // without reading the error body.
                            if (401 == response.code()) {
                                model.startLogin()
                                errorMessage.value = "请先登录"
                            } else {
                                response.errorBody()?.let {
                                    // checks whether the error body reports "401"
                                    if (ResponseHelper.streamMatches(it, "it", model, it, "401")) {
                                        // After an error body matches "401", login is started only
                                        // if stored user_info is non-empty. With no stored user
                                        // info, only the message is shown.
                                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                            errorMessage.value = "请先登录"
                                            model.startLogin()
                                        } else {
                                            errorMessage.value = "请先登录"
                                        }
                                    } else {
                                        // Any other error body is turned into a string by the
                                        // model and shown as it is. A null error body leaves
                                        // errorMessage unchanged.
                                        model.stream2String(it).also { right ->
                                            errorMessage.value = right
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    } catch (e: Throwable) {
        if (e.message.toString().contains("Unable to resolve host")) {
            errorMessage.value = e.message
        } else {
            errorMessage.value = e.message
        }
    } finally {
        // This sits in finally, so the dialog closes after success, after an HTTP error and after
        // a thrown exception.
        if (isShowDialog) model.showDialog.value = false
    }
}
