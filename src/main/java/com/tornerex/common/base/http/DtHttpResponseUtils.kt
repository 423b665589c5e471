/*
 * Turns a Retrofit response that wraps BaseResponse into a typed value or null, and reports
 * failures as toasts through the IToast service obtained from DRouter. Only a successful HTTP
 * response whose body has success set yields a value: result is passed through
 * AesEncode.desEncrypt and parsed into T by JsonUtils. Every other path returns null. An HTTP 401,
 * or an error body whose text contains "401", shows the login prompt from string resources.
 */
package com.tornerex.common.base.http

import com.android.ddat.toastexport.IToast
import com.tornerex.common.R
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.utils.JsonUtils
import com.tornerex.common.utils.encoder.AesEncode

import com.didi.drouter.api.DRouter

import okhttp3.ResponseBody

import retrofit2.Response

import java.io.IOException

class DtHttpResponseUtils {
    companion object {
        /**
         * Inline plus reified lets T::class.java resolve at each call site. withToast only
         * controls the server-message toast, never the login prompts.
         */
        inline fun <reified T> handleResponse(response: Response<BaseResponse>, withToast: Boolean = true): T? {
            if (response.isSuccessful) {
                val res = response.body() ?: return null

                if (res.success) {
                    val aesData = AesEncode.desEncrypt(res.result)
                    return JsonUtils.fromJsonT(aesData, T::class.java)
                } else if (withToast) {
                    DRouter.build(com.android.ddat.toastexport.IToast::class.java).getService().showToast(res.message)
                }
            } else if (401 == response.code()) {
                DRouter.build(com.android.ddat.toastexport.IToast::class.java).getService().showToast(R.string.please_log_in_first)
            } else {
                val body = response.errorBody() ?: return null
                if (stream2String(body).contains("401")) {
                    DRouter.build(com.android.ddat.toastexport.IToast::class.java).getService().showToast(R.string.please_log_in_first)
                }
            }
            return null
        }

        /**
         * Sizes the buffer from available(), fills it with a single read and decodes it as UTF-8.
         */
        fun stream2String(it: ResponseBody): String {
            val inputStream = it.byteStream()
            var b = ByteArray(0)
            try {
                b = ByteArray(inputStream.available())
                inputStream.read(b)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return String(b)
        }
    }
}
