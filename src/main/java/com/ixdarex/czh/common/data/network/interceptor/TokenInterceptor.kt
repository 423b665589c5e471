/*
 * Returns each response unchanged after reading its body as JSON and reading its integer "code"
 * field.
 */
package com.ixdarex.czh.common.data.network.interceptor

import android.text.TextUtils

import java.nio.charset.Charset

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody

import okio.Buffer
import okio.BufferedSource

import org.json.JSONObject

class TokenInterceptor : Interceptor {
    private val UTF8 = Charset.forName("UTF-8")
    override fun intercept(chain: Interceptor.Chain): Response {
        val response: Response = chain.proceed(chain.request())
        val responseBody: ResponseBody = response.body!!
        val source: BufferedSource = responseBody.source()
        // The whole body is buffered and read from a clone, so the original bytes stay unread and
        // later readers still get the full body.
        source.request(Long.MAX_VALUE) // Buffer the entire body.
        val buffer: Buffer = source.buffer
        var charset: Charset? = UTF8
        val contentType: MediaType? = responseBody.contentType()
        if (contentType != null) {
            // Uses UTF-8 when the Content-Type names no charset.
            charset = contentType.charset(UTF8)
        }
        val readString: String = buffer.clone().readString(charset!!)
        if (!TextUtils.isEmpty(readString)) {
            // Invalid JSON, or a missing or non-integer "code", is printed here, and the response
            // is still returned.
            try {
                val jsonObject: JSONObject? = JSONObject(readString)
                if (jsonObject != null) {
                    jsonObject.getInt("code")
                    jsonObject.getInt("code")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return response
    }
}
