// Stand-in for the NetEase IM SDK (not served): creates outgoing messages (from the logged-in
// account, with its name; they get their time when MsgService.sendMessage hands them to the cloud).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.cloud.CloudMessage;

public final class MessageBuilder {
    private MessageBuilder() {
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new CloudMessage(sessionId, sessionType, MsgTypeEnum.text, text, null, 0);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        return new CloudMessage(sessionId, sessionType, MsgTypeEnum.custom, null, attachment, 0);
    }

    /** A message that only names a session (e.g. to open it), never sent. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return new CloudMessage(sessionId, sessionType, MsgTypeEnum.text, "", null, time);
    }
}
