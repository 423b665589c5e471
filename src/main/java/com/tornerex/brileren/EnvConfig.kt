package com.tornerex.brileren

import com.android.ddat.app.export.IEnvConfig
import com.tornerex.brileren.app.AppApplication
import com.brileren.social.R
import com.didi.drouter.annotation.Service

@Service(function = IEnvConfig::class, cache = 2)
class EnvConfig : IEnvConfig {
    override fun getBaseUrl(): String {
        // The setting "brileren.baseUrl" points the app at another backend, such as the local one.
        return System.getProperty("brileren.baseUrl", "https://app.service-host.example/appsvc/")
    }

    override fun getDomain(): String {
        return getBaseUrl().replace("/appsvc", "")
    }

    override fun getShareDomain(): String {
        return "https://social.service-host.example/share/".replace("/share", "")
    }

    override fun versionCode(): Int {
        return 67
    }

    override fun getAppId(): String {
        return "com.brileren.social"
    }

    override fun wxAppId(): String {
        return "YOUR_WECHAT_APP_ID"
    }

    override fun getChannel(): String {
        return "huawei"
    }

    override fun getAppName(): String {
        return AppApplication.appContext.getString(R.string.app_name)
    }

    override fun getAppIcon(): Int {
        return R.mipmap.ic_logo_round
    }

    override fun getMapType(): Int {
        // isGooglePlay is false and isMapEnable is false, so this currently returns 99.
        return if (isGooglePlay() && ("ddsqHuawei".contentEquals("ddat") || "ddsqHuawei".contentEquals("examplebrand"))) {
            10
        } else if (isMapEnable()) {
            9
        } else {
            99
        }
    }

    override fun getAppType(): Int {
        return 1
    }

    override fun getAppSerialNumber(): Int {
        return 1
    }

    override fun isMapEnable(): Boolean {
        // "huawei" lowercased always equals "huawei", so this always returns false.
        return !"huawei".lowercase()
            .contentEquals("huawei")
    }

    override fun isGooglePlay(): Boolean {
        return false
    }

    override fun testVersionApp(): Boolean {
        return "ddsq".uppercase()
            .contentEquals("TEST")
    }
}
