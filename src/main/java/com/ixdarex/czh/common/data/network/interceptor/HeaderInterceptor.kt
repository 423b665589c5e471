/*
 * Adds the same set of headers to every outgoing OkHttp request: the access token, JSON content
 * headers, client, channel, device, SDK level, app version code and a language name. Config is
 * fetched from DRouter, and the token and language from DataStoreUtils, on each call, so stored
 * changes apply to the next request.
 */
package com.ixdarex.czh.common.data.network.interceptor

import android.os.Build

import com.android.ddat.app.export.IEnvConfig
import com.tornerex.library.utils.DataStoreUtils

import com.didi.drouter.api.DRouter

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val appConfig: IEnvConfig = DRouter.build(IEnvConfig::class.java).getService()
        val appType = appConfig.appType
        val appSerialNumber = appConfig.appSerialNumber

        // appType 3 defaults to "en", while 1, 2 and any other value default to "zh". This default
        // is used only when no "Language" value is stored.
        val defaultLanguage = when (appType) {
            1 -> "zh"
            2 -> "zh"
            3 -> "en"
            else -> "zh"
        }

        val token = DataStoreUtils.getSyncData("token", "")
        val language = DataStoreUtils.getSyncData("Language", defaultLanguage)
        // Maps the stored code to a header name: "zh" gives "Chinese", "ja" gives "Japanese", and
        // anything else, such as "en", gives "English".
        val languageName = when (language) {
            "zh" -> {
                "Chinese"
            }

            "ja" -> {
                "Japanese"
            }

            else -> {
                "English"
            }
        }

        val  request = chain.request().newBuilder()
            .addHeader("X-Access-Token", token)
            .addHeader("Content-Type", "application/json; charset=utf-8")
            .addHeader("Accept", "*/*")
            .addHeader("client", "Android")
            .addHeader("channel", appConfig.channel)
            .addHeader("appSerialNumber", appSerialNumber.toString())
            .addHeader("device", Build.MANUFACTURER + " " + Build.MODEL)
            .addHeader("version", Build.VERSION.SDK_INT.toString())
            .addHeader("avc", appConfig.versionCode().toString())
            .addHeader("language", languageName)
            .build()
        return chain.proceed(request)
    }
}
