package com.android.ddat.push.pushpayload

/**
 * 点击通知后的效果
 */
enum class NotifyEffectMode {
    /** 打开应用 */
    EFFECT_MODE_APP,

    /** 打开 PushIntentConfig 描述的页面 */
    EFFECT_MODE_CONTENT
}
