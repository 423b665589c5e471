package com.tornerex.brileren.ui.founds.scrawl.detail.comments

import android.text.TextUtils
import com.android.ddat.activity.comment.entity.FirstLevelCommentEntity
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.common.data.model.ListResponse
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.FirstCommentRequestBody
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads one page of first-level comments, marks which of them already hold all their replies
// and publishes the page; errors go to errorMessage.
suspend fun ScrawlCommentsViewModel.requestScrawlComments(
    isShowDialog: Boolean, viewModel: BaseViewModel, firstCommentRequestBody: FirstCommentRequestBody, pageNo: Int
) {
    isShowDialog.let { if (it) viewModel.showDialog.value = true }
    try {
        // Only the request runs on the IO dispatcher. Parsing and publishing resume on the
        // caller's dispatcher.
        val request = withContext(Dispatchers.IO) {
            mRepo.commentFirstPage(firstCommentRequestBody)
        }
        // Decryption and parse failures land here, are shown as the error message and are logged.
        // Failures of the request itself fall through to the outer catch.
        try {
            if (request.isSuccessful) {
                request.body()?.let { resultResponse ->
                    if (resultResponse.success) {
                        val decrypt = AesEncode.desEncrypt(resultResponse.result)
                        val fromJson: ListResponse<FirstLevelCommentEntity>? =
                            Gson().fromJson(
                                decrypt,
                                object : TypeToken<ListResponse<FirstLevelCommentEntity>>() {}.type
                            )
                        // A null parse result or null records gives an empty page, which is then
                        // posted as the last page.
                        val records = fromJson?.records ?: emptyList()
                        for (firstLevelCommentEntity in records) {
                            val secondCommentCount =
                                firstLevelCommentEntity.secondComments?.size ?: 0
                            // True only when fewer than 5 replies came back and commentNum does
                            // not exceed them. For example, 3 replies with commentNum 3 gives
                            // true, and 5 replies with commentNum 5 gives false. A null commentNum
                            // counts as 0.
                            firstLevelCommentEntity.secondEnd =
                                secondCommentCount < 5 && (firstLevelCommentEntity.commentNum ?: 0) <= secondCommentCount
                        }
                        // The first flag is set only for page 1. The second is set when the page
                        // holds fewer than 10 records.
                        _commentListCallback.postValue(
                            ListCallback(
                                pageNo == 1, records.size < 10, records
                            )
                        )
                    } else {
                        errorMessage.value = resultResponse.message.toString()
                    }
                }
            } else {
                request.errorBody()?.let {
                    // Any "401" in the error body text counts as unauthorised. Login is started
                    // only if user_info is stored, but the message is always set.
                    if (viewModel.stream2String(it).contains("401")) {
                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                            viewModel.startLogin()
                        }
                        errorMessage.value = "请先登录"
                    } else errorMessage.value = viewModel.stream2String(it)
                }
            }
        } catch (e: Exception) {
            errorMessage.value = e.message
            CLog.e("BaseViewModel", e)
        }
    } catch (throwable: Throwable) {
        if (throwable.message.toString().contains("Unable to resolve host")) {
            errorMessage.value = throwable.message
        } else {
            errorMessage.value = throwable.message
        }
    } finally {
        // The dialog is hidden on every path, failures included, but only if this call showed it.
        isShowDialog.let { if (it) viewModel.showDialog.value = false }
    }
}
