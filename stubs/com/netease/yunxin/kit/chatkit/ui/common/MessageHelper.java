// Stand-in for the NetEase IM UI kit (not served): message helpers of the chat kit.
package com.netease.yunxin.kit.chatkit.ui.common;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;

import java.util.List;

public final class MessageHelper {
    private MessageHelper() {
    }

    /** Sent by another account than the logged-in one. */
    public static boolean isReceivedMessage(ChatMessageBean message) {
        String from = message.getMessageData().getMessage().getFromAccount();
        return from != null && !from.equals(NIMClient.getCurrentAccount());
    }

    /**
     * Would name the team members a team message is pushed to; the in-process cloud pushes
     * nothing, so there is nothing to set.
     */
    public static void appendTeamMemberPush(IMMessage message, List<String> accounts) {
    }
}
