/*
 * Handles the response to an online-status report without storing any result. A successful body is
 * passed to ResponseHelper.parseResult with Unit, and a body with success false is logged. HTTP
 * errors may send the user to login.
 */
package com.android.ddat.amap.task

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

internal class ReportOnlineResponseHandler(
    private val response: Response<BaseResponse>,
    private val viewModel: BaseViewModel
) {

    fun handle() {
        if (response.isSuccessful) {
            response.body()?.let { body ->
                if (body.success) {
                    ResponseHelper.parseResult(body, Unit::class.java)
                } else {
                    ResponseHelper.logResponse(body, "HTTP RESPONSE")
                }
            }
        } else {
            response.code().run {
                // A 401 status goes straight to login without checking for a stored session,
                // unlike the error-body path below.
                if (401 == this) {
                    viewModel.startLogin()
                } else {
                    response.errorBody()?.let { err ->
                        if (ResponseHelper.streamMatches(err, "it", viewModel, err, "401")) {
                            // Only send to login when a user session was stored
                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                viewModel.startLogin()
                            }
                        } else {
                            // Only the conversion runs here; no error message is set for this
                            // report.
                            viewModel.stream2String(err)
                        }
                    }
                }
            }
        }
    }
}
