// Stand-in for the NetEase IM SDK (not served): login and logout against the in-process cloud.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {
    /** Fails with 302 for an unknown account or a wrong token. */
    InvocationFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
