/*
 * Turns the Retrofit response of a club-apply agree request into updates on
 * CarCircleJoinApplyViewModel. A successful body flagged success has its result passed through
 * AesEncode.desEncrypt and published to clubApplyAgreeSuccess, while the failure paths that set a
 * message write errorMessage instead. A 401 status, or an error body that
 * ResponseHelper.streamMatches accepts against "401", leads to BaseViewModel's login flow. The
 * handler keeps no state beyond its constructor arguments and does all its work in handle.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.join

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils

class ClubApplyAgreeResponseHandler(
    private val response: retrofit2.Response<*>,
    private val baseViewModel: BaseViewModel,
    private val carCircleViewModel: CarCircleJoinApplyViewModel
) {
    fun handle() {
        if (response.isSuccessful) {
            // A successful response with a null body updates nothing at all.
            val base = response.body() as BaseResponse?
            if (base != null) {
                if (base.success) {
                    val decoded = AesEncode.desEncrypt(base.result)
                    carCircleViewModel.clubApplyAgreeSuccess.value = decoded
                } else {
                    val errorMessage = ResponseHelper.logResponseMessage(base, "HTTP RESPONSE")
                    carCircleViewModel.errorMessage.value = errorMessage
                }
            }
        } else {
            response.code()
            if (401 == response.code()) {
                baseViewModel.startLogin()
                carCircleViewModel.errorMessage.value = "请先登录"
            } else {
                val body = response.errorBody()
                if (body != null) {
                    if (ResponseHelper.streamMatches(body, "it", baseViewModel, body, "401")) {
                        // A missing user_info entry reads as the "" default, so TextUtils.isEmpty
                        // sends it to the branch that only sets the message, without starting
                        // login.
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
