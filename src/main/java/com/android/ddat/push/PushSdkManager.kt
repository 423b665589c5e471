/*
 * Sets up push handling with the IM kit and supplies per-vendor push settings. init turns IM
 * notifications on, registers DTPushMessageHandler for mixed-push messages, and then initialises
 * PlatformPushManager with the given context. getMixPushOptions builds vendor ids, keys and
 * certificate names, and getStatusBarNotificationConfig hands off to
 * loadStatusBarNotificationConfig.
 */
package com.android.ddat.push

import android.content.Context
import com.android.ddat.pushexport.IPushSdkManager
import com.didi.drouter.annotation.Service
import com.netease.nimlib.sdk.StatusBarNotificationConfig
import com.netease.nimlib.sdk.mixpush.MixPushConfig
import com.netease.yunxin.kit.corekit.im.IMKitClient

/**
 * Registered with DRouter as the IPushSdkManager implementation, so callers get it through the
 * router rather than by constructing it.
 */
@Service(cache = 2, function = [IPushSdkManager::class])
class PushSdkManager : IPushSdkManager {
    override fun init(context: Context) {
        IMKitClient.toggleNotification(true)
        IMKitClient.registerMixPushMessageHandler(DTPushMessageHandler())
        PlatformPushManager.init(context)
    }

    override fun getMixPushOptions(): MixPushConfig {
        // A new config is built on each call, so changes a caller makes to it do not carry over to
        // later calls.
        val config = MixPushConfig()
        // 小米
        config.fcmCertificateName = ""
        config.xmAppId = "YOUR_XIAOMI_APP_ID"
        config.xmAppKey = "YOUR_XIAOMI_APP_KEY"
        config.xmCertificateName = "DS_PUSH_XIAOMI"
        // 华为
        config.hwAppId = "YOUR_HUAWEI_APP_ID"
        config.hwCertificateName = "DT_PUSH_HUAWEI"
        // 荣耀
        config.honorCertificateName = "DS_PUSH_HONOR"
        //vivo
        config.vivoCertificateName = "DT_PUSH_VIVO"

        // oppo
        config.oppoAppId = "YOUR_OPPO_APP_ID"
        config.oppoAppKey = "YOUR_OPPO_APP_KEY"
        config.oppoAppSercet = "YOUR_OPPO_APP_SECRET"
        config.oppoCertificateName = "DS_PUSH_OPPO"
        // mz
        config.mzAppId = ""
        config.mzAppKey = ""
        config.mzCertificateName = ""
        return config
    }

    override fun getStatusBarNotificationConfig(): StatusBarNotificationConfig = loadStatusBarNotificationConfig()
}
