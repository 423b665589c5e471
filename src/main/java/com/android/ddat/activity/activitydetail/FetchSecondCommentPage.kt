/*
 * Thin suspend wrapper over the repository's second-level comment request that returns the raw
 * Retrofit response unprocessed.
 */
package com.android.ddat.activity.activitydetail

import com.android.ddat.activity.request.SecondCommentRequestBody
import com.tornerex.common.base.model.BaseResponse
import retrofit2.Response

internal suspend fun ActivityCommentsViewModel.fetchSecondCommentPage(
    body: SecondCommentRequestBody,
): Response<BaseResponse> = mRepo.commentSecondPage(body)
