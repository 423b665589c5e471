package com.android.ddat.push

import android.content.Intent

import com.android.ddat.push.pushpayload.NotifyEffectMode
import com.android.ddat.push.pushpayload.PushIntentConfig
import com.android.ddat.push.pushpayload.PushPayloadBuilder
import com.android.ddat.push.pushpayload.PushPayloadBuilderType
import com.android.ddat.pushexport.IPushPayLoadManager
import com.didi.drouter.annotation.Service

@Service(function = [IPushPayLoadManager::class], cache = 2)
class PushPayloadManager : IPushPayLoadManager {
    override fun buildPlatformPushPayload(
        ac: Int,
        at: String,
        nickname: String,
        messageContent: String,
        appName: String
    ): MutableMap<String, Any> {
        val builder = PushPayloadBuilder()

        val configIntent = PushIntentConfig().apply {
            action = Intent.ACTION_VIEW
            categories = ArrayList()
            effectMode = NotifyEffectMode.EFFECT_MODE_APP
            action = Intent.ACTION_VIEW
            (categories as ArrayList<String>).add(Intent.CATEGORY_DEFAULT)
            // This later assignment replaces EFFECT_MODE_APP, so the config carries
            // EFFECT_MODE_CONTENT.
            effectMode = NotifyEffectMode.EFFECT_MODE_CONTENT
            scheme = "ddat"
            host = "launcher.example"
            path = "/launch?"
        }
        builder.intentConfig(configIntent)
        builder.appName(appName)
        builder.nickname(nickname)
        // Platform type and builder type are both set to OPPO.
        builder.setPlatformType(PushPayloadBuilderType.OPPO)
        builder.setBuilderType(PushPayloadBuilderType.OPPO)
        builder.setPushContent(messageContent)
        // ac is put as a string, and PushDataTransform's string fallback for ac reads it back as a
        // number.
        builder.putExtra("ac", ac.toString())
        builder.putExtra("at", at)

        return builder.generatePayload()
    }
}
