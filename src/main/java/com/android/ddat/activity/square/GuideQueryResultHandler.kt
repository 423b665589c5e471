/*
 * Applies a guide-query response to ClubSquareViewModel on the calling thread. A successful
 * BaseResponse with success set is decrypted with AesEncode.desEncrypt and stored in guide. Any
 * other outcome ends in errorMessage, and some 401 cases also call startLogin on baseModel.
 */
package com.android.ddat.activity.square

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

class GuideQueryResultHandler(
    private val response: Response<*>,
    private val baseModel: BaseViewModel,
    private val viewModel: ClubSquareViewModel
) {
    fun run() {
        if (response.isSuccessful) {
            // The body must be a BaseResponse or null, and a null body leaves both guide and
            // errorMessage unchanged.
            val result = response.body() as BaseResponse?
            result?.let {
                if (it.success) {
                    val desEncrypt = AesEncode.desEncrypt(it.result)
                    (viewModel.guide as MutableLiveData<String?>).value = desEncrypt as? String

                } else {
                    viewModel.errorMessage.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                }
            }
        } else {
            response.code()
            // A 401 status always starts login, whether or not user_info is stored, unlike the
            // error-body check below.
            if (response.code() == 401) {
                baseModel.startLogin()
                viewModel.errorMessage.value = "请先登录"
            } else {
                response.errorBody()?.let {
                    // An error body mentioning 401 means the session is no longer valid.
                    val errorText = baseModel.stream2String(it)
                    if (errorText.contains("401")) {
                        // Login is started only when user_info holds a non-empty value. Otherwise
                        // only the message is set.
                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                            viewModel.errorMessage.value = "请先登录"
                            baseModel.startLogin()
                        } else {
                            viewModel.errorMessage.value = "请先登录"
                        }
                    } else {
                        viewModel.errorMessage.value = errorText
                    }
                }

            }
        }
    }
}
