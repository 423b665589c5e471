// Stand-in for the NetEase IM UI kit (not served): a friend row of the contact list.
package com.netease.yunxin.kit.contactkit.ui.model;

import com.netease.yunxin.kit.corekit.im.model.FriendInfo;

public class ContactFriendBean extends BaseContactBean {
    private final FriendInfo data;

    public ContactFriendBean(FriendInfo data) {
        super(FRIEND);
        this.data = data;
    }

    public FriendInfo getData() {
        return data;
    }
}
