// Stand-in for the NetEase IM SDK (not served): the status bar notification settings handed to
// SDKOptions. The in-process cloud posts no notifications, so they are only kept.
package com.netease.nimlib.sdk;

import android.app.Activity;

import com.netease.nimlib.sdk.msg.constant.NotificationExtraTypeEnum;

public class StatusBarNotificationConfig {
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
    public int notificationColor;
    public NotificationFoldStyle notificationFoldStyle;
    public NotificationExtraTypeEnum notificationExtraType;
    public boolean showBadge = true;
    public int ledARGB = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
}
