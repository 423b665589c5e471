// Stand-in for the NetEase IM UI kit (not served): the app's customisation of the conversation
// list page.
package com.netease.yunxin.kit.conversationkit.ui;

public class ConversationUIConfig {
    public boolean showTitleBar = true;
    public String titleBarTitle;
    /** Kept only: the stand-in title bar has no icons. */
    public boolean showTitleBarLeftIcon = true;
    /** Kept only: the stand-in title bar has no icons. */
    public boolean showTitleBarRight2Icon = true;
    public ItemClickListener itemClickListener;
    public IConversationViewLayout customLayout;
}
