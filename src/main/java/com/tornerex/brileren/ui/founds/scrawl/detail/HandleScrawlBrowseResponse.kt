/*
 * Handles the result of a scrawl browse call on a view model: a successful body flagged success
 * has its result run through AesEncode.desEncrypt, an unsuccessful body is logged, and an HTTP 401
 * starts login.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import android.text.TextUtils

import app.network.ResponseHelper

import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils

import retrofit2.Response

fun BaseViewModel.handleScrawlBrowseResponse(response: Response<BaseResponse<String?>?>) {
    if (response.isSuccessful) {
        response.body()?.let { like ->
            if (like.success) {
                if (AesEncode.desEncrypt(like.result) is String) {
                    //just get
                }
            } else {
                ResponseHelper.logResponse(like, "HTTP RESPONSE")
            }
        }
    } else {
        response.code()
        // A 401 status goes straight to login; any other error is judged from its error body.
        if (401 == response.code()) {
            startLogin()
        } else {
            response.errorBody()?.let {
                if (ResponseHelper.streamMatches(it, "it", this, it, "401")) {
                    // Login starts only when the stored user_info string is non-empty.
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", "")))
                        startLogin()
                } else {
                    stream2String(it)
                }
            }
        }
    }
}
