// Stand-in for the NetEase IM SDK (not served): turns a received attachment's JSON back into an
// attachment object (registered with MsgService.registerCustomAttachmentParser).
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String json);
}
