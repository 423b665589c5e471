/*
 * Registered for both IChatPlugin and IMessageFilterPlugin, so it is found both by plugin init and
 * by message filtering; init only logs.
 */
package com.android.ddat.chat.plugin

import com.android.ddat.chat.export.IChatPlugin
import com.android.ddat.chat.export.IMessageFilterPlugin
import com.didi.drouter.annotation.Service
import com.netease.yunxin.kit.chatkit.dt.custom.attachment.RedEnvelopeSystemMessageAttachment
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean
import com.tornerex.library.utils.log.CLog

/**
 * 过滤与当前用户无关的红包系统消息(既不是发送方也不是领取方)
 */
@Service(cache = 2, function = [IChatPlugin::class, IMessageFilterPlugin::class])
class ChatMessageFilterPlugin : IMessageFilterPlugin {

    override fun init() {
        CLog.d(TAG, "init")
    }

    override fun filter(message: Any): Boolean {
        val attachment = (message as ChatMessageBean).messageData.message.attachment
        // A true result hides the message, and that happens only for a red-envelope system
        // attachment whose message text formats to empty. A null message or null text gives false.
        // message must be a ChatMessageBean, or the cast above fails.
        return attachment is RedEnvelopeSystemMessageAttachment && attachment.message?.formatText()?.isEmpty() == true
    }

    companion object {
        private const val TAG = "ChatMessageFilterPlugin"
    }
}
