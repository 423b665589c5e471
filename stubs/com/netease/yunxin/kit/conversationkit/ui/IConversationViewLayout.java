// Stand-in for the NetEase IM UI kit (not served): the app's hook on the conversation page's views.
package com.netease.yunxin.kit.conversationkit.ui;

import com.netease.yunxin.kit.conversationkit.ui.page.ConversationBaseFragment;

public interface IConversationViewLayout {
    void customizeConversationLayout(ConversationBaseFragment fragment);
}
