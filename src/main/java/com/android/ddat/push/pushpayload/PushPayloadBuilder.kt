/*
 * Collects push settings through chained setters, each returning the builder, then generatePayload
 * turns them into a two-entry map: the top-level pushTitle and a vendor field with title, content,
 * click action and extras. The extras map feeds both action_parameters and, for content clicks,
 * the intent built by intentUri, so putExtra calls must come before generatePayload. platformType
 * supplies the vendor key, while builderType picks the field format.
 */
package com.android.ddat.push.pushpayload

import android.content.Intent
import android.net.Uri
import org.json.JSONObject

/**
 * 生成云信消息的厂商推送 payload: {"pushTitle": 标题, "<厂商>Field": {标题, 内容, 点击动作, 参数}}
 */
class PushPayloadBuilder {
    private var intentConfig: PushIntentConfig? = null
    private var appName: String? = null
    private var nickname: String? = null
    private var platformType = PushPayloadBuilderType.OPPO
    /**
     * Chooses the format of the vendor field, separately from platformType, which only names its
     * key.
     */
    private var builderType = PushPayloadBuilderType.OPPO
    private var pushContent: String? = null
    private val extras = LinkedHashMap<String, String>()

    fun intentConfig(config: PushIntentConfig) = apply { intentConfig = config }

    fun appName(name: String) = apply { appName = name }

    fun nickname(name: String) = apply { nickname = name }

    fun setPlatformType(type: PushPayloadBuilderType) = apply { platformType = type }

    fun setBuilderType(type: PushPayloadBuilderType) = apply { builderType = type }

    fun setPushContent(content: String) = apply { pushContent = content }

    fun putExtra(key: String, value: String) = apply { extras[key] = value }

    fun generatePayload(): MutableMap<String, Any> {
        val field = LinkedHashMap<String, Any>()
        // The nickname wins over the app name for the notification title; with neither set the
        // title is empty.
        field["title"] = nickname ?: appName ?: ""
        field["content"] = pushContent ?: ""
        val config = intentConfig
        when (builderType) {
            PushPayloadBuilderType.OPPO -> {
                // OPPO: 0 打开应用, 5 打开 intent scheme
                if (config != null && config.effectMode == NotifyEffectMode.EFFECT_MODE_CONTENT) {
                    field["click_action_type"] = 5
                    field["click_action_url"] = intentUri(config)
                } else {
                    field["click_action_type"] = 0
                }
                // Extras serialise in insertion order, e.g. putExtra("sessionId", "42") gives
                // {"sessionId":"42"}; no extras give {}.
                field["action_parameters"] = JSONObject(extras as Map<*, *>).toString()
            }
        }
        return mutableMapOf("pushTitle" to (appName ?: ""), platformType.field to field)
    }

    private fun intentUri(config: PushIntentConfig): String {
        val intent = Intent(config.action)
        intent.data = Uri.parse("${config.scheme}://${config.host}${config.path ?: ""}")
        config.categories.forEach { intent.addCategory(it) }
        extras.forEach { (key, value) -> intent.putExtra(key, value) }
        return intent.toUri(Intent.URI_INTENT_SCHEME)
    }
}
