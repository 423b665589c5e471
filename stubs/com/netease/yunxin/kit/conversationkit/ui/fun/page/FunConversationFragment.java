// Stand-in for the NetEase IM UI kit (not served): the conversation list in the "fun" style the
// app uses (the stand-in draws both styles alike, see ConversationBaseFragment).
package com.netease.yunxin.kit.conversationkit.ui.fun.page;

import com.netease.yunxin.kit.conversationkit.ui.page.ConversationBaseFragment;

public class FunConversationFragment extends ConversationBaseFragment {
}
