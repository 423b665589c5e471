// Stand-in for the NetEase IM UI kit (not served): one row of the conversation list.
package com.netease.yunxin.kit.conversationkit.ui.model;

import com.netease.yunxin.kit.chatkit.model.ConversationInfo;

public class ConversationBean {
    private final ConversationInfo infoData;

    public ConversationBean(ConversationInfo infoData) {
        this.infoData = infoData;
    }

    public ConversationInfo getInfoData() {
        return infoData;
    }

    @Override
    public String toString() {
        return "ConversationBean{" + infoData + "}";
    }
}
