// Stand-in for the NetEase IM SDK (not served): profiles of the cloud's accounts.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public interface UserService {
    /** null for an unknown account. */
    NimUserInfo getUserInfo(String account);
}
