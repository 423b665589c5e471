/*
 * Rewrites the body of each POST request that is not multipart. The original body is read as UTF-8
 * text, AES-encrypted, wrapped in a SignRequest and sent as JSON under the original content type.
 * Other methods and body-less POSTs pass through unchanged. Any failure is logged and rethrown as
 * an IOException.
 */
package com.tornerex.common.data.network.interceptor

import com.tornerex.common.data.model.SignRequest
import com.tornerex.common.utils.JsonUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.log.CLog
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import java.io.IOException

/**
 * 加密拦截器
 */
class EncryptInterceptor : Interceptor {

    private fun encrypt(data: String) = SignRequest(AesEncode.encrypt(data))

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (request.method == "POST") {
            request.body?.let { body ->
                if (body is MultipartBody) {
                    // Returns before the body is buffered, so multipart content is sent untouched.
                    return chain.proceed(request)
                }
                request = try {
                    val buffer = Buffer()
                    // Copies the whole body into memory so it can be read back as text.
                    body.writeTo(buffer)
                    request.newBuilder()
                        .post(
                            JsonUtils.toJson(encrypt(buffer.readUtf8()))
                                .toRequestBody(body.contentType())
                        )
                        .build()
                } catch (e: Exception) {
                    CLog.d("EncryptInterceptor", "intercept error: ${e.message}")
                    // Wrapping in IOException lets OkHttp report the error as a failed call.
                    throw IOException("Request encryption failed", e)
                }
            }
        }
        return chain.proceed(request)
    }
}
