// Stand-in for the NetEase IM SDK (not served): the logged-in account's friends and black list.
package com.netease.nimlib.sdk.friend;

import java.util.List;

public interface FriendService {
    boolean isMyFriend(String account);

    boolean isInBlackList(String account);

    List<String> getFriendAccounts();
}
