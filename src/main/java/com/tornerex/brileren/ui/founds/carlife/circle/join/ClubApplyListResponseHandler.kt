/*
 * Loads a page of club join applications from the response into CarCircleJoinApplyViewModel,
 * storing the parsed total in total and the records in applyList. Unlike the agree and approve
 * handlers, no path here sets errorMessage, and business failures are only logged. A 401 status
 * starts login, while an error body matched against "401" starts login only when stored user info
 * exists.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.join

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.response.ClubApplyListPaggingResponse
import com.tornerex.library.utils.DataStoreUtils

class ClubApplyListResponseHandler(
    private val response: retrofit2.Response<*>,
    private val baseViewModel: BaseViewModel,
    private val carCircleViewModel: CarCircleJoinApplyViewModel
) {
    fun handle() {
        if (response.isSuccessful) {
            val base = response.body() as BaseResponse?
            if (base != null) {
                if (base.success) {
                    // The safe cast gives null when parseResult returns anything other than a
                    // ClubApplyListPaggingResponse.
                    val resultEntity = ResponseHelper.parseResult(base, ClubApplyListPaggingResponse::class.java) as? ClubApplyListPaggingResponse
                    // Resetting to 0 first keeps a failed parse from leaving the earlier count:
                    // with total 37 from a previous load and a null entity, total becomes 0 and
                    // applyList is set to null.
                    carCircleViewModel.total = 0
                    if (resultEntity != null) carCircleViewModel.total = resultEntity.total
                    carCircleViewModel.applyList.value = resultEntity?.records

                } else {
                    ResponseHelper.logResponse(base, "HTTP RESPONSE")
                }
            }
        } else {
            response.code()
            if (401 == response.code()) {
                baseViewModel.startLogin()
            } else {
                val body = response.errorBody()
                if (body != null) {
                    if (ResponseHelper.streamMatches(body, "it", baseViewModel, body, "401")) {
                        val userInfo = DataStoreUtils.readStringData("user_info", "")
                        if (!TextUtils.isEmpty(userInfo)) baseViewModel.startLogin()
                    } else {
                        baseViewModel.stream2String(body)
                    }
                }
            }
        }
    }
}
