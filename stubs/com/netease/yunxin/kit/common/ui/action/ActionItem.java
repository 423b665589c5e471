// Stand-in for the NetEase IM UI kit (not served): one entry of the chat input's "more" menu.
package com.netease.yunxin.kit.common.ui.action;

public class ActionItem {
    private final String action;
    private final int icon;
    private final int title;

    public ActionItem(String action, int icon, int title) {
        this.action = action;
        this.icon = icon;
        this.title = title;
    }

    public String getAction() {
        return action;
    }

    public int getIcon() {
        return icon;
    }

    public int getTitle() {
        return title;
    }
}
