// Stand-in for the NetEase IM UI kit (not served): holds the app's contact page config.
package com.netease.yunxin.kit.contactkit.ui;

public final class ContactKitClient {
    private static ContactUIConfig config;

    private ContactKitClient() {
    }

    public static void setContactUIConfig(ContactUIConfig uiConfig) {
        config = uiConfig;
    }

    public static ContactUIConfig getContactUIConfig() {
        return config;
    }
}
