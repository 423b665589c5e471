/*
 * Binds a location message in the normal-style chat list. addViewToMessageContainer lets the base
 * class run first and then inflates the location layout into messageContainer, keeping its
 * binding.
 */
package com.netease.yunxin.kit.chatkit.dt.custom.messageholder

import android.view.LayoutInflater
import com.netease.yunxin.kit.chatkit.dt.custom.attachment.LocationMessageAttachment
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatMessageItemLocationBinding
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean
import com.netease.yunxin.kit.chatkit.ui.normal.view.message.viewholder.NormalChatBaseMessageViewHolder

class LocationMessageViewHolder(parent: ChatBaseMessageViewHolderBinding, viewType: Int) :
    NormalChatBaseMessageViewHolder(parent, viewType) {

    private var mViewBinding: ChatMessageItemLocationBinding? = null

    override fun addViewToMessageContainer() {
        super.addViewToMessageContainer()
        mViewBinding = ChatMessageItemLocationBinding.inflate(
            LayoutInflater.from(parent.context),
            messageContainer, true
        )
    }


    override fun bindData(message: ChatMessageBean?, lastMessage: ChatMessageBean?) {
        super.bindData(message, lastMessage)

        // The safe cast plus elvis returns quietly instead of throwing when the message, its data
        // or its attachment is null, or when the attachment is another type.
        val attachment =
            message?.messageData?.message?.attachment as? LocationMessageAttachment ?: return

        attachment.locationMessage
    }

}
