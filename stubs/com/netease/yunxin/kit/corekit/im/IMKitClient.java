// Stand-in for the NetEase IM UI kit (not served): starts the IM client (logging in with cached
// credentials), registers the kit's pages with XKitRouter and keeps the push settings.
package com.netease.yunxin.kit.corekit.im;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;
import com.netease.yunxin.kit.chatkit.ui.fun.page.FunChatP2PActivity;
import com.netease.yunxin.kit.chatkit.ui.fun.page.FunChatTeamActivity;
import com.netease.yunxin.kit.conversationkit.ui.fun.page.FunConversationActivity;
import com.netease.yunxin.kit.corekit.route.XKitRouter;

public final class IMKitClient {
    private static SDKOptions options;
    /** Kept only: the in-process cloud posts no notifications. */
    private static boolean notification = true;
    private static MixPushMessageHandler mixPushHandler;

    private IMKitClient() {
    }

    /** With loginInfo the client logs in at once, as after an app restart. */
    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        IMKitClient.options = options;
        XKitRouter.registerRouter("imkit://chat/p2pChat.fun.page", FunChatP2PActivity.class);
        XKitRouter.registerRouter("imkit://chat/teamChat.fun.page", FunChatTeamActivity.class);
        XKitRouter.registerRouter("imkit://conversation/conversation.fun.page", FunConversationActivity.class);
        if (loginInfo != null) {
            NIMClient.getService(AuthService.class).login(loginInfo).setCallback(null);
        }
    }

    public static boolean hasInit() {
        return options != null;
    }

    public static StatusCode getStatus() {
        return NIMClient.getStatus();
    }

    public static void toggleNotification(boolean on) {
        notification = on;
    }

    public static void registerMixPushMessageHandler(MixPushMessageHandler handler) {
        mixPushHandler = handler;
    }

    /** The app's handler of push notification clicks (null until registered). */
    public static MixPushMessageHandler getMixPushMessageHandler() {
        return mixPushHandler;
    }
}
