/*
 * Handles a tap on a vendor push notification through the NIM mix-push handler: it reads the
 * session id and type from the notification's map, wraps them as a one-entry JSON list and starts
 * InAppPushLauncherActivity with that list as an extra. It returns true once the activity has been
 * started, and false without starting anything when either key is missing.
 */
package com.android.ddat.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.android.ddat.pushexport.entity.InAppChatNotificationEntity;
import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;
import com.tornerex.common.utils.JsonUtils;
import com.tornerex.library.utils.log.CLog;

import java.util.Collections;
import java.util.Map;

/**
 * 厂商推送通知点击: 打开 InAppPushLauncherActivity, 由它进入对应会话
 */
public class DTPushMessageHandler implements MixPushMessageHandler {

    @Override // com.netease.nimlib.sdk.mixpush.MixPushMessageHandler
    public boolean cleanMixPushNotifications(int interval) {
        // false: this handler clears no notifications itself.
        return false;
    }

    @Override // com.netease.nimlib.sdk.mixpush.MixPushMessageHandler
    public boolean onNotificationClicked(Context context, Map<String, String> map) {
        CLog.d("DTPushMessageHandler", "onNotificationClicked: " + map);
        String sessionId = map.get("sessionID");
        String sessionType = map.get("sessionType");
        if (sessionId == null || sessionType == null) {
            return false;
        }
        // A non-numeric sessionType makes Integer.valueOf throw NumberFormatException here.
        int sessionTypeValue = Integer.valueOf(sessionType).intValue();
        // The extra names the session as the SDK's notifications do (notificationExtraType
        // JSON_ARR_STR), which PushDataTransform reads.
        String sessions = JsonUtils.toJson(Collections.singletonList(new InAppChatNotificationEntity(sessionId, sessionTypeValue)));
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, InAppPushLauncherActivity.class));
        // CLEAR_TOP with SINGLE_TOP, so an existing launcher instance is reused.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction("android.intent.action.VIEW");
        // NEW_TASK lets startActivity work when the given context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.netease.nim.EXTRA.NOTIFY_SESSION_CONTENT", sessions);
        context.startActivity(intent);
        return true;
    }
}
