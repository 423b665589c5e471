/*
 * Interprets a join-club HTTP response. On success it updates the held club detail, emits a
 * JoinClubCallback and may broadcast a newbie-task event. On failure it sets errorMessage and may
 * start login.
 */
package com.android.ddat.activity.clubdetail

import android.text.TextUtils
import com.android.ddat.activity.callback.JoinClubCallback
import com.android.ddat.activity.response.JoinClubResponse
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import app.network.ResponseHelper
import retrofit2.Response

internal suspend fun ClubDetailViewModel.joinClubResult(
    httpResponse: Response<*>,
    viewModel: BaseViewModel,
    clubId: String,
) = if (httpResponse.isSuccessful) {
    (httpResponse.body() as BaseResponse?)?.let { baseResponse ->
        if (baseResponse.success) {
            val response =
                ResponseHelper.parseResult(baseResponse, JoinClubResponse::class.java) as? JoinClubResponse
            // Mutates the current detail object in place. If _clubDetail holds no value yet, both
            // writes are skipped.
            _clubDetail.value?.join = response?.join
            _clubDetail.value?.imTeamsId = response?.imTeamsId
            // If the response cannot be parsed or has no join value, the callback carries join =
            // 0.
            _joinClubSuccess.value =
                JoinClubCallback(clubId = clubId, join = response?.join ?: 0)
            // The event is posted only when the response names a newbie task and also carries a
            // score.
            if (!response?.newbieTask.isNullOrEmpty() && response?.score != null) {
                LiveEventBus
                    .get<JoinClubResponse>("new_bie_task_complete")
                    .post(response)
            }
        } else {
            errorMessage.value = ResponseHelper.logResponseMessage(baseResponse, "HTTP RESPONSE")
        }
    }
} else {
    httpResponse.code()
    // A 401 status always triggers login. For other statuses the error body text is searched for
    // "401" instead.
    if (401 == httpResponse.code()) {
        viewModel.startLogin()
        errorMessage.value = "请先登录"
    } else {
        httpResponse.errorBody()?.let {
            val errorText = viewModel.stream2String(it)
            if (errorText.contains("401")) {
                // When user_info is stored, the login flow is started. Otherwise only the same
                // login message is shown.
                if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                    errorMessage.value = "请先登录"
                    viewModel.startLogin()
                } else {
                    errorMessage.value = "请先登录"
                }
            } else {
                errorMessage.value = errorText
            }
        }
    }
}
