/*
 * Links each custom message number to an attachment class and a view holder class, and maps an
 * attachment class back to its number. registerMessage feeds both tables to ChatKitClient.
 * transformAttachmentToType must return the same number used there for each class, so a change on
 * one side needs the same change on the other.
 */
package com.netease.yunxin.kit.chatkit.dt.custom

import com.netease.yunxin.kit.chatkit.dt.custom.attachment.ActivityMessageAttachment
import com.netease.yunxin.kit.chatkit.dt.custom.attachment.LocationMessageAttachment
import com.netease.yunxin.kit.chatkit.dt.custom.attachment.RedEnvelopeMessageAttachment
import com.netease.yunxin.kit.chatkit.dt.custom.attachment.RedEnvelopeSystemMessageAttachment
import com.netease.yunxin.kit.chatkit.dt.custom.messageholder.DTChatActivityMessageViewHolder
import com.netease.yunxin.kit.chatkit.dt.custom.messageholder.DTChatLocationMessageViewHolder
import com.netease.yunxin.kit.chatkit.dt.custom.messageholder.DTChatRedEnvelopeMessageViewHolder
import com.netease.yunxin.kit.chatkit.dt.custom.messageholder.DTChatRedEnvelopeSystemMessageViewHolder
import com.netease.yunxin.kit.chatkit.ui.ChatKitClient

object ChatCustomMessageManager {
    /**
     * Each number is passed twice, once for its attachment and once for its holder: 10001 with
     * location, 10002 with the red envelope system type, 10003 with red envelope and 10004 with
     * activity.
     */
    fun registerMessage() {
        //添加自定义消息
        ChatKitClient.addCustomAttach(10001, LocationMessageAttachment::class.java)
        ChatKitClient.addCustomAttach(10003, RedEnvelopeMessageAttachment::class.java)
        ChatKitClient.addCustomAttach(10002, RedEnvelopeSystemMessageAttachment::class.java)
        ChatKitClient.addCustomAttach(10004, ActivityMessageAttachment::class.java)
        //添加自定义View布局
        ChatKitClient.addCustomViewHolder(10001, DTChatLocationMessageViewHolder::class.java)
        ChatKitClient.addCustomViewHolder(10003, DTChatRedEnvelopeMessageViewHolder::class.java)
        ChatKitClient.addCustomViewHolder(10002, DTChatRedEnvelopeSystemMessageViewHolder::class.java)
        ChatKitClient.addCustomViewHolder(10004, DTChatActivityMessageViewHolder::class.java)
    }

    /**
     * 捕获对应的自定义消息类型
     */
    fun transformAttachmentToType(attachment: Class<*>?): Int? {
        // Matching uses exact Class equality, so a subclass or a null class gives null; for
        // example LocationMessageAttachment yields 10001.
        return when (attachment) {
            ActivityMessageAttachment::class.java -> 10004
            RedEnvelopeSystemMessageAttachment::class.java -> 10002
            RedEnvelopeMessageAttachment::class.java -> 10003
            LocationMessageAttachment::class.java -> 10001
            else -> null
        }
    }
}
