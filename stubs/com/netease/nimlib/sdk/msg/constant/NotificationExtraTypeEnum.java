// Stand-in for the NetEase IM SDK (not served): the form of a notification's extra data.
package com.netease.nimlib.sdk.msg.constant;

public enum NotificationExtraTypeEnum {
    JSON_ARR_STR
}
