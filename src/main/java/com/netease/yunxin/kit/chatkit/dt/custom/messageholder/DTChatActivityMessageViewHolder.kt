/*
 * Renders an activity card inside a chat bubble. addViewToMessageContainer inflates the card
 * layout into the base holder's container and keeps its binding. bindData lets the base class bind
 * the shared parts, then fills the card from the message's ActivityMessageAttachment. The image
 * loader and the app name and icon come from services looked up through DRouter on every bind.
 * onMessageBackgroundConfig moves the bubble arrow to the sender's side.
 */
package com.netease.yunxin.kit.chatkit.dt.custom.messageholder

import android.view.LayoutInflater
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.image.IImageLoader
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.netease.yunxin.kit.chatkit.dt.custom.attachment.ActivityMessageAttachment
import com.netease.yunxin.kit.chatkit.dt.custom.entity.ActivityMessage
import com.netease.yunxin.kit.chatkit.ui.common.MessageHelper
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatMessageItemActivityMessageBinding
import com.netease.yunxin.kit.chatkit.ui.`fun`.view.message.viewholder.FunChatBaseMessageViewHolder
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean
import com.didi.drouter.api.DRouter

class DTChatActivityMessageViewHolder(
    parent: ChatBaseMessageViewHolderBinding,
    viewType: Int,
) : FunChatBaseMessageViewHolder(parent, viewType) {

    var binding: ChatMessageItemActivityMessageBinding? = null
    var attachment: ActivityMessageAttachment? = null


    /**
     * The layout is attached to messageContainer right away; until this runs, binding is null and
     * each view access in this class does nothing.
     */
    override fun addViewToMessageContainer() {
        val inflater = LayoutInflater.from(parent.context)
        binding = ChatMessageItemActivityMessageBinding.inflate(
            inflater,
            messageContainer, true
        )
    }

    override fun bindData(message: ChatMessageBean, lastMessage: ChatMessageBean?) {
        super.bindData(message, lastMessage)
        val msg = message.messageData.message
        attachment =
            msg.attachment as ActivityMessageAttachment
        if (attachment == null) {
            return
        }
        // Binding stops here when the attachment holds no parsed activity.
        val activity: ActivityMessage = attachment?.message ?: return
        binding?.tvActivityTitle?.text = activity.title
        binding?.tvActivityDesc?.text = activity.description
        binding?.ivActivityBanner?.let {
            val iImageLoader = DRouter.build(IImageLoader::class.java).getService()
            // A missing image URL becomes an empty string, so the loader always receives a
            // non-null path.
            iImageLoader.loadImageCenterCorp(
                activity.imageUrl ?: "",
                it
            )
        }
        // The icon and name belong to the host app, not the message, so every activity card shows
        // the same branding.
        val appIcon = DRouter.build(IEnvConfig::class.java).getService().appIcon
        binding?.ivAppLogo?.setImageResource(appIcon)
        binding?.tvAppName?.text = DRouter.build(IEnvConfig::class.java).getService().appName
    }

    override fun onMessageBackgroundConfig(messageBean: ChatMessageBean) {
        // Received messages show the left arrow and hide the right one; sent messages do the
        // reverse.
        if (MessageHelper.isReceivedMessage(messageBean)) {
            binding?.ivArrowLeft?.show()
            binding?.ivArrowRight?.hide()
        } else {
            binding?.ivArrowLeft?.hide()
            binding?.ivArrowRight?.show()
        }
    }
}
