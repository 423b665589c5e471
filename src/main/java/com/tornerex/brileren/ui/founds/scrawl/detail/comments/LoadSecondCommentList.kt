package com.tornerex.brileren.ui.founds.scrawl.detail.comments

import android.text.TextUtils
import com.android.ddat.activity.activitydetail.SecondLevelCommentListCallback
import com.android.ddat.activity.comment.entity.SecondLevelCommentEntity
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.ListResponse
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.SecondCommentRequestBody
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 功能模块: 分页拉取二级评论列表，并 postValue 页码及是否已无更多
 */
suspend fun BaseViewModel.loadSecondCommentList(
    model: ScrawlCommentsViewModel,
    req: SecondCommentRequestBody,
    firstLevelCommentId: String,
    pageNo: Int,
    isShowDialog: Boolean = true
) {
    if (isShowDialog) showDialog.value = true
    try {
        val response = withContext(Dispatchers.IO) { model.fetchSecondCommentPage(req) }
        // Decrypt and parse failures are caught and logged here; the outer catch covers request
        // failures.
        try {
            if (response.isSuccessful) {
                // A successful response with a null body posts nothing and sets no error.
                response.body()?.let { bodyResp ->
                    if (bodyResp.success) {
                        val de = AesEncode.desEncrypt(bodyResp.result)
                        val tt = SecondCommentListTypeToken().type
                        val listRequest = Gson().fromJson(de, tt) as ListResponse<SecondLevelCommentEntity>?
                        val records = listRequest?.records ?: emptyList()
                        model._secondCommentListCallback.postValue(
                            SecondLevelCommentListCallback(
                                firstLevelCommentId,
                                records,
                                pageNo,
                                records.size < 5
                            )
                        )
                    } else {
                        model.errorMessage.value = bodyResp.message.toString()
                    }
                }
            } else {
                response.errorBody()?.let {
                    if (stream2String(it).contains("401")) {
                        // A 401 opens login only when stored user info exists; both branches show
                        // the same message.
                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                            startLogin()
                            model.errorMessage.value = "请先登录"
                        } else {
                            model.errorMessage.value = "请先登录"
                        }
                    } else {
                        model.errorMessage.value = stream2String(it)
                    }
                }
            }
        } catch (e: Exception) {
            model.errorMessage.value = e.message
            CLog.e("BaseViewModel", e)
        }
    } catch (e: Throwable) {
        model.errorMessage.value = e.message
    } finally {
        if (isShowDialog) showDialog.value = false
    }
}
