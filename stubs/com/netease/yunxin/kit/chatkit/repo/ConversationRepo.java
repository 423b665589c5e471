// Stand-in for the NetEase IM UI kit (not served): the logged-in account's conversations, newest
// first, page by page.
package com.netease.yunxin.kit.chatkit.repo;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.yunxin.kit.chatkit.model.ConversationInfo;
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback;

import java.util.ArrayList;
import java.util.List;

public final class ConversationRepo {
    private ConversationRepo() {
    }

    /** Up to limit conversations after anchor (from the newest when anchor is null): a List of ConversationInfo. */
    public static void getSessionList(ConversationInfo anchor, int limit, FetchCallback callback) {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> contacts) {
                List<ConversationInfo> page = new ArrayList<>();
                boolean started = anchor == null;
                for (RecentContact contact : contacts) {
                    if (started && page.size() < limit) {
                        page.add(new ConversationInfo(contact));
                    }
                    if (!started && contact.getContactId().equals(anchor.getContactId())
                            && contact.getSessionType() == anchor.getSessionType()) {
                        started = true;
                    }
                }
                callback.onSuccess(page);
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onException(exception);
            }
        });
    }

    public static void getAllSessionList(ConversationInfo anchor, FetchCallback callback) {
        getSessionList(anchor, Integer.MAX_VALUE, callback);
    }
}
