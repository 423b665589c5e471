// Stand-in for the NetEase IM UI kit (not served): base of the "fun" style message view holders
// (the style the app's pages use); the stand-in draws both styles alike.
package com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder;

import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.view.message.viewholder.ChatBaseMessageViewHolder;

public class FunChatBaseMessageViewHolder extends ChatBaseMessageViewHolder {
    public FunChatBaseMessageViewHolder(ChatBaseMessageViewHolderBinding binding, int viewType) {
        super(binding, viewType);
    }
}
