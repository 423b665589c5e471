/*
 * Turns the can-sign-activity HTTP response into view-model state: a successful response whose
 * body reports success is parsed into the result holder, a body reporting failure is logged, and a
 * 401 status starts login.
 */
package com.android.ddat.task

import android.text.TextUtils

import com.android.ddat.api.response.TaskCanUseResponse
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.library.utils.DataStoreUtils

import app.network.ResponseHelper

import retrofit2.Response

fun SocialTaskCenterViewModel.handleCanSignActivityResponse(response: Response<BaseResponse?>) =
    if (response.isSuccessful) {
        // A null body falls through with nothing updated.
        response.body()?.let {
            if (it.success) {
                // A parsed object that is not a TaskCanUseResponse becomes null through the safe
                // cast, clearing the result.
                _queryCanSignActivityResult.value =
                    ResponseHelper.parseResult(it, TaskCanUseResponse::class.java) as? TaskCanUseResponse
            } else {
                ResponseHelper.logResponse(it, "HTTP RESPONSE")
            }
        }
    }  else {
        response.code()
        if (401 == response.code()) {
            startLogin()
        } else {
            response.errorBody()?.let {
                // a 401 inside the error body only forces a login when user data is stored
                if (stream2String(it).contains("401")) {
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        startLogin()
                    }
                } else {
                    stream2String(it)
                }
            }
        }
    }
