/*
 * Checks for a newer app build by posting the app's keys and current version name to a remote
 * check endpoint. The parsed update data or an error message is then handed to the callback. The
 * request runs in a coroutine on the IO dispatcher, and the outcome is switched to the main
 * thread, so the callbacks run there. Any exception, from missing manifest keys to network or JSON
 * errors, ends up in onFailure.
 */
package com.tornerex.brileren.ui.personal.about.update

import android.content.Context
import android.content.pm.PackageManager
import com.android.ddat.app.export.IPgyUpdateCallback
import com.android.ddat.app.export.IPgyUpdateManager
import com.android.ddat.app.export.entity.PgyUpdateInfo
import com.didi.drouter.annotation.Service
import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 蒲公英(Pgyer)检查更新: 以清单中的 PGYER_API_KEY / PGYER_APP_KEY 和当前版本号请求 app/check
 */
@Service(function = [IPgyUpdateManager::class])
class PgyUpdateManager : IPgyUpdateManager {

    override fun checkUpdate(context: Context, callback: IPgyUpdateCallback) {
        // Only the application context is captured, so the background work does not keep an
        // activity alive.
        val appContext = context.applicationContext
        GlobalScope.launch(Dispatchers.IO) {
            val result = runCatching {
                val info = appContext.packageManager.getApplicationInfo(appContext.packageName, PackageManager.GET_META_DATA)
                // error throws IllegalStateException, which runCatching turns into a failure
                // carrying this message.
                val apiKey = info.metaData?.getString("PGYER_API_KEY") ?: error("PGYER_API_KEY 未配置")
                val appKey = info.metaData?.getString("PGYER_APP_KEY") ?: error("PGYER_APP_KEY 未配置")
                // A null version name is sent as an empty string rather than leaving out the
                // field.
                val versionName = appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName ?: ""
                val body = FormBody.Builder().add("_api_key", apiKey).add("appKey", appKey)
                    .add("buildVersion", versionName).build()
                val request = Request.Builder().url(CHECK_URL).post(body).build()
                // use closes the response; a missing body becomes empty text, which then fails
                // when read as a JSON object and is reported as a failure.
                val text = OkHttpClient().newCall(request).execute().use { it.body?.string() ?: "" }
                val json = JsonParser.parseString(text).asJsonObject
                // Any code other than 0, including a missing code field, is a failure; the
                // server's message is used, or the raw text when there is none.
                if (json.get("code")?.asInt != 0) error(json.get("message")?.asString ?: text)
                Gson().fromJson(json.get("data"), PgyUpdateInfo::class.java)
            }
            withContext(Dispatchers.Main) {
                result.onSuccess { callback.onSuccess(it) }
                    .onFailure { callback.onFailure(it.message ?: it.toString()) }
            }
        }
    }

    companion object {
        private const val CHECK_URL = "https://www.pgyer.com/apiv2/app/check"
    }
}
