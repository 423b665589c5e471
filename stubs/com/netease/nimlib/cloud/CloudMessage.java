// Stand-in for the NetEase IM SDK (not served): the message object of the stand-in. The cloud
// keeps messages in wire form (the attachment as its JSON); the client turns them back into
// attachment objects with the parsers registered with MsgService.
package com.netease.nimlib.cloud;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Map;
import java.util.UUID;

public class CloudMessage implements IMMessage {
    String uuid = UUID.randomUUID().toString();
    String sessionId;
    final SessionTypeEnum sessionType;
    final MsgTypeEnum msgType;
    String fromAccount;
    String fromNick;
    String content;
    transient MsgAttachment attachment;
    String attachJson;
    long time;
    Map<String, Object> pushPayload;
    CustomMessageConfig config;

    public CloudMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, String content,
                        MsgAttachment attachment, long time) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
        this.content = content;
        this.attachment = attachment;
        this.time = time;
        fromAccount = LocalClient.get().account();
        NimUserInfo me = fromAccount == null ? null : ImCloud.get().user(fromAccount);
        fromNick = me == null ? null : me.getName();
    }

    private CloudMessage(CloudMessage from) {
        this(from.sessionId, from.sessionType, from.msgType, from.content, null, from.time);
        uuid = from.uuid;
        fromAccount = from.fromAccount;
        fromNick = from.fromNick;
        attachJson = from.attachJson;
        pushPayload = from.pushPayload;
        config = from.config;
    }

    /** The copy the cloud keeps: the attachment as JSON. */
    CloudMessage toWire() {
        CloudMessage wire = new CloudMessage(this);
        if (attachment != null) {
            wire.attachJson = attachment.toJson(false);
        }
        return wire;
    }

    /** The copy one account keeps: sessionId as that account sees the session. */
    CloudMessage forSession(String sessionId) {
        CloudMessage copy = new CloudMessage(this);
        copy.sessionId = sessionId;
        return copy;
    }

    /** A client's copy, the attachment parsed back from its JSON. */
    CloudMessage fromWire(MsgAttachment parsed) {
        CloudMessage copy = new CloudMessage(this);
        copy.attachment = parsed;
        return copy;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public String getFromNick() {
        return fromNick;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public Map<String, Object> getPushPayload() {
        return pushPayload;
    }

    @Override
    public void setPushPayload(Map<String, Object> payload) {
        pushPayload = payload;
    }

    @Override
    public CustomMessageConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    @Override
    public String toString() {
        return "IMMessage{" + fromAccount + " -> " + sessionType + " " + sessionId + ": " + msgType + " " + content + "}";
    }
}
