// Stand-in for the NetEase IM SDK (not served): one message of a session (implemented by
// com.netease.nimlib.cloud.CloudMessage).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

public interface IMMessage extends Serializable {
    String getUuid();

    /** The other account of a one-to-one session, or the team id. */
    String getSessionId();

    SessionTypeEnum getSessionType();

    MsgTypeEnum getMsgType();

    String getFromAccount();

    String getFromNick();

    String getContent();

    void setContent(String content);

    MsgAttachment getAttachment();

    Map<String, Object> getPushPayload();

    void setPushPayload(Map<String, Object> payload);

    CustomMessageConfig getConfig();

    void setConfig(CustomMessageConfig config);
}
