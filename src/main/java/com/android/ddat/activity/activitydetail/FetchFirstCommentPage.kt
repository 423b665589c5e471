/*
 * Fetches one page of first-level comments: the request runs on the IO dispatcher, then a
 * successful result is decrypted, parsed into records with each record's second-level end flag
 * derived, and posted to _commentListCallback. Failures set errorMessage instead, and showDialog
 * is lowered in finally on every exit.
 */
package com.android.ddat.activity.activitydetail

import android.text.TextUtils
import com.android.ddat.activity.comment.entity.FirstLevelCommentEntity
import com.android.ddat.activity.request.FirstCommentRequestBody
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.common.data.model.ListResponse
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ActivityCommentsViewModel.loadFirstCommentPage(
    isShowDialog: Boolean,
    body: FirstCommentRequestBody,
    pageNo: Int,
) {
    if (isShowDialog) showDialog.value = true
    try {
        // Only the request runs on IO; the handling below resumes on the caller's dispatcher.
        val call = withContext(Dispatchers.IO) { mRepo.commentFirstPage(body) }

        try {
            if (call.isSuccessful) {
                val response = call.body()
                // A null body with a successful status posts nothing and sets no error.
                if (response != null) {
                    if (response.success) {
                        val desEncrypt: String =
                            AesEncode.desEncrypt(response.result)
                        //转ListResponse类型
                        val type = object : TypeToken<ListResponse<FirstLevelCommentEntity>>() {}.type
                        val weatherReport =
                            Gson().fromJson<ListResponse<FirstLevelCommentEntity>>(desEncrypt, type)
                        // A null parse result or null records become an empty list.
                        val list = weatherReport?.records ?: emptyList()
                        for (entity in list) {
                            // Example: 3 replies with commentNum 3 gives secondEnd true,
                            // commentNum 7 gives false, 5 or more replies always give false, and a
                            // null commentNum counts as 0.
                            val len = entity.secondComments?.size ?: 0
                            // 二级评论不足5条且已全部返回时标记为到底
                            entity.secondEnd = if (len < 5) {
                                (entity.commentNum ?: 0) <= len
                            } else {
                                false
                            }
                        }
                        // The flags are pageNo == 1 and fewer than 10 records, so page 1 with 7
                        // records posts true, true.
                        _commentListCallback.postValue(
                            ListCallback(
                                pageNo == 1,
                                list.size < 10,
                                list
                            )
                        )
                    } else {
                        val s: String = response.message.toString()
                        errorMessage.value = s
                    }
                }
            } else {
                // If the error body is null, no message is set.
                val errorBody = call.errorBody()
                if (errorBody != null) {
                    val errorText: String = stream2String(errorBody)
                    // Any error text containing 401 sets the login prompt, and startLogin runs
                    // only when the stored user_info is non-empty.
                    if (errorText.contains("401")) {
                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                            startLogin()
                            errorMessage.value = "请先登录"
                        } else {
                            errorMessage.value = "请先登录"
                        }
                    } else {
                        val s: String = errorText
                        errorMessage.value = s
                    }
                }
            }
        } catch (e: Exception) {
            errorMessage.value = e.message
            CLog.e("BaseViewModel", e)
        }
    } catch (e: Throwable) {
        if (e.message.toString().contains("Unable to resolve host")) {
            errorMessage.value = e.message
        } else {
            errorMessage.value = e.message
        }
    } finally {
        if (isShowDialog) showDialog.value = false
    }
}
