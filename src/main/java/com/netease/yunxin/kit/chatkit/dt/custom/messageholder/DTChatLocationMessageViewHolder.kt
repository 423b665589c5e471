/*
 * Renders a location message as a card with a title, an address and a static map image.
 * addViewToMessageContainer inflates the layout into the base container and removes its side and
 * bottom padding. After the base binding, bindData reads the LocationMessageAttachment, fills the
 * text fields, then either shows a placeholder or loads the map with a referer.
 * onMessageBackgroundConfig runs after the base styling and replaces the card background, so
 * binding must already exist.
 */
package com.netease.yunxin.kit.chatkit.dt.custom.messageholder

import android.text.TextUtils
import android.view.LayoutInflater
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.image.IImageLoader
import com.netease.yunxin.kit.chatkit.dt.custom.attachment.LocationMessageAttachment
import com.netease.yunxin.kit.chatkit.ui.R
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatMessageItemLocationBinding
import com.netease.yunxin.kit.chatkit.ui.`fun`.view.message.viewholder.FunChatBaseMessageViewHolder
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean
import com.didi.drouter.api.DRouter

class DTChatLocationMessageViewHolder(
    parent: ChatBaseMessageViewHolderBinding,
    viewType: Int,
) :
    FunChatBaseMessageViewHolder(parent, viewType) {

    var attachment: LocationMessageAttachment? = null

    var binding: ChatMessageItemLocationBinding? = null

    override fun addViewToMessageContainer() {
        val inflater = LayoutInflater.from(parent.context)
        binding = ChatMessageItemLocationBinding.inflate(
            inflater,
            messageContainer, true
        )
        // Only the top padding is kept, so the map card reaches the container's left, right and
        // bottom edges.
        baseViewBinding.messageContainer.apply {
            setPadding(
                0,
                this.paddingTop,
                0,
                0
            )
        }
    }


    override fun bindData(message: ChatMessageBean, lastMessage: ChatMessageBean?) {
        super.bindData(message, lastMessage)
        val msg = message.messageData.message
        attachment = msg.attachment as LocationMessageAttachment
        if (attachment == null) return

        val locationMessage = attachment?.locationMessage ?: return
        // Fields are taken by position: the fourth is shown as the title and the fifth is the map
        // URL, in the same order createLocationMessage passes name and URL.
        val (latitude, longitude, address, title, mapUrl) = locationMessage

        binding?.locationItemTitle?.text = title
        binding?.locationItemAddress?.text = address

        // A null or empty URL shows the empty-map drawable and skips the image request.
        if (TextUtils.isEmpty(mapUrl)) {
            binding?.locationItemMapView?.setImageResource(R.drawable.ic_map_empty)
            return
        }
        binding?.locationItemMapView?.apply {
            // The environment's base URL goes to the loader as the referer for the map request.
            val host = DRouter.build(IEnvConfig::class.java).getService().baseUrl
            DRouter.build(IImageLoader::class.java).getService()
                .loadImageWithReferer(mapUrl, this, host)
        }
    }

    override fun onMessageBackgroundConfig(messageBean: ChatMessageBean) {
        super.onMessageBackgroundConfig(messageBean)
        if (!messageBean.isRevoked) {
            // Revoked messages get a plain color instead of the location card drawable.
            binding!!.root.setBackgroundResource(R.drawable.fun_message_location_bg)
        } else {
            binding!!.root.setBackgroundResource(R.color.title_transfer)
        }
    }

    companion object {
        const val TAG = "ChatLocationMessageViewHolder"
    }
}
