// Stand-in for the NetEase IM SDK (not served): the payload of a custom message, sent as JSON.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}
