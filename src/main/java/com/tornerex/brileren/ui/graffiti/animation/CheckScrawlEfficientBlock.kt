/*
 * Reads the reply of a scrawl validity request and sets scrawlId: the given id when the body
 * reports success, and an empty string on every handled failure. Non-successful responses are
 * checked for an HTTP 401 first, and then for a 401 inside the error body. Those cases may send
 * the user to login through model.startLogin. A null body or a null error body leaves scrawlId as
 * it was.
 */
package com.tornerex.brileren.ui.graffiti.animation

import android.text.TextUtils
import app.network.ResponseHelper
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import retrofit2.Response

fun GraffitiAnimationViewModel.checkScrawlEfficientBlock(
    response: Response<*>, model: BaseViewModel, scrawlId: String
) {
    if (response.isSuccessful) {
        (response.body() as BaseResponse<*>?)?.let { body ->
            if (body.success) {
                val result = ResponseHelper.parseResult(body, ScrawlResponse::class.java) as? ScrawlResponse
                CLog.d("GraffitiAnimationViewModel", "checkScrawlEfficient success")
                this.scrawlId = scrawlId
            } else {
                CLog.d("HTTP RESPONSE", body.toString())
                val message = body.message
                CLog.d("GraffitiAnimationViewModel", "checkScrawlEfficient error")
                this.scrawlId = ""
            }
        }
    } else {
        val responseCode = response.code()
        // A plain HTTP 401 always triggers login and returns before the error body is read.
        if (401 == response.code()) {
            model.startLogin()
            CLog.d("GraffitiAnimationViewModel", "checkScrawlEfficient error")
            this.scrawlId = ""
            return
        }
        //这里继续判断token401是否过期
        response.errorBody()?.let { body ->
            if (ResponseHelper.streamMatches(body, "it", model, body, "401")) {
                // When the error body matches, login is started only if the stored user_info is
                // non-empty; otherwise scrawlId is just cleared.
                val userInfo = DataStoreUtils.readStringData("user_info", "")
                if (!TextUtils.isEmpty(userInfo)) {
                    CLog.d("GraffitiAnimationViewModel", "checkScrawlEfficient error")
                    this.scrawlId = ""
                    model.startLogin()
                } else {
                    CLog.d("GraffitiAnimationViewModel", "checkScrawlEfficient error")
                    this.scrawlId = ""
                }
            } else {
                model.stream2String(body)
                CLog.d("GraffitiAnimationViewModel", "checkScrawlEfficient error")
                this.scrawlId = ""
            }
        }
    }
}
