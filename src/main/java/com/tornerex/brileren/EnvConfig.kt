/*
 * Supplies fixed environment values to code that looks up the environment-config service through
 * the router: backend URLs, version and app ids, channel, name, icon and feature flags. Most
 * values are constants, and domain, mapType and the two map flags are worked out again on each
 * read.
 */
package com.tornerex.brileren

import com.android.ddat.app.export.IEnvConfig
import com.tornerex.brileren.app.AppApplication
import com.brileren.social.R
import com.didi.drouter.annotation.Service

@Service(function = [IEnvConfig::class], cache = 2)
class EnvConfig : IEnvConfig {
    override val baseUrl: String get() {
        // The setting "brileren.baseUrl" points the app at another backend, such as the local one.
        return System.getProperty("brileren.baseUrl", "https://app.service-host.example/appsvc/")
    }

    override val domain: String get() {
        // Removes every "/appsvc" in the base URL, so the default URL keeps only its scheme, host
        // and trailing slash.
        return baseUrl.replace("/appsvc", "")
    }

    override val shareDomain: String get() {
        return "https://social.service-host.example/share/".replace("/share", "")
    }

    override fun versionCode(): Int {
        return 67
    }

    override val appId: String get() {
        return "com.brileren.social"
    }

    override fun wxAppId(): String {
        return "YOUR_WECHAT_APP_ID"
    }

    override val channel: String get() {
        return "huawei"
    }

    override val appName: String get() {
        // Reads the application's lateinit context, so reading this before the application's
        // onCreate has set it throws.
        return AppApplication.appContext.getString(R.string.app_name)
    }

    override val appIcon: Int get() {
        return R.mipmap.ic_logo_round
    }

    override val mapType: Int get() {
        // With isGooglePlay false and isMapEnable false, both earlier branches fail and this
        // returns 99.
        return if (isGooglePlay && ("ddsqHuawei".contentEquals("ddat") || "ddsqHuawei".contentEquals("examplebrand"))) {
            10
        } else if (isMapEnable) {
            9
        } else {
            99
        }
    }

    override val appType: Int get() {
        return 1
    }

    override val appSerialNumber: Int get() {
        return 1
    }

    override val isMapEnable: Boolean get() {
        // The constant comparison is always true, so this always returns false.
        return !"huawei".lowercase()
            .contentEquals("huawei")
    }

    override val isGooglePlay: Boolean get() {
        return false
    }

    override fun testVersionApp(): Boolean {
        return "ddsq".uppercase()
            .contentEquals("TEST")
    }
}
