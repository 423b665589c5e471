// Stand-in for the NetEase IM SDK (not served): the one IM client of this process. It logs an
// account in to the in-process cloud (ImCloud), serves the SDK's services for that account and
// tells the registered observers (on the main thread) of its status, arriving and sent messages,
// conversation and friend changes.
package com.netease.nimlib.cloud;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocalClient implements AuthService, AuthServiceObserver, MsgService, MsgServiceObserve,
        FriendService, FriendServiceObserve, TeamService, UserService, ImCloud.Connection {
    private static final LocalClient INSTANCE = new LocalClient();

    private final ImCloud cloud = ImCloud.get();
    private final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<IMMessage>>> messageObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<IMMessage>> sentObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<RecentContact>>> contactObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<FriendChangedNotify>> friendObservers = new CopyOnWriteArrayList<>();
    private final List<MsgAttachmentParser> parsers = new CopyOnWriteArrayList<>();
    private volatile String account;
    private volatile StatusCode status = StatusCode.UNLOGIN;
    private volatile String chattingAccount = MsgService.MSG_CHATTING_ACCOUNT_NONE;
    private volatile SessionTypeEnum chattingType = SessionTypeEnum.None;

    public static LocalClient get() {
        return INSTANCE;
    }

    public StatusCode status() {
        return status;
    }

    /** The logged-in account, or null. */
    public String account() {
        return account;
    }

    // AuthService

    @Override
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (account != null) {
            logout();
        }
        int code = cloud.login(info.getAccount(), info.getToken(), this);
        if (code != ImCloud.OK) {
            return failed(code);
        }
        account = info.getAccount();
        // The status goes straight to LOGINED here, while the NetEase IM SDK first passes through
        // connecting and logging-in states.
        setStatus(StatusCode.LOGINED);
        return done(info);
    }

    @Override
    public void logout() {
        if (account != null) {
            cloud.logout(account);
            account = null;
        }
        setStatus(StatusCode.UNLOGIN);
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        register(statusObservers, observer, register);
    }

    private void setStatus(StatusCode code) {
        status = code;
        for (Observer<StatusCode> o : statusObservers) {
            post(o, code);
        }
    }

    // MsgService

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        String from = account;
        int code = from == null ? ImCloud.NOT_LOGGED_IN : cloud.send(from, message);
        if (code != ImCloud.OK) {
            return failed(code);
        }
        // Only a send the cloud accepted is reported here, once. The NetEase IM SDK's status
        // observer also hears a message while it is sending and when it fails.
        for (Observer<IMMessage> o : sentObservers) {
            post(o, message);
        }
        return done(null);
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        String me = account;
        if (me == null) {
            return failed(ImCloud.NOT_LOGGED_IN);
        }
        cloud.saveLocal(me, (CloudMessage) message, notify);
        return done(null);
    }

    @Override
    public RecentContact queryRecentContact(String contactId, SessionTypeEnum sessionType) {
        String me = account;
        ImCloud.Conversation c = me == null ? null : cloud.conversation(me, contactId, sessionType);
        return c == null ? null : recentContact(c);
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        String me = account;
        if (me == null) {
            return failed(ImCloud.NOT_LOGGED_IN);
        }
        List<RecentContact> list = new ArrayList<>();
        for (ImCloud.Conversation c : cloud.conversations(me)) {
            list.add(recentContact(c));
        }
        return done(list);
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageList(String sessionId, SessionTypeEnum sessionType, int limit) {
        String me = account;
        return me == null ? failed(ImCloud.NOT_LOGGED_IN) : done(toClient(cloud.messages(me, sessionId, sessionType, limit)));
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByUuid(List<String> uuids) {
        String me = account;
        return me == null ? failed(ImCloud.NOT_LOGGED_IN) : done(toClient(cloud.messagesByUuid(me, uuids)));
    }

    @Override
    public void updateIMMessage(IMMessage message) {
        String me = account;
        if (me != null) {
            cloud.update(me, ((CloudMessage) message).toWire());
        }
    }

    @Override
    public void clearUnreadCount(String contactId, SessionTypeEnum sessionType) {
        String me = account;
        if (me != null) {
            cloud.clearUnread(me, contactId, sessionType);
        }
    }

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        chattingAccount = account;
        chattingType = sessionType;
        clearUnreadCount(account, sessionType);
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        parsers.add(parser);
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        register(messageObservers, observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        register(sentObservers, observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        register(contactObservers, observer, register);
    }

    // FriendService, TeamService, UserService

    @Override
    public boolean isMyFriend(String other) {
        String me = account;
        return me != null && cloud.friends(me).contains(other);
    }

    @Override
    public boolean isInBlackList(String other) {
        String me = account;
        return me != null && cloud.inBlackList(me, other);
    }

    @Override
    public List<String> getFriendAccounts() {
        String me = account;
        return me == null ? Collections.<String>emptyList() : cloud.friends(me);
    }

    @Override
    public void observeFriendChangedNotify(Observer<FriendChangedNotify> observer, boolean register) {
        register(friendObservers, observer, register);
    }

    @Override
    public InvocationFuture<List<Team>> queryTeamList() {
        String me = account;
        return me == null ? failed(ImCloud.NOT_LOGGED_IN) : done(cloud.teamsOf(me));
    }

    @Override
    public Team queryTeamBlock(String teamId) {
        return cloud.team(teamId);
    }

    @Override
    public NimUserInfo getUserInfo(String other) {
        // Any registered account is found here at once, while the NetEase IM SDK answers only from
        // its local cache, giving null until that user's info has been fetched.
        return cloud.user(other);
    }

    // ImCloud.Connection

    @Override
    public void onMessage(CloudMessage wire) {
        if (wire.sessionType == chattingType && wire.sessionId.equals(chattingAccount)) {
            clearUnreadCount(chattingAccount, chattingType);
        }
        List<IMMessage> list = Collections.<IMMessage>singletonList(toClient(wire));
        for (Observer<List<IMMessage>> o : messageObservers) {
            post(o, list);
        }
    }

    @Override
    public void onConversationChanged(ImCloud.Conversation conversation) {
        List<RecentContact> list = Collections.singletonList(recentContact(conversation));
        for (Observer<List<RecentContact>> o : contactObservers) {
            post(o, list);
        }
    }

    @Override
    public void onFriendChanged(FriendChangedNotify notify) {
        for (Observer<FriendChangedNotify> o : friendObservers) {
            post(o, notify);
        }
    }

    private RecentContact recentContact(ImCloud.Conversation c) {
        return new RecentContact(c.contactId, c.type, toClient(c.last()), c.unread);
    }

    private List<IMMessage> toClient(List<CloudMessage> wires) {
        List<IMMessage> list = new ArrayList<>();
        for (CloudMessage wire : wires) {
            list.add(toClient(wire));
        }
        return list;
    }

    private CloudMessage toClient(CloudMessage wire) {
        MsgAttachment parsed = null;
        for (int i = 0; parsed == null && wire.attachJson != null && i < parsers.size(); i++) {
            parsed = parsers.get(i).parse(wire.attachJson);
        }
        return wire.fromWire(parsed);
    }

    private static <T> void register(List<Observer<T>> list, Observer<T> observer, boolean register) {
        if (register) {
            list.add(observer);
        } else {
            list.remove(observer);
        }
    }

    /** Observers hear on the main thread, at once when already on it. */
    private static <T> void post(Observer<T> observer, T event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            observer.onEvent(event);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> observer.onEvent(event));
        }
    }

    /**
     * The callback runs at once, on the thread that sets it. The NetEase IM SDK calls it later,
     * once the request has been answered.
     */
    private static <T> InvocationFuture<T> done(T value) {
        return callback -> {
            if (callback != null) {
                callback.onSuccess(value);
            }
        };
    }

    private static <T> InvocationFuture<T> failed(int code) {
        return callback -> {
            if (callback != null) {
                callback.onFailed(code);
            }
        };
    }
}
