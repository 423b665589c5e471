// Stand-in for the NetEase IM cloud (not served): keeps the accounts, friends, teams and every
// account's conversations of this machine in memory, and delivers a sent message to the
// conversation of each receiver, and to the receiver's client at once when it is logged in.
// Accounts, friendships and teams come from the app's backend (its stand-in or a test calls
// registerAccount, addFriend, createTeam).
package com.netease.nimlib.cloud;

import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ImCloud {
    public static final int OK = 200;
    public static final int WRONG_TOKEN = 302;
    public static final int NO_ACCOUNT = 404;
    public static final int NOT_LOGGED_IN = 408;
    public static final int NOT_IN_TEAM = 803;

    private static final ImCloud INSTANCE = new ImCloud();

    /** What a logged-in client hears from the cloud. */
    interface Connection {
        void onMessage(CloudMessage wire);

        void onConversationChanged(Conversation conversation);

        void onFriendChanged(FriendChangedNotify notify);
    }

    /** One conversation of one account: its messages (wire form, oldest first) and unread count. */
    static final class Conversation {
        final String contactId;
        final SessionTypeEnum type;
        final List<CloudMessage> messages = new ArrayList<>();
        int unread;

        Conversation(String contactId, SessionTypeEnum type) {
            this.contactId = contactId;
            this.type = type;
        }

        CloudMessage last() {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    private static final class Account {
        final String token;
        final NimUserInfo info;
        final Set<String> friends = new LinkedHashSet<>();
        final Set<String> blackList = new LinkedHashSet<>();
        final Map<String, Conversation> conversations = new LinkedHashMap<>();

        Account(String token, NimUserInfo info) {
            this.token = token;
            this.info = info;
        }

        Conversation conversation(String contactId, SessionTypeEnum type) {
            String key = type + ":" + contactId;
            Conversation c = conversations.get(key);
            if (c == null) {
                c = new Conversation(contactId, type);
                conversations.put(key, c);
            }
            return c;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Team> teams = new LinkedHashMap<>();
    private final Map<String, Connection> online = new HashMap<>();
    private long lastTime;

    private ImCloud() {
    }

    public static ImCloud get() {
        return INSTANCE;
    }

    /** Creates the account, or gives it a new token, name and avatar. */
    public synchronized void registerAccount(String account, String token, String name, String avatar) {
        Account old = accounts.get(account);
        Account fresh = new Account(token, new NimUserInfo(account, name, avatar));
        if (old != null) {
            fresh.friends.addAll(old.friends);
            fresh.blackList.addAll(old.blackList);
            fresh.conversations.putAll(old.conversations);
        }
        accounts.put(account, fresh);
    }

    public synchronized void addFriend(String a, String b) {
        if (account(a).friends.add(b) & account(b).friends.add(a)) {
            notifyFriend(a, new FriendChangedNotify(Collections.singletonList(new Friend(b)), Collections.<String>emptyList()));
            notifyFriend(b, new FriendChangedNotify(Collections.singletonList(new Friend(a)), Collections.<String>emptyList()));
        }
    }

    public synchronized void removeFriend(String a, String b) {
        if (account(a).friends.remove(b) & account(b).friends.remove(a)) {
            notifyFriend(a, new FriendChangedNotify(Collections.<Friend>emptyList(), Collections.singletonList(b)));
            notifyFriend(b, new FriendChangedNotify(Collections.<Friend>emptyList(), Collections.singletonList(a)));
        }
    }

    /**
     * The block is only recorded here: send never checks it, while the NetEase IM server refuses a
     * message from an account that the receiver has blacklisted.
     */
    public synchronized void addToBlackList(String account, String blocked) {
        account(account).blackList.add(blocked);
    }

    public synchronized void createTeam(String teamId, String name, String icon, List<String> members) {
        teams.put(teamId, new Team(teamId, name, icon, new ArrayList<>(members)));
    }

    /**
     * Sends a message from an account (also how a test lets another account write to the logged-in
     * one): kept in the sender's conversation and, one unread more, in each receiver's.
     */
    public synchronized int send(String fromAccount, IMMessage sent) {
        CloudMessage message = (CloudMessage) sent;
        message.fromAccount = fromAccount;
        Account from = accounts.get(fromAccount);
        if (from == null) {
            return NOT_LOGGED_IN;
        }
        List<String> receivers = new ArrayList<>();
        if (message.sessionType == SessionTypeEnum.Team) {
            Team team = teams.get(message.sessionId);
            if (team == null || !team.getMembers().contains(message.fromAccount)) {
                return NOT_IN_TEAM;
            }
            receivers.addAll(team.getMembers());
            receivers.remove(message.fromAccount);
        } else {
            if (!accounts.containsKey(message.sessionId)) {
                return NO_ACCOUNT;
            }
            receivers.add(message.sessionId);
        }
        message.fromNick = from.info.getName();
        message.time = lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        CloudMessage wire = message.toWire();
        store(message.fromAccount, wire, message.sessionId, false);
        for (String receiver : receivers) {
            String sessionId = message.sessionType == SessionTypeEnum.Team ? message.sessionId : message.fromAccount;
            CloudMessage copy = wire.forSession(sessionId);
            store(receiver, copy, sessionId, true);
            Connection connection = online.get(receiver);
            if (connection != null) {
                connection.onMessage(copy);
            }
        }
        return OK;
    }

    /** Keeps a message in the account's own conversation only (no receiver gets it, nothing unread). */
    synchronized void saveLocal(String account, CloudMessage message, boolean notify) {
        message.time = lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        Conversation c = account(account).conversation(message.sessionId, message.sessionType);
        c.messages.add(message.toWire());
        Connection connection = online.get(account);
        if (notify && connection != null) {
            connection.onConversationChanged(c);
        }
    }

    private void store(String owner, CloudMessage wire, String sessionId, boolean unread) {
        Conversation c = accounts.get(owner).conversation(sessionId, wire.sessionType);
        c.messages.add(wire);
        if (unread) {
            c.unread++;
        }
        Connection connection = online.get(owner);
        if (connection != null) {
            connection.onConversationChanged(c);
        }
    }

    synchronized int login(String account, String token, Connection connection) {
        Account a = accounts.get(account);
        if (a == null || !a.token.equals(token)) {
            return WRONG_TOKEN;
        }
        online.put(account, connection);
        return OK;
    }

    synchronized void logout(String account) {
        online.remove(account);
    }

    /** The account's conversations, newest first. */
    synchronized List<Conversation> conversations(String account) {
        List<Conversation> list = new ArrayList<>();
        for (Conversation c : account(account).conversations.values()) {
            if (c.last() != null) {
                list.add(c);
            }
        }
        Collections.sort(list, (x, y) -> Long.compare(y.last().time, x.last().time));
        return list;
    }

    synchronized Conversation conversation(String account, String contactId, SessionTypeEnum type) {
        Conversation c = account(account).conversations.get(type + ":" + contactId);
        return c == null || c.last() == null ? null : c;
    }

    synchronized List<CloudMessage> messages(String account, String contactId, SessionTypeEnum type, int limit) {
        Conversation c = conversation(account, contactId, type);
        if (c == null) {
            return Collections.emptyList();
        }
        return new ArrayList<>(c.messages.subList(Math.max(0, c.messages.size() - limit), c.messages.size()));
    }

    synchronized List<CloudMessage> messagesByUuid(String account, List<String> uuids) {
        List<CloudMessage> found = new ArrayList<>();
        for (Conversation c : account(account).conversations.values()) {
            for (CloudMessage m : c.messages) {
                if (uuids.contains(m.uuid)) {
                    found.add(m);
                }
            }
        }
        return found;
    }

    /** Replaces the account's copy of the message (same uuid) with the given wire form. */
    synchronized void update(String account, CloudMessage wire) {
        for (Conversation c : account(account).conversations.values()) {
            for (int i = 0; i < c.messages.size(); i++) {
                if (c.messages.get(i).uuid.equals(wire.uuid)) {
                    c.messages.set(i, wire);
                }
            }
        }
    }

    synchronized void clearUnread(String account, String contactId, SessionTypeEnum type) {
        Conversation c = conversation(account, contactId, type);
        if (c != null && c.unread > 0) {
            c.unread = 0;
            Connection connection = online.get(account);
            if (connection != null) {
                connection.onConversationChanged(c);
            }
        }
    }

    synchronized List<String> friends(String account) {
        return new ArrayList<>(account(account).friends);
    }

    synchronized boolean inBlackList(String account, String other) {
        return account(account).blackList.contains(other);
    }

    synchronized List<Team> teamsOf(String account) {
        List<Team> list = new ArrayList<>();
        for (Team team : teams.values()) {
            if (team.getMembers().contains(account)) {
                list.add(team);
            }
        }
        return list;
    }

    synchronized Team team(String teamId) {
        return teams.get(teamId);
    }

    synchronized NimUserInfo user(String account) {
        Account a = accounts.get(account);
        return a == null ? null : a.info;
    }

    private Account account(String account) {
        Account a = accounts.get(account);
        if (a == null) {
            throw new IllegalArgumentException("no IM account " + account);
        }
        return a;
    }

    private void notifyFriend(String account, FriendChangedNotify notify) {
        Connection connection = online.get(account);
        if (connection != null) {
            connection.onFriendChanged(notify);
        }
    }
}
