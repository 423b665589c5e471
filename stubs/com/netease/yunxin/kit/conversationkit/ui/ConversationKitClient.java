// Stand-in for the NetEase IM UI kit (not served): holds the app's conversation page config.
package com.netease.yunxin.kit.conversationkit.ui;

public final class ConversationKitClient {
    private static ConversationUIConfig config;

    private ConversationKitClient() {
    }

    public static void setConversationUIConfig(ConversationUIConfig uiConfig) {
        config = uiConfig;
    }

    public static ConversationUIConfig getConversationUIConfig() {
        return config;
    }
}
