/*
 * Applies the response of a club-apply approve request to CarCircleJoinApplyViewModel. On a
 * successful body flagged success, it publishes the status of the request it was built with to
 * successMessage, so observers receive the status that was sent rather than data from the server.
 * Business failures and non-401 error bodies become errorMessage. A 401 status, or an error body
 * that ResponseHelper.streamMatches accepts against "401", routes to BaseViewModel's login.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.join

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.ClubApplyApproveRequest
import com.tornerex.library.utils.DataStoreUtils

class ClubApplyApproveResponseHandler(
    private val response: retrofit2.Response<*>,
    private val baseViewModel: BaseViewModel,
    private val carCircleViewModel: CarCircleJoinApplyViewModel,
    private val request: ClubApplyApproveRequest
) {
    fun handle() {
        if (response.isSuccessful) {
            // A null body on success leaves both successMessage and errorMessage untouched.
            val base = response.body() as BaseResponse?
            if (base != null) {
                if (base.success) {
                    AesEncode.desEncrypt(base.result)
                    carCircleViewModel.successMessage.value = request.status

                } else {
                    val errorMessage = ResponseHelper.logResponseMessage(base, "HTTP RESPONSE")
                    carCircleViewModel.errorMessage.value = errorMessage
                }
            }
        } else {
            response.code()
            if (401 == response.code()) {
                // Login is started before the message is set, and both depend on the status code
                // alone, without the error body being read.
                baseViewModel.startLogin()
                carCircleViewModel.errorMessage.value = "请先登录"
            } else {
                val body = response.errorBody()
                if (body != null) {
                    if (ResponseHelper.streamMatches(body, "it", baseViewModel, body, "401")) {
                        // A missing user_info entry reads as "", so TextUtils.isEmpty sends it to
                        // the message-only branch.
                        val userInfo = DataStoreUtils.readStringData("user_info", "")
                        if (!TextUtils.isEmpty(userInfo)) {
                            carCircleViewModel.errorMessage.value = "请先登录"
                            baseViewModel.startLogin()
                        } else {
                            carCircleViewModel.errorMessage.value = "请先登录"
                        }
                    } else {
                        val raw = baseViewModel.stream2String(body)
                        carCircleViewModel.errorMessage.value = raw
                    }
                }
            }
        }
    }
}
