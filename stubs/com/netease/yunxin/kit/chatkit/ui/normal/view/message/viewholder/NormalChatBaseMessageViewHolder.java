// Stand-in for the NetEase IM UI kit (not served): base of the "normal" style message view
// holders; the stand-in draws both styles alike.
package com.netease.yunxin.kit.chatkit.ui.normal.view.message.viewholder;

import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.view.message.viewholder.ChatBaseMessageViewHolder;

public class NormalChatBaseMessageViewHolder extends ChatBaseMessageViewHolder {
    public NormalChatBaseMessageViewHolder(ChatBaseMessageViewHolderBinding binding, int viewType) {
        super(binding, viewType);
    }
}
