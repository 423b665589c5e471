/*
 * Deletes a second-level comment through the repository and reports the outcome on the view
 * model's observable fields. The request runs on IO, and every write to a field returns to Main.
 * Success publishes both comment ids to _mSecondLevelCommentDeleteCallback. Failures set
 * errorMessage, and an unauthorized reply can also call model.startLogin(). The optional progress
 * dialog is raised first and lowered in finally, whatever the outcome.
 */
package com.android.ddat.activity.activitydetail

import android.text.TextUtils
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.IdRequest
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import app.network.ResponseHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ActivityCommentsViewModel.deleteSecondLevelComment(
    isShowDialog: Boolean,
    model: BaseViewModel,
    request: IdRequest,
    firstLevelCommentId: String,
    secondLevelCommentId: String
) {
    // The outer Main context means the dialog flag is set here and cleared in finally from the
    // main thread.
    withContext(Dispatchers.Main) {
        if (isShowDialog) {
            model.showDialog.value = true
        }
        try {
            withContext(Dispatchers.IO) {
                // The network call stays on IO, and its response is read back on Main before any
                // field is updated.
                val response = mRepo.removeSecondComment(request)
                withContext(Dispatchers.Main) {
                    if (response.isSuccessful) {
                        // A successful response with a null body makes no update; only the dialog
                        // is hidden afterwards.
                        response.body()?.let {
                            if (it.success) {
                                // the decrypted result is not used
                                AesEncode.desEncrypt(it.result)
                                _mSecondLevelCommentDeleteCallback.value =
                                    SecondCommentDeleteCallback(
                                        firstLevelCommentId,
                                        secondLevelCommentId
                                    )
                            } else {
                                errorMessage.value =
                                    ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                            }
                        }
                    } else {
                        response.code()
                        // A plain 401 status goes to login at once, without reading the error
                        // body.
                        if (401 == response.code()) {
                            model.startLogin()
                            errorMessage.value = "请先登录"
                        } else {
                            response.errorBody()?.let { errorBody ->
                                val unAuth = ResponseHelper.streamMatches(
                                    errorBody,
                                    "it",
                                    model,
                                    errorBody,
                                    "401"
                                )
                                // When streamMatches returns true, startLogin is called only if
                                // the stored user_info string is non-empty; otherwise only the
                                // login prompt message is set.
                                if (unAuth) {
                                    if (!TextUtils.isEmpty(
                                            DataStoreUtils.readStringData(
                                                "user_info",
                                                ""
                                            )
                                        )
                                    ) {
                                        errorMessage.value = "请先登录"
                                        model.startLogin()
                                    } else {
                                        errorMessage.value = "请先登录"
                                    }
                                } else {
                                    // Any other error body is converted to text and shown as the
                                    // message.
                                    errorMessage.value = model.stream2String(errorBody)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // Any thrown error, such as a failed host lookup, has its message placed in
            // errorMessage, and finally still clears the dialog.
            e.message.toString().let {
                if (it.contains("Unable to resolve host")) {
                    errorMessage.value = e.message
                } else {
                    errorMessage.value = e.message
                }
            }
        } finally {
            if (isShowDialog) {
                model.showDialog.value = false
            }
        }
    }
}
