/*
 * Loads one page of second-level comments for a first-level comment and publishes it to the view
 * model's list callback. The optional loading dialog is raised before the request and cleared in
 * finally, so it is dismissed whether the call succeeds, fails or throws. The request runs on the
 * IO dispatcher. Its success payload is decrypted with AesEncode, deserialized by Gson into a
 * ListResponse, and posted with the first-level id and page number so observers can place the
 * page. Non-success bodies, error bodies and exceptions all end in errorMessage, and a 401 in the
 * error text leads to login when user info is stored.
 */
package com.android.ddat.activity.activitydetail

import android.text.TextUtils
import com.android.ddat.activity.comment.entity.SecondLevelCommentEntity
import com.android.ddat.activity.request.SecondCommentRequestBody
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.ListResponse
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取二级评论
 * @param pageNo 页码
 * @param firstLevelCommentId 一级评论id
 */
suspend fun ActivityCommentsViewModel.getActivitySecondCommentListBody(
    baseViewModel: BaseViewModel,
    isShowDialog: Boolean,
    req: SecondCommentRequestBody,
    firstLevelCommentId: String,
    pageNo: Int,
) {
    if (isShowDialog) baseViewModel.showDialog.value = true
    try {
        // Exceptions thrown by the request escape the inner try and reach the outer Throwable
        // handler, not the inner Exception handler.
        val response = withContext(Dispatchers.IO) {
            mRepo.commentSecondPage(req)
        }
        try {
            if (response.isSuccessful) {
                response.body()?.let {
                    if (it.success) {
                        // The result field arrives encrypted, so it must be decrypted before
                        // parsing. A failure in either step is caught by the inner handler.
                        val result = AesEncode.desEncrypt(it.result)
                        val type = object : TypeToken<ListResponse<SecondLevelCommentEntity>>() {}.type
                        val secondCommentsResult: ListResponse<SecondLevelCommentEntity> =
                            Gson().fromJson(
                                result,
                                type
                            )
                        // Gson can return null, for example on empty input, so a missing list
                        // becomes an empty page. A page of exactly five records is not marked
                        // last, so one more request may return zero records, and that empty page
                        // then marks the end.
                        val comments = secondCommentsResult?.records ?: emptyList()
                        // fewer than 5 records means this is the last page
                        _secondCommentListCallback.postValue(
                            SecondLevelCommentListCallback(
                                firstLevelCommentId,
                                comments,
                                pageNo,
                                comments.size < 5
                            )
                        )
                    } else {
                        errorMessage.value = it.message.toString()
                    }
                }
            } else {
                response.errorBody()?.let {
                    val errorText = baseViewModel.stream2String(it)
                    // The 401 check is a substring match on the whole body text, so any body
                    // containing those digits takes the login branch.
                    if (errorText
                            .contains("401")
                    ) {
                        if (!TextUtils.isEmpty(
                                DataStoreUtils.readStringData(
                                    "user_info",
                                    ""
                                )
                            )
                        ) {
                            baseViewModel.startLogin()
                            errorMessage.value = "请先登录"
                        } else {
                            errorMessage.value = "请先登录"
                        }
                    } else {
                        errorMessage.value = errorText
                    }
                }
            }
        } catch (e: Exception) {
            // Decryption, JSON and response-handling failures land here, and their message
            // replaces any earlier error.
            errorMessage.value = e.message
            CLog.e("BaseViewModel", e)
        }
    } catch (e: Throwable) {
        errorMessage.value =
            if (e.message.toString().contains("Unable to resolve host")) {
                e.message
            } else {
                e.message
            }
    } finally {
        if (isShowDialog) baseViewModel.showDialog.value = false
    }
}
