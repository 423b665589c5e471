// Stand-in for the NetEase IM UI kit (not served): a message as the kit passes it around.
package com.netease.yunxin.kit.chatkit.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class IMMessageInfo {
    private final IMMessage message;

    public IMMessageInfo(IMMessage message) {
        this.message = message;
    }

    public IMMessage getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "IMMessageInfo{" + message + "}";
    }
}
