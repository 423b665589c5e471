// Stand-in for the NetEase IM SDK (not served): the client's login status.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, LOGINED, NET_BROKEN, KICKOUT, FORBIDDEN;

    /** Not logged in, but nothing stops a new login. */
    public boolean shouldReLogin() {
        return this == UNLOGIN || this == NET_BROKEN;
    }

    /** Logged out by the cloud: no login happens by itself any more. */
    public boolean wontAutoLoginForever() {
        return this == KICKOUT || this == FORBIDDEN;
    }
}
