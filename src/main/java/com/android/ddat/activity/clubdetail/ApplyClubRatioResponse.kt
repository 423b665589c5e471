/*
 * Turns a finished Retrofit call into view-model state. A successful response whose body reports
 * success is parsed into `_clubRatio`. Every other outcome that has a body writes a message to
 * `errorMessage`. An HTTP 401 status, or an error body containing "401", leads to
 * `model.startLogin()`.
 */
package com.android.ddat.activity.clubdetail

import android.text.TextUtils
import app.network.ResponseHelper
import com.android.ddat.activity.entity.ClubRatioEntity
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

internal fun ClubDetailViewModel.applyClubRatioResponse(
    apiResponse: Response<BaseResponse>,
    model: BaseViewModel,
) {
    if (apiResponse.isSuccessful) {
        // A successful response with a null body falls through silently, with neither `_clubRatio`
        // nor `errorMessage` changed.
        apiResponse.body()?.let {
            if (it.success) {
                // The `as?` cast stores null when the parsed result is not a `ClubRatioEntity`.
                _clubRatio.value = ResponseHelper.parseResult(it, ClubRatioEntity::class.java) as? ClubRatioEntity
            } else {
                val errorMsg = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                errorMessage.value = errorMsg
            }
        }
    } else {
        apiResponse.code()
        if (401 == apiResponse.code()) {
            model.startLogin()
            errorMessage.value = "请先登录"
        } else {
            apiResponse.errorBody()?.let {
                // An error body mentioning 401 is treated as an expired login
                val errorBodyText = model.stream2String(it)
                if (errorBodyText.contains("401")) {
                    // The login screen is started only when stored "user_info" is non-empty;
                    // otherwise only the message is shown.
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        errorMessage.value = "请先登录"
                        model.startLogin()
                    } else {
                        errorMessage.value = "请先登录"
                    }
                } else {
                    errorMessage.value = errorBodyText
                }
            }
        }
    }
}
