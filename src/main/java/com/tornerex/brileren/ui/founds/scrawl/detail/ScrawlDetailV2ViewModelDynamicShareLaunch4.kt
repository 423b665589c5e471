/*
 * Handles the Response of a dynamic-share request with the same status checks as the
 * DownloadOrEditNum handler but writes nothing to errorMessage. On success the result is parsed
 * into DynamicShareResponse, a failed BaseResponse is logged, and 401 cases may start login.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.response.DynamicShareResponse
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

internal fun ScrawlDetailV2ViewModelDynamicShareLaunch4(
	result: Response<*>,
	baseViewModel: BaseViewModel
) {
	if (result.isSuccessful) {
		(result.body() as BaseResponse?)?.let { baseResponse ->
			if (baseResponse.success) {
				val desEncrypt = ResponseHelper.parseResult(
					baseResponse,
					DynamicShareResponse::class.java
				)
			} else {
				ResponseHelper.logResponse(baseResponse, "HTTP RESPONSE")
			}
		}
	} else {
		if (401 == result.code()) {
			baseViewModel.startLogin()
		} else {
			result.errorBody()?.let {
				if (ResponseHelper.streamMatches(
						it,
						"it",
						baseViewModel,
						it,
						"401"
					)
				) {
					// Login starts only when user_info holds a non-empty string. Otherwise a
					// matched 401 body has no visible effect.
					if (!TextUtils.isEmpty(
							DataStoreUtils.readStringData(
								"user_info",
								""
							)
						)
					) {
						baseViewModel.startLogin()
					}
				} else {
					baseViewModel.stream2String(it)
				}
			}
		}
	}
}
