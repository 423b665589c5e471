package com.tornerex.brileren.ui.founds.scrawl.detail.comments

import com.tornerex.common.base.model.BaseResponse
import com.tornerex.brileren.data.bean.request.SecondCommentRequestBody
import retrofit2.Response

/**
 * 功能模块: 二级评论列表接口，返回原始 Response 供 [loadSecondCommentList] 解析。
 */
suspend fun ScrawlCommentsViewModel.fetchSecondCommentPage(
    requestBody: SecondCommentRequestBody
): Response<BaseResponse> = this.mRepo.commentSecondPage(requestBody)
