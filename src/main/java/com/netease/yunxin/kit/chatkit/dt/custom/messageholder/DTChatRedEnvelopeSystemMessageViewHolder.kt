/*
 * Renders a red-envelope system notice as centered coloured text with an optional icon. bindData
 * turns the items from the attachment message's formatText into one spannable string.
 * onLayoutConfig centers the container and hides both avatars and both names after the base layout
 * runs. onMessageBackgroundConfig is overridden with an empty body, so the base class's version of
 * it is never run for this holder.
 */
package com.netease.yunxin.kit.chatkit.dt.custom.messageholder

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.showOrHide
import com.netease.yunxin.kit.chatkit.dt.custom.attachment.RedEnvelopeSystemMessageAttachment
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatMessageItemRedEnvelopeSystemBinding
import com.netease.yunxin.kit.chatkit.ui.`fun`.view.message.viewholder.FunChatBaseMessageViewHolder
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean

class DTChatRedEnvelopeSystemMessageViewHolder(parent: ChatBaseMessageViewHolderBinding, viewType: Int) :
    FunChatBaseMessageViewHolder(parent, viewType) {

    var binding: ChatMessageItemRedEnvelopeSystemBinding? = null
    var attachment: RedEnvelopeSystemMessageAttachment? = null

    override fun addViewToMessageContainer() {
        binding = ChatMessageItemRedEnvelopeSystemBinding.inflate(
            LayoutInflater.from(parent.context),
            messageContainer, true
        )
    }

    override fun bindData(message: ChatMessageBean, lastMessage: ChatMessageBean?) {
        super.bindData(message, lastMessage)
        attachment =
            message.messageData.message.attachment as RedEnvelopeSystemMessageAttachment
        // Returns without touching views when there is no inner message; this local shadows the
        // bindData parameter of the same name.
        val message = attachment?.message ?: return
        val builder = SpannableStringBuilder()
        val highLightTexts = message.formatText()
        // Items are appended in list order, each with its own colour, so formatText's order is the
        // reading order.
        for (item in highLightTexts) {
            SpanBuilderHelper.addSpan(builder, item.color, item.text)
        }
        binding?.tvRedEnvelopeMessage?.text = builder
        // An empty formatText list leaves the text blank and hides the icon.
        binding?.ivRedEnvelopeIcon?.showOrHide(highLightTexts.isNotEmpty())
    }

    override fun onLayoutConfig(messageBean: ChatMessageBean?) {
        super.onLayoutConfig(messageBean)
        // System notices are centered and shown without avatars or names
        val layoutParams = baseViewBinding.messageContainer.layoutParams as ConstraintLayout.LayoutParams
        // A bias of 0.5 splits the free space evenly between the container's horizontal
        // constraints; assigning the params back makes the change apply.
        layoutParams.horizontalBias = 0.5f
        baseViewBinding.messageContainer.layoutParams = layoutParams
        baseViewBinding.myAvatar.visibility = View.GONE
        baseViewBinding.myName.visibility = View.GONE
        baseViewBinding.otherUserAvatar.visibility = View.GONE
        baseViewBinding.otherUsername.visibility = View.GONE
    }

    override fun onMessageBackgroundConfig(messageBean: ChatMessageBean) {
    }
}
