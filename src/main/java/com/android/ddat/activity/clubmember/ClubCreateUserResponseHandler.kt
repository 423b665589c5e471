/*
 * Maps a Retrofit create-user response onto the caller's continuations. A successful HTTP status
 * is split by whether a body is present and by the body's success flag. A failed status is split
 * into a 401 code, which triggers model.startLogin, and other codes whose error body text is
 * inspected. Failure branches resume continuation with an Exception carrying a message.
 */
package com.android.ddat.activity.clubmember

import android.text.TextUtils
import app.network.ResponseHelper
import com.android.ddat.activity.response.ClubCreateUserResponse
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

/**
 * A successful body with success true resumes resultContinuation with the parsed result. A body with
 * success false resumes continuation with the logged message.
 */
fun handleClubCreateUserResponse(
    response: Response<BaseResponse>,
    model: BaseViewModel,
    continuation: Continuation<Boolean>,
    resultContinuation: Continuation<ClubCreateUserResponse>
) {
    if (response.isSuccessful) {
        response.body()?.let {
            // A parse result that is null or not a ClubCreateUserResponse goes to continuation as
            // an invalid result, not to resultContinuation.
            if (it.success) {
                (ResponseHelper.parseResult(it, ClubCreateUserResponse::class.java) as? ClubCreateUserResponse)?.let { res ->
                    resultContinuation.resumeWith(Result.success(res))
                } ?: continuation.resumeWithException(Exception("Invalid response result"))
            } else {
                val errorMsg = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                continuation.resumeWithException(Exception(errorMsg))
            }
        } ?: continuation.resumeWithException(Exception("Empty response body"))
    } else {
        response.code().toString()
        if (401 == response.code()) {
            model.startLogin()
            continuation.resumeWithException(Exception("请先登录"))
        } else {
            response.errorBody()?.let {
                val errorText = model.stream2String(it)
                // A non-401 status can still report an auth failure in its body. Any error text
                // containing "401", such as a 500 whose body mentions it, becomes the login prompt
                // message.
                if (errorText.contains("401")) {
                    // Login starts only when a non-empty user_info string is stored. Otherwise the
                    // caller gets the same prompt without the login flow.
                    if (!TextUtils.isEmpty(
                            DataStoreUtils.readStringData(
                                "user_info",
                                ""
                            )
                        )
                    ) {
                        continuation.resumeWithException(Exception("请先登录"))
                        model.startLogin()
                    } else {
                        continuation.resumeWithException(
                            Exception("请先登录")
                        )
                    }
                } else {
                    continuation.resumeWithException(Exception(errorText))
                }
            }
        }
    }
}
