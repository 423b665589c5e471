// Stand-in for the NetEase IM UI kit (not served): the app's hook on taps in the conversation
// list; true consumes the tap, false lets the kit open the chat.
package com.netease.yunxin.kit.conversationkit.ui;

import android.content.Context;

import com.netease.yunxin.kit.conversationkit.ui.model.ConversationBean;

public interface ItemClickListener {
    default boolean onClick(Context context, ConversationBean data, int position) {
        return false;
    }

    default boolean onLongClick(Context context, ConversationBean data, int position) {
        return false;
    }

    default boolean onAvatarClick(Context context, ConversationBean data, int position) {
        return false;
    }

    default boolean onAvatarLongClick(Context context, ConversationBean data, int position) {
        return false;
    }
}
