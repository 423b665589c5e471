/*
 * Shows a red-envelope chat message as a card inside the chat bubble. addViewToMessageContainer
 * inflates the card into messageContainer and keeps its binding. bindData reads the
 * RedEnvelopeMessageAttachment, fills the title and styles the card from the inner message's
 * numeric state. onMessageBackgroundConfig shows the side arrow that matches the message
 * direction. binding stays null until the inflate step, so any view call made before it does
 * nothing.
 */
package com.netease.yunxin.kit.chatkit.dt.custom.messageholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.tornerex.library.utils.dp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.subStringAndAppendMore
import com.netease.yunxin.kit.chatkit.dt.custom.attachment.RedEnvelopeMessageAttachment
import com.netease.yunxin.kit.chatkit.ui.R
import com.netease.yunxin.kit.chatkit.ui.common.MessageHelper
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatMessageItemRedEnvelopeBinding
import com.netease.yunxin.kit.chatkit.ui.`fun`.view.message.viewholder.FunChatBaseMessageViewHolder
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean

class DTChatRedEnvelopeMessageViewHolder(parent: ChatBaseMessageViewHolderBinding, viewType: Int) :
    FunChatBaseMessageViewHolder(parent, viewType) {

    companion object {
        const val TAG = "DTChatRedEnvelopeMessageViewHolder"
    }

    var binding: ChatMessageItemRedEnvelopeBinding? = null

    var attachment: RedEnvelopeMessageAttachment? = null

    override fun addViewToMessageContainer() {
        binding = ChatMessageItemRedEnvelopeBinding.inflate(
            LayoutInflater.from(parent.context), messageContainer, true
        )
        // Zeroes the left, right and bottom padding of the container and keeps its current top
        // padding, so the card meets the container edges on those three sides.
        baseViewBinding.messageContainer.setPadding(0, baseViewBinding.messageContainer.paddingTop, 0, 0)
    }

    override fun bindData(message: ChatMessageBean, lastMessage: ChatMessageBean?) {
        super.bindData(message, lastMessage)
        // Expects the attachment to be a RedEnvelopeMessageAttachment; the plain cast throws for
        // any other type or for null.
        attachment =
            message.messageData.message.attachment as RedEnvelopeMessageAttachment
        // With no inner message the method returns before touching views, so a recycled holder
        // keeps whatever its previous bind showed.
        val messageContent = attachment?.message ?: return
        binding?.tvItemRedEnvelopeTitle?.text =
            messageContent.message?.subStringAndAppendMore(9)
        val params = binding?.tvItemRedEnvelopeTitle?.layoutParams
        // The margin changes below only take effect when the title uses MarginLayoutParams;
        // otherwise marginParams is null and the topMargin writes are skipped.
        val marginParams = (if (params is ViewGroup.MarginLayoutParams) params else null)
        // Each branch sets the background, both arrow images, the label visibility and the title
        // margin, so nothing from a recycled holder's earlier message survives. State 1 uses one
        // background and the plain arrows, hides the label and sets a 9dp margin. States 2, 3, 4
        // and any other value use the other background and the gray arrows, show the label and set
        // a zero margin; an unknown state gets an empty label.
        when (messageContent.state) {
            1 -> {
                binding?.llItemRedEnvelope?.setBackgroundResource(R.drawable.chat_shape_r4_fa9e3b)
                binding?.ivRedEnvelopeArrowLeft?.setImageResource(R.drawable.chat_icon_dot_arrow_left)
                binding?.ivRedEnvelopeArrowRight?.setImageResource(R.drawable.chat_icon_dot_arrow_right)
                binding?.tvItemRedEnvelopeState?.hide()
                marginParams?.topMargin = 9.dp
                // Reassigning the params is what makes the view lay out again with the new margin.
                binding?.tvItemRedEnvelopeTitle?.layoutParams = marginParams
            }

            2 -> {
                binding?.tvItemRedEnvelopeState?.show()
                binding?.llItemRedEnvelope?.setBackgroundResource(R.drawable.chat_shape_r4_fce1c3)
                binding?.ivRedEnvelopeArrowLeft?.setImageResource(R.drawable.chat_icon_dot_arrow_left_gray)
                binding?.ivRedEnvelopeArrowRight?.setImageResource(R.drawable.chat_icon_dot_arrow_right_gray)
                marginParams?.topMargin = 0
                binding?.tvItemRedEnvelopeTitle?.layoutParams = marginParams
                binding?.tvItemRedEnvelopeState?.text = "已领取"
            }

            3 -> {
                binding?.tvItemRedEnvelopeState?.show()
                binding?.llItemRedEnvelope?.setBackgroundResource(R.drawable.chat_shape_r4_fce1c3)
                binding?.ivRedEnvelopeArrowLeft?.setImageResource(R.drawable.chat_icon_dot_arrow_left_gray)
                binding?.ivRedEnvelopeArrowRight?.setImageResource(R.drawable.chat_icon_dot_arrow_right_gray)
                marginParams?.topMargin = 0
                binding?.tvItemRedEnvelopeTitle?.layoutParams = marginParams
                binding?.tvItemRedEnvelopeState?.text = "已领完"
            }

            4 -> {
                binding?.tvItemRedEnvelopeState?.show()
                binding?.llItemRedEnvelope?.setBackgroundResource(R.drawable.chat_shape_r4_fce1c3)
                binding?.ivRedEnvelopeArrowLeft?.setImageResource(R.drawable.chat_icon_dot_arrow_left_gray)
                binding?.ivRedEnvelopeArrowRight?.setImageResource(R.drawable.chat_icon_dot_arrow_right_gray)
                marginParams?.topMargin = 0
                binding?.tvItemRedEnvelopeTitle?.layoutParams = marginParams
                binding?.tvItemRedEnvelopeState?.text = "已过期"
            }

            else -> {
                binding?.tvItemRedEnvelopeState?.show()
                binding?.llItemRedEnvelope?.setBackgroundResource(R.drawable.chat_shape_r4_fce1c3)
                binding?.ivRedEnvelopeArrowLeft?.setImageResource(R.drawable.chat_icon_dot_arrow_left_gray)
                binding?.ivRedEnvelopeArrowRight?.setImageResource(R.drawable.chat_icon_dot_arrow_right_gray)
                marginParams?.topMargin = 0
                binding?.tvItemRedEnvelopeTitle?.layoutParams = marginParams
                binding?.tvItemRedEnvelopeState?.text = ""
            }
        }

        // Only state 2 gets the disabled icon; states 3, 4 and unknown values keep the enabled
        // icon even though their card uses the gray styling.
        val icon = if (messageContent.state == 2) {
            R.drawable.red_icon_red_envelope_unenabled
        } else {
            R.drawable.red_icon_red_envelope_enabled
        }
        binding?.ivRecEnvelopeIcon?.setImageResource(icon)
    }

    /**
     * Only visibility is set here, and the arrow images come from bindData. Received messages show
     * the left arrow and hide the right one, sent messages do the reverse, so exactly one arrow is
     * visible.
     */
    override fun onMessageBackgroundConfig(messageBean: ChatMessageBean) {
        if (MessageHelper.isReceivedMessage(messageBean)) {
            binding?.ivRedEnvelopeArrowLeft?.show()
            binding?.ivRedEnvelopeArrowRight?.hide()
        } else {
            binding?.ivRedEnvelopeArrowLeft?.hide()
            binding?.ivRedEnvelopeArrowRight?.show()
        }
    }
}
