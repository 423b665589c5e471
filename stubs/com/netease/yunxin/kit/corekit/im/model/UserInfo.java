// Stand-in for the NetEase IM UI kit (not served): an account's name and avatar.
package com.netease.yunxin.kit.corekit.im.model;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class UserInfo {
    private final String account;
    private final String name;
    private final String avatar;

    public UserInfo(String account, String name, String avatar) {
        this.account = account;
        this.name = name;
        this.avatar = avatar;
    }

    /** From the cloud's profile; the account stands for a missing name. */
    public static UserInfo of(String account) {
        NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(account);
        if (info == null) {
            return new UserInfo(account, account, null);
        }
        String name = info.getName() == null || info.getName().isEmpty() ? account : info.getName();
        return new UserInfo(account, name, info.getAvatar());
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public String toString() {
        return "UserInfo{" + account + ", " + name + "}";
    }
}
