/*
 * A singleton factory whose every invocation returns a fresh BaiduAiWakeUpPlugin.
 */
package com.tornerex.brileren.ui.speech

object WakeUpPluginProvider : () -> BaiduAiWakeUpPlugin {
    override fun invoke(): BaiduAiWakeUpPlugin = BaiduAiWakeUpPlugin()
}
