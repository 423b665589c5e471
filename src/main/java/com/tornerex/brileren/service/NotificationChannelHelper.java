/*
 * Gathers static one-call wrappers around Android notification-channel, broadcast-receiver and
 * canvas methods, with channel ids and importance values fixed in the code. The create methods
 * only build NotificationChannel objects; a channel must be registered with a NotificationManager
 * before the get methods, which look channels up by id, can return it.
 */
package com.tornerex.brileren.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.jeremyliao.liveeventbus.ipc.receiver.LebIpcReceiver;

public abstract class NotificationChannelHelper {
    public static void clipCanvasOutRect(Canvas canvas, RectF oval) {
        // Removes the rectangle from the clip so that later drawing skips that area; clipOutRect
        // requires API 26 or later.
        canvas.clipOutRect(oval);
    }

    public static void disableSound(NotificationChannel messageChannel) {
        messageChannel.setSound(null, null);
    }

    public static void disableVibration(NotificationChannel messageChannel) {
        messageChannel.enableVibration(false);
    }

    public static NotificationChannel createForegroundServiceChannel() {
        // Once a channel with this id is registered, Android keeps its settings, so later changes
        // to the name or importance here may not take effect on devices that already have the
        // channel.
        return new NotificationChannel("app_foreground_service", "Glowpad Foreground Service", 2);
    }

    public static NotificationChannel getMessageChannel001(NotificationManager mNotificationManager) {
        // Returns null if no channel with this id has been created on this manager.
        return mNotificationManager.getNotificationChannel("nim_message_channel_001");
    }

    public static NotificationChannel createHwPushChannel(String channelName) {
        return new NotificationChannel("HwPushChannelID", channelName, 3);
    }

    public static void registerIpcReceiver(Application application, LebIpcReceiver lebIpcReceiver, IntentFilter ipcFilter) {
        // Passes the flags value 2 to the three-argument registerReceiver, which requires API 26
        // or later.
        application.registerReceiver(lebIpcReceiver, ipcFilter, 2);
    }

    public static void setHwPushChannelId(Notification.Builder builder) {
        // Must match the id used in createHwPushChannel; on API 26 and later, a notification
        // posted with a channel id that has not been registered is not shown.
        builder.setChannelId("HwPushChannelID");
    }

    public static void enableVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static NotificationChannel getMessageChannel003(NotificationManager mNotificationManager) {
        return mNotificationManager.getNotificationChannel("nim_message_channel_003");
    }

    public static NotificationChannel createMessageChannel003(String channelName) {
        return new NotificationChannel("nim_message_channel_003", channelName, 3);
    }

    public static void enableLights(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static NotificationChannel getMessageChannel004(NotificationManager mNotificationManager) {
        return mNotificationManager.getNotificationChannel("nim_message_channel_004");
    }

    public static NotificationChannel createMessageChannel002(String channelName) {
        return new NotificationChannel("nim_message_channel_002", channelName, 2);
    }
}
