// Stand-in for the NetEase IM SDK (not served): the logged-in account's messages and
// conversations, kept by the in-process cloud.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {
    /** setChattingAccount's account when no session page is open. */
    String MSG_CHATTING_ACCOUNT_NONE = "MSG_CHATTING_ACCOUNT_NONE";

    /** Fails with 408 when not logged in, 404 for an unknown receiver, 803 for a team one is not in. */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /**
     * Keeps the message in the logged-in account's own conversation only, sent to no one (a local
     * hint); notify: conversation observers hear of it. Fails with 408 when not logged in.
     */
    InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify);

    /** null when the account has no such conversation. */
    RecentContact queryRecentContact(String contactId, SessionTypeEnum sessionType);

    /** Newest first. */
    InvocationFuture<List<RecentContact>> queryRecentContacts();

    /** The last limit messages of a session, oldest first. */
    InvocationFuture<List<IMMessage>> queryMessageList(String sessionId, SessionTypeEnum sessionType, int limit);

    InvocationFuture<List<IMMessage>> queryMessageListByUuid(List<String> uuids);

    /** Stores the message's changed content and attachment (a custom message's state) under its uuid. */
    void updateIMMessage(IMMessage message);

    void clearUnreadCount(String contactId, SessionTypeEnum sessionType);

    /**
     * The session whose page is open (MSG_CHATTING_ACCOUNT_NONE: none): it is kept read, now and
     * as messages arrive.
     */
    void setChattingAccount(String account, SessionTypeEnum sessionType);

    void registerCustomAttachmentParser(MsgAttachmentParser parser);
}
