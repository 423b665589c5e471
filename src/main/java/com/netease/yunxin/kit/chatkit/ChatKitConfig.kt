/*
 * Lazily builds one shared settings object whose stick-top flag starts true.
 */
package com.netease.yunxin.kit.chatkit

open class ChatKitConfig {
    var isUseStickTop = true

    companion object {
        @JvmStatic
        val instance: ChatKitConfig by lazy { ChatKitConfig() }
    }
}
