// Stand-in for the NetEase IM UI kit (not served): the chat kit's registry of the app's chat page
// config, custom attachment types and their view holders.
package com.netease.yunxin.kit.chatkit.ui;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.yunxin.kit.chatkit.ui.view.message.viewholder.ChatBaseMessageViewHolder;
import com.netease.yunxin.kit.corekit.im.custom.CustomAttachParser;
import com.netease.yunxin.kit.corekit.im.custom.CustomAttachment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ChatKitClient {
    private static final Map<Integer, Class<? extends ChatBaseMessageViewHolder>> HOLDERS = new ConcurrentHashMap<>();
    private static CustomAttachParser parser;
    private static ChatUIConfig chatUIConfig;

    private ChatKitClient() {
    }

    public static void setChatUIConfig(ChatUIConfig config) {
        chatUIConfig = config;
    }

    public static ChatUIConfig getChatUIConfig() {
        return chatUIConfig;
    }

    /** Received custom messages of this type get an attachment of this class. */
    public static synchronized void addCustomAttach(int type, Class<? extends CustomAttachment> attachment) {
        if (parser == null) {
            parser = new CustomAttachParser();
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(parser);
        }
        parser.addType(type, attachment);
    }

    /** Custom messages of this type show in this holder (constructor (binding, viewType)). */
    public static void addCustomViewHolder(int type, Class<? extends ChatBaseMessageViewHolder> holder) {
        HOLDERS.put(type, holder);
    }

    public static Class<? extends ChatBaseMessageViewHolder> getCustomViewHolder(int type) {
        return HOLDERS.get(type);
    }
}
