/*
 * Describes the page a notification click opens; PushPayloadBuilder reads it only for
 * EFFECT_MODE_CONTENT, while the default EFFECT_MODE_APP just opens the app.
 */
package com.android.ddat.push.pushpayload

import android.content.Intent

/**
 * 点击通知打开的 intent: action、categories 与 scheme://host+path 的 data
 */
class PushIntentConfig {
    var action: String = Intent.ACTION_VIEW
    var categories: List<String> = ArrayList()
    var effectMode: NotifyEffectMode = NotifyEffectMode.EFFECT_MODE_APP
    var scheme: String? = null
    var host: String? = null
    var path: String? = null
}
