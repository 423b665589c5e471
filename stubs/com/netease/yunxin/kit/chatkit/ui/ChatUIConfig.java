// Stand-in for the NetEase IM UI kit (not served): the app's customisation of the chat page.
package com.netease.yunxin.kit.chatkit.ui;

import com.netease.yunxin.kit.chatkit.ui.view.popmenu.IChatPopMenu;

public class ChatUIConfig {
    public IChatInputMenu chatInputMenu;
    /** Kept only: the stand-in chat page has no long-press menu. */
    public IChatPopMenu chatPopMenu;
}
