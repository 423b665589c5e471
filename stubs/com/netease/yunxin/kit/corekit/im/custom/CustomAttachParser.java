// Stand-in for the NetEase IM UI kit (not served): parses received custom attachments into the
// classes registered per type.
package com.netease.yunxin.kit.corekit.im.custom;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CustomAttachParser implements MsgAttachmentParser {
    private final Map<Integer, Class<? extends CustomAttachment>> types = new ConcurrentHashMap<>();

    public void addType(int type, Class<? extends CustomAttachment> attachment) {
        types.put(type, attachment);
    }

    /** null for JSON of a type nobody registered. */
    @Override
    public MsgAttachment parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            Class<? extends CustomAttachment> cls = types.get(obj.optInt("type"));
            if (cls == null) {
                return null;
            }
            CustomAttachment attachment = cls.getDeclaredConstructor().newInstance();
            attachment.parseData(obj.optJSONObject("data"));
            return attachment;
        } catch (Exception e) {
            return null;
        }
    }
}
