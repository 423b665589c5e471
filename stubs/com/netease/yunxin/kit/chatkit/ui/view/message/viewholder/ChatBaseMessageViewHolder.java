// Stand-in for the NetEase IM UI kit (not served): base of the chat message view holders. It
// shows the sender's side (avatar and name left for received, right for sent messages) and lets
// the subclass put the message's own view into messageContainer (addViewToMessageContainer, once,
// before the first bind).
package com.netease.yunxin.kit.chatkit.ui.view.message.viewholder;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.yunxin.kit.chatkit.ui.common.MessageHelper;
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;

public abstract class ChatBaseMessageViewHolder extends RecyclerView.ViewHolder {
    protected final ChatBaseMessageViewHolderBinding baseViewBinding;
    protected final ViewGroup parent;
    protected final ViewGroup messageContainer;
    protected final int type;
    private boolean contentAdded;

    public ChatBaseMessageViewHolder(ChatBaseMessageViewHolderBinding binding, int viewType) {
        super(binding.getRoot());
        baseViewBinding = binding;
        parent = binding.getRoot();
        messageContainer = binding.messageContainer;
        type = viewType;
    }

    protected void addViewToMessageContainer() {
    }

    /**
     * lastMessage is ignored in this stub, so no time line is ever shown between messages, unlike
     * the kit, which compares the two messages to decide whether to show one.
     */
    public void bindData(ChatMessageBean message, ChatMessageBean lastMessage) {
        if (!contentAdded) {
            contentAdded = true;
            addViewToMessageContainer();
        }
        onLayoutConfig(message);
        onMessageBackgroundConfig(message);
    }

    protected void onLayoutConfig(ChatMessageBean message) {
        boolean received = MessageHelper.isReceivedMessage(message);
        IMMessage im = message.getMessageData().getMessage();
        String name = im.getFromNick() != null ? im.getFromNick() : im.getFromAccount();
        baseViewBinding.otherUserAvatar.setVisibility(received ? View.VISIBLE : View.GONE);
        baseViewBinding.otherUsername.setVisibility(received ? View.VISIBLE : View.GONE);
        baseViewBinding.myAvatar.setVisibility(received ? View.GONE : View.VISIBLE);
        baseViewBinding.myName.setVisibility(received ? View.GONE : View.VISIBLE);
        baseViewBinding.otherUsername.setText(received ? name : "");
        baseViewBinding.myName.setText(received ? "" : name);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) messageContainer.getLayoutParams();
        params.horizontalBias = received ? 0f : 1f;
        messageContainer.setLayoutParams(params);
    }

    protected void onMessageBackgroundConfig(ChatMessageBean message) {
        messageContainer.setBackgroundColor(MessageHelper.isReceivedMessage(message) ? Color.WHITE : Color.rgb(0xD6, 0xEB, 0xFF));
    }
}
