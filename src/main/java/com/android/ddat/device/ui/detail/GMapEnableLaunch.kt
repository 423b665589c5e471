/*
 * Calls the GMap enable endpoint and turns the result into either viewModel._gMapStatus or a login
 * prompt. The repository call runs on the caller's dispatcher. All handling of the response then
 * runs on the main thread, branching on HTTP success, a 401 code, or the text of the error body.
 */
package com.android.ddat.device.ui.detail

import android.text.TextUtils
import app.network.ResponseHelper
import com.android.ddat.device.api.response.GMapStatusResponse
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.EmptyRequest
import com.tornerex.library.utils.DataStoreUtils
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

class GMapEnableLaunch (
    private val model: BaseViewModel,
    private val viewModel: DeviceDetailViewModel
) {

    suspend operator fun invoke() {
        val response = viewModel.mRepository.gMapEnable(EmptyRequest())
        withContext(Dispatchers.Main) {
            if (response.isSuccessful) {
                response.body()
                    ?.let { baseResponse: BaseResponse ->
                        if (baseResponse.success) {
                            (ResponseHelper.parseResult(
                                baseResponse,
                                GMapStatusResponse::class.java
                            ) as? GMapStatusResponse).let {
                                // If the parsed result is null, is not a GMapStatusResponse, or
                                // has a null status, this stores an empty string rather than
                                // keeping the old value.
                                viewModel._gMapStatus.value = it?.status ?: ""
                            }
                        } else {
                            ResponseHelper.logResponse(baseResponse, "HTTP RESPONSE")
                        }
                    }
            } else if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                model.startLogin()
            } else {
                response.errorBody()?.let { errorBody: ResponseBody ->
                    if (model.stream2String(errorBody).contains("401")) {
                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                            model.startLogin()
                        }
                    } else {
                        model.stream2String(errorBody)
                    }
                }
            }
        }
    }
}
