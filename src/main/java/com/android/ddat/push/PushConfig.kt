/*
 * Builds the NIM status bar notification settings. Taps open InAppPushLauncherActivity, which
 * decodes the extras. Notifications use the launcher icon, a blue accent, contact-based folding
 * and JSON array extras.
 */
package com.android.ddat.push

import android.graphics.Color

import com.netease.nimlib.sdk.NotificationFoldStyle
import com.netease.nimlib.sdk.StatusBarNotificationConfig
import com.netease.nimlib.sdk.msg.constant.NotificationExtraTypeEnum

/**
 * status bar notification config
 */
fun loadStatusBarNotificationConfig(): StatusBarNotificationConfig {
    val config = StatusBarNotificationConfig()
    // 点击通知需要跳转到的界面
    config.notificationEntrance = InAppPushLauncherActivity::class.java

    // 通知图标
    config.notificationSmallIconId = R.drawable.push_icon_lanuncher
    config.notificationColor = Color.parseColor("#3a9efb")
    // 通知栏折叠样式
    config.notificationFoldStyle = NotificationFoldStyle.CONTACT
    // 通知附加数据类型
    config.notificationExtraType =
        NotificationExtraTypeEnum.JSON_ARR_STR

    // 呼吸灯配置
    config.showBadge = false;
    // The LED blinks green, 1000 ms on and 1500 ms off, and app icon badges are turned off.
    config.ledARGB = Color.GREEN;
    config.ledOnMs = 1000;
    config.ledOffMs = 1500;
    return config
}
