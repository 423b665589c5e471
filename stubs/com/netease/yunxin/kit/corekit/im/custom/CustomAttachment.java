// Stand-in for the NetEase IM UI kit (not served): base of the app's custom message payloads. On
// the wire an attachment is {"type": type, "data": packData()}; CustomAttachParser reads it back
// into the class registered for the type (ChatKitClient.addCustomAttach).
package com.netease.yunxin.kit.corekit.im.custom;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CustomAttachment implements MsgAttachment {
    private final int type;

    protected CustomAttachment(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** The text a conversation list shows for the message. */
    public String getContent() {
        return null;
    }

    protected abstract JSONObject packData();

    protected abstract void parseData(JSONObject data);

    @Override
    public String toJson(boolean send) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", type);
            obj.put("data", packData());
            return obj.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
