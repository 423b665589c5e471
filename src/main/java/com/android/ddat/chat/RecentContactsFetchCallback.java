/*
 * Turns a fetched list of chat conversations into DTRecentContact entries and hands them to an
 * IRecentContactListener. Team and one-to-one conversations are kept unless their contact id is in
 * a fixed exclusion set, and any other session type is dropped. The listener is called only on
 * success, once per fetch, and receives a non-null list.
 */
package com.android.ddat.chat;

import android.util.ArraySet;

import com.android.ddat.chat.export.IRecentContactListener;
import com.android.ddat.chat.export.entity.DTRecentContact;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.yunxin.kit.chatkit.model.ConversationInfo;
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RecentContactsFetchCallback implements FetchCallback {
    public final RecentContactListenerProvider provider;
    public final IRecentContactListener listener;

    @Override // com.netease.yunxin.kit.corekit.im.provider.FetchCallback
    public final void onException(Throwable th) {
    }

    @Override // com.netease.yunxin.kit.corekit.im.provider.FetchCallback
    public final void onFailed(int i) {
    }

    public RecentContactsFetchCallback(RecentContactListenerProvider recentContactListenerProvider, IRecentContactListener iRecentContactListener) {
        this.provider = recentContactListenerProvider;
        this.listener = iRecentContactListener;
    }

    @Override // com.netease.yunxin.kit.corekit.im.provider.FetchCallback
    public final void onSuccess(Object obj) {
        List list = (List) obj;
        IRecentContactListener iRecentContactListener = this.listener;
        // A null result is reported as an empty list, so on success the listener never receives
        // null.
        if (list == null) {
            iRecentContactListener.onGetRecentContacts(Collections.emptyList());
            return;
        }
        ArrayList<DTRecentContact> arrayList = new ArrayList<>();
        // Contact ids that are left out of the recent contacts
        ArraySet arraySet = new ArraySet();
        arraySet.add("dt2024003");
        arraySet.add("dt2024009");
        arraySet.add("dt2024005");
        arraySet.add("dt2024010");
        arraySet.add("dt2024006");
        arraySet.add("dt2024004");
        arraySet.add("dt2024008");
        arraySet.add("dt2024001");
        arraySet.add("dt2024002");
        for (ConversationInfo conversationInfo : (List<ConversationInfo>) list) {
            if (!arraySet.contains(conversationInfo.getContactId())) {
                // For example, the input [team T, one-to-one "dt2024003", one-to-one U, system]
                // gives [T, U], in input order.
                if (conversationInfo.getSessionType() == SessionTypeEnum.Team) {
                    // A team entry takes its name and icon from getTeamInfo(), which must be
                    // non-null here or this throws NullPointerException; the session type is
                    // stored through getValue().
                    arrayList.add(new DTRecentContact(conversationInfo.getContactId(), Integer.valueOf(conversationInfo.getSessionType().getValue()), conversationInfo.getTeamInfo().getName(), conversationInfo.getTeamInfo().getIcon()));
                } else if (conversationInfo.getSessionType() == SessionTypeEnum.P2P) {
                    // A one-to-one entry takes its name and avatar from the conversation itself
                    // rather than from team info.
                    arrayList.add(new DTRecentContact(conversationInfo.getContactId(), Integer.valueOf(conversationInfo.getSessionType().getValue()), conversationInfo.getName(), conversationInfo.getAvatar()));
                }
            }
        }
        // The list is delivered in the order the fetch returned it, and it is empty when every
        // conversation was excluded or of another type.
        iRecentContactListener.onGetRecentContacts(arrayList);
    }
}
