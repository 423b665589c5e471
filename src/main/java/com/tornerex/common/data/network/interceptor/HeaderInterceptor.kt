/*
 * Adds a fixed set of headers to each outgoing request and passes the new request on down the
 * chain. The header values are built on every call from the environment config, looked up through
 * DRouter, and from values stored in DataStoreUtils.
 */
package com.tornerex.common.data.network.interceptor

import android.os.Build
import com.android.ddat.app.export.IEnvConfig
import com.tornerex.library.utils.DataStoreUtils
import com.didi.drouter.api.DRouter
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class HeaderInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val config = DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig
        val appType = config.appType
        val appSerialNumber = config.appSerialNumber
        // App type 3 defaults to English and any other type to Chinese; this is only the fallback
        // used when no language has been stored.
        val languageType =
            when (appType) {
                3 -> "en"
                else -> "zh"
            }
        val token = DataStoreUtils.getSyncData("token", "")
        val langKey = DataStoreUtils.getSyncData("Language", languageType)
        // Any stored key other than zh or ja, including en, is sent as English.
        val languageName = when (langKey) {
            "zh" -> "Chinese"
            "ja" -> "Japanese"
            else -> "English"
        }
        val request = chain.request()
        // With no stored token the header is sent with an empty value; version carries the Android
        // SDK level, while avc carries the app's version code.
        val newRequest = request.newBuilder()
            .addHeader("X-Access-Token", token)
            .addHeader("Content-Type", "application/json; charset=utf-8")
            .addHeader("Accept", "*/*")
            .addHeader("client", "Android")
            .addHeader("channel", config.channel)
            .addHeader("appSerialNumber", appSerialNumber.toString())
            .addHeader("device", Build.MANUFACTURER + " " + Build.MODEL)
            .addHeader("version", Build.VERSION.SDK_INT.toString())
            .addHeader("avc", config.versionCode().toString())
            .addHeader("language", languageName)
            .build()
        return chain.proceed(newRequest)
    }
}
