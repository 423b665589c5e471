/*
 * Interprets a Retrofit Response from downloadOrEditNum on the main thread. On HTTP success with a
 * successful BaseResponse, it passes the result to AesEncode.desEncrypt and, when needToToast is
 * false, posts the scrawlId to the edit_num_add LiveEventBus channel. Other outcomes become
 * errorMessage text, and 401 cases may start login.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.DownloadOrEditNumRequest
import com.tornerex.library.utils.DataStoreUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import retrofit2.Response

internal fun ScrawlDetailV2ViewModelDownloadOrEditNumLaunch4(
	result: Response<*>,
	baseViewModel: BaseViewModel,
	scrawlViewModel: ScrawlDetailV2ViewModel,
	needToToast: Boolean,
	downloadOrEditNumRequest: DownloadOrEditNumRequest
) {
	// A null body does nothing. A body of another type makes the cast throw ClassCastException,
	// which Launch2 catches and shows as errorMessage.
	if (result.isSuccessful) {
		(result.body() as BaseResponse?)?.let { baseResponse ->
			if (baseResponse.success) {
				val desEncrypt = AesEncode.desEncrypt(baseResponse.result)
				if (needToToast) {
					downloadOrEditNumRequest.type
				} else {
					// Subscribers receive the id as a String, so an id of 42 arrives as "42".
					LiveEventBus.get("edit_num_add")
						.post(downloadOrEditNumRequest.scrawlId.toString());
				}
			} else {
				scrawlViewModel.errorMessage.value =
					ResponseHelper.logResponseMessage(baseResponse, "HTTP RESPONSE")
			}
		}
	} else {
		// A plain HTTP 401 always starts login. Other codes are checked against "401" in the error
		// body through ResponseHelper.streamMatches.
		if (401 == result.code()) {
			baseViewModel.startLogin()
			scrawlViewModel.errorMessage.value = "请先登录"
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
					// When the error body matches, login starts only if a non-empty user_info
					// value is stored. Either way, the same prompt text is shown.
					if (!TextUtils.isEmpty(
							DataStoreUtils.readStringData(
								"user_info",
								""
							)
						)
					) {
						scrawlViewModel.errorMessage.value = "请先登录"
						baseViewModel.startLogin()
					} else {
						scrawlViewModel.errorMessage.value = "请先登录"
					}
				} else {
					scrawlViewModel.errorMessage.value = baseViewModel.stream2String(it)
				}
			}
		}
	}
}
