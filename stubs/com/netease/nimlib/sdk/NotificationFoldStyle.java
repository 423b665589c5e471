// Stand-in for the NetEase IM SDK (not served): how status bar notifications are folded.
package com.netease.nimlib.sdk;

public enum NotificationFoldStyle {
    CONTACT
}
