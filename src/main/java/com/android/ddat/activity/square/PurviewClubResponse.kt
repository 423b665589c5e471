/*
 * Turns a club purview HTTP response into view model state. A successful body flagged success is
 * parsed into purviewClubResponse, and any other outcome sets an error message.
 */
package com.android.ddat.activity.square

import android.text.TextUtils
import com.android.ddat.activity.response.ClubPurviewResponse
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import app.network.ResponseHelper
import retrofit2.Response

fun purviewClubResponse(
    response: Response<BaseResponse>,
    baseModel: BaseViewModel,
    viewModel: ClubSquareViewModel)
    = with(response) {
if (isSuccessful) {
    body()?.run {
        if (success) viewModel.purviewClubResponse.value = ResponseHelper.parseResult(this,ClubPurviewResponse::class.java) as? ClubPurviewResponse
        else viewModel.errorMessage.value = ResponseHelper.logResponseMessage(this, "HTTP RESPONSE")
    }
} else {
    code()
    // An explicit 401 status sends the user to login and sets the login-required message.
    if (401 == code()) {
        baseModel.startLogin()
        viewModel.errorMessage.value = "请先登录"
    } else {
        errorBody()?.apply {
            // If the error body matches the 401 marker, the login message is shown; otherwise the
            // raw error body text becomes the message.
            if (ResponseHelper.streamMatches(this, "it", baseModel, this, "401")) {
                // only restart login when a stored user exists
                if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                    viewModel.errorMessage.value = "请先登录"
                    baseModel.startLogin()
                } else viewModel.errorMessage.value = "请先登录"
            } else viewModel.errorMessage.value = baseModel.stream2String(this)
        }
    }
}

}
