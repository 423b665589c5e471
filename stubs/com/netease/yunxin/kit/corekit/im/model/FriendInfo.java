// Stand-in for the NetEase IM UI kit (not served): a friend of the logged-in account.
package com.netease.yunxin.kit.corekit.im.model;

public class FriendInfo {
    private final UserInfo userInfo;

    public FriendInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getAccount() {
        return userInfo.getAccount();
    }

    public String getName() {
        return userInfo.getName();
    }

    @Override
    public String toString() {
        return "FriendInfo{" + userInfo + "}";
    }
}
