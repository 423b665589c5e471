// Stand-in for the NetEase IM SDK (not served): hands out the services of the one client of this
// process, which talks to the in-process IM cloud (com.netease.nimlib.cloud.ImCloud).
package com.netease.nimlib.sdk;

import com.netease.nimlib.cloud.LocalClient;

public final class NIMClient {
    private NIMClient() {
    }

    /** AuthService, MsgService, FriendService, TeamService, UserService and their observers. */
    public static <T> T getService(Class<T> service) {
        LocalClient client = LocalClient.get();
        if (!service.isInstance(client)) {
            throw new IllegalArgumentException("no such service: " + service.getName());
        }
        return service.cast(client);
    }

    /** The logged-in account, or null. */
    public static String getCurrentAccount() {
        return LocalClient.get().account();
    }

    public static StatusCode getStatus() {
        return LocalClient.get().status();
    }
}
